/*
 * Lists the user's work logs page by page. findViews shows a progress dialog and requests page 1,
 * and each tap on the load-more button requests the next page. LoadFindWorkPlanThread sends the
 * HTTP request from a worker thread and hands the raw JSON reply to mHandler. On resultCode "00",
 * mHandler advances page and lets InitDatas append the entries to plan_list. page, plan_list and
 * the button's enabled state are shared between the click handler and mHandler, and the button
 * stays disabled while its own request is pending. Tapping a row opens WorkPlanDetailActivity with
 * that entry's fields.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.adapter.WorkplanListAdapter;
import com.quabevia.ict.xsgj.standard.model.WorkPlanData;
import com.quabevia.ict.xsgj.standard.util.HttpCommunication;
import com.quabevia.ict.xsgj.standard.util.JavaBase64;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WorkPlanFindActivity extends Activity {

	private ImageButton btn_back;
	private TextView title_name;
	private ListView lv_workplan;
	private Button btn_loadmore;
	
	private Dialog myDialog;
	
	private WorkplanListAdapter adapter;
	/**
	 * Grows across pages and is never cleared, so each successful reply adds its entries after
	 * those already shown; the item click looks rows up in it by position.
	 */
	private List<WorkPlanData> plan_list = new ArrayList<WorkPlanData>();
	
	/**
	 * Number of the next page to request, starting at 1; mHandler increments it only on a "00"
	 * reply, so a failed page is requested again on the next tap.
	 */
	private int page = 1;
	/**
	 * The message code for every page reply, the first one and each load-more alike; mHandler
	 * handles no other code.
	 */
	protected static final int FIRSTLOAD = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_workplan_activity);
		
		findViews();
	}
	/**
	 * Builds a new adapter over plan_list and appends one WorkPlanData per element of the
	 * "query_yjxinf" array, storing user_name as the upload man and oper_date as the upload time.
	 */
	private void InitDatas(Bundle bundle,int msg_what){
		adapter = new WorkplanListAdapter(this, plan_list);
		String strRet = bundle.getString("strRet");
		try{
			JSONObject o_json = new JSONObject(strRet); 
			JSONArray workplan_array = o_json.getJSONArray("query_yjxinf");
			for(int i=0;i<workplan_array.length();i++){
				WorkPlanData workplan = new WorkPlanData();
				JSONObject obj = workplan_array.getJSONObject(i);
				workplan.setId(obj.getString("id")); 
				workplan.setTitle(obj.getString("title"));
				workplan.setContent(obj.getString("content")); 
				workplan.setUpload_man(obj.getString("user_name")); 
				workplan.setUpload_time(obj.getString("oper_date")); 
				plan_list.add(workplan);
			    }
		    }catch(Exception e){
		    e.printStackTrace();
		}
						//判断内容存在
		if (adapter != null){
			adapter.setData(plan_list);
			lv_workplan.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
			
	private void findViews(){
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_loadmore = (Button)findViewById(R.id.btn_loadmore);
		btn_loadmore.setVisibility(View.VISIBLE);
		btn_loadmore.setText("加载更多");
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.workplan_find));
		lv_workplan = (ListView)findViewById(R.id.lv_workplan);
		
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_loadmore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The text shows page, which already holds the next page to fetch, so after the
				// first successful load it reads 2.
				myDialog = MyProgressDialog.createLoadingDialog(WorkPlanFindActivity.this, "正在加载第"+page+"页工作日志");
				myDialog.setCancelable(true);
				myDialog.show();
				// one page at a time: the button comes back with the reply
				btn_loadmore.setEnabled(false);
				LoadFindWorkPlanThread(page, 10);
			}
		});
		lv_workplan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putString("title", plan_list.get(position).getTitle());
            bundle.putString("content", plan_list.get(position).getContent());
            bundle.putString("upload_time", plan_list.get(position).getUpload_time());
            bundle.putString("upload_man", plan_list.get(position).getUpload_man());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(WorkPlanFindActivity.this, WorkPlanDetailActivity.class);
            startActivity(intent);
            }

        });
		
		// The first page is requested as soon as the views are set up, without waiting for a tap.
		myDialog = MyProgressDialog.createLoadingDialog(WorkPlanFindActivity.this, "正在查找工作日志");
		myDialog.setCancelable(true);
		myDialog.show();
		
		LoadFindWorkPlanThread(page, 10);
	}
	
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
        	super.handleMessage(msg);
        	Bundle bundle = msg.getData();
        	String resultCode = bundle.getString("resultCode"); 
        	
            switch(msg.what){
                case FIRSTLOAD:
                	if(resultCode!=null&&resultCode.equals("00")){
                		// Success moves page on before the entries are shown, so the next tap asks
                		// for the following page.
                		page++;
                		InitDatas(bundle,FIRSTLOAD);
                	}else{
                		// A page below 2 means no page has loaded yet, so the toast says there are
                		// no logs. For example, after page 1 succeeds page is 2, and a failing
                		// load-more then shows the no-more message.
                		if(page<2){
                			Toast.makeText(WorkPlanFindActivity.this, "暂无日志", Toast.LENGTH_LONG).show();
                		}else{
                			Toast.makeText(WorkPlanFindActivity.this, "无更多日志", Toast.LENGTH_LONG).show();
                		}
                	}
                    break;
			}
            // Runs for every reply, success or not: it re-enables the button that the click
            // disabled and closes the current dialog.
            btn_loadmore.setEnabled(true);
            myDialog.dismiss();
        }
    };
 //JSON格式访问网络
    private void LoadFindWorkPlanThread(final int pageint,final int pagesize){		
		Thread mThread = new Thread(new Runnable(){
			@Override
			public void run() {
				Hashtable<String, String> paras = new Hashtable<String, String>();
				pubApplication app=(pubApplication)getApplication();
				Message msg = new Message();
				Bundle bundle = new Bundle();
				
				try {
					msg.what = FIRSTLOAD;
					// Every value except functiontype and session_username is sent as the Base64
					// text of its GB2312 bytes; for pageint 2, the bytes of "2" are encoded.
					paras.put("functiontype", "query_yjxinf");
					//用户名
					paras.put("session_username",app.getUserName()); 
					//上传类型
					paras.put("up_type", 				
					JavaBase64.encode("b".getBytes("gb2312"), 0, "b".getBytes("gb2312").length));					
					//页码
					paras.put("pageint", 
				    JavaBase64.encode(String.valueOf(pageint).getBytes("gb2312"), 0, String.valueOf(pageint).getBytes("gb2312").length));
					//每页数量
					paras.put("pagesize", 
				    JavaBase64.encode(String.valueOf(pagesize).getBytes("gb2312"), 0, String.valueOf(pagesize).getBytes("gb2312").length));

					HttpCommunication commCer;
					commCer = new HttpCommunication();
					// Both resultCode and resultMsg must be present in the reply, because
					// org.json's getString throws when a key is missing, which sends this to the
					// catch with "-1".
					String strRet = commCer.communication("NdgsgsServlet", paras , 10000);
					// 解析返回结果
					JSONObject o_json = new JSONObject(strRet);

					String resultCode = o_json.getString("resultCode");
					String resultMsg = o_json.getString("resultMsg");
					bundle.putString("resultCode", resultCode);
				    bundle.putString("resultMsg", resultMsg);
				    // The whole reply is passed on so InitDatas can parse the log array on the
				    // main thread.
				    bundle.putString("strRet", strRet);
				    msg.setData(bundle);
					
				} catch(Exception e) {
					// A timeout, an I/O error or bad JSON all arrive as "-1", which mHandler
					// reports as no logs or no more logs, depending on page.
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", e.getMessage());
					msg.setData(bundle);
				}
				
				mHandler.sendMessage(msg);
			}
		});
		
		mThread.setPriority(9);
		mThread.start();
		
	}
}
