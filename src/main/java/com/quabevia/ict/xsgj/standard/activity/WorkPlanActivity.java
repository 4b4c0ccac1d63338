/*
 * Work-log menu screen. After the layout is set, findViews wires three taps: one closes the
 * screen, one opens WorkPlanFindActivity to list logs, and one opens WorkPlanUploadActivity to
 * write a new log. No log data is loaded by the wired taps; each target screen fetches or sends
 * its own data.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.util.SoapCommunication;

import java.util.Hashtable;

@SuppressLint("HandlerLeak")
public class WorkPlanActivity extends Activity {
	private ImageButton btn_back;
	private TextView title_name;
	private LinearLayout create_find;
	private LinearLayout create_add;
	private Dialog myDialog;
	
	private final int LOAD_FIND = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workplan_activity);
	
		// Views are looked up only after setContentView, since findViewById searches the layout
		// set there.
		findViews();
	}
	
	private void findViews(){
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		title_name = (TextView)findViewById(R.id.title_name);
		// The title bar from the layout is reused here and only its text changes, to the
		// menu_workdaily string.
		title_name.setText(getResources().getString(R.string.menu_workdaily));
		create_find = (LinearLayout)findViewById(R.id.create_find);
		create_add = (LinearLayout)findViewById(R.id.create_add);
		
		btn_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		//查询跳转
		create_find.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Explicit intent with no extras; the find screen requests its first page by
				// itself as soon as it is created.
				Intent intent = new Intent();
				intent.setClass(WorkPlanActivity.this, WorkPlanFindActivity.class);
				startActivity(intent);
			}
			
		});
		//上传
		create_add.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The upload screen gets flag "b" in its extras; "b" is also the up_type the find
				// screen sends when it queries logs, so both screens use the same type value.
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				intent.setClass(WorkPlanActivity.this, WorkPlanUploadActivity.class);
				bundle.putString("flag", "b");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		
	}
	
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
        	super.handleMessage(msg);
        	Bundle bundle = msg.getData();
        	String resultCode = bundle.getString("resultCode"); 
        	switch(msg.what){
        		case LOAD_FIND:
        			if(resultCode!=null&&resultCode.equals("00")){
        				Intent intent = new Intent();
        				intent.setClass(WorkPlanActivity.this, CustomerFindActivity.class);
        				intent.putExtras(bundle);
        				startActivity(intent);
        			}else{
        				Toast.makeText(WorkPlanActivity.this, "获取客户资料失败,请重试", Toast.LENGTH_LONG).show();
        			}
        			break;}
        		myDialog.dismiss();
    	}};
    	
    private void LoadFindCustomerThread(){
		Thread mThread = new Thread(new Runnable(){
			@Override
			public void run() {
				Hashtable<String, String> paras = new Hashtable<String, String>();
				pubApplication app=(pubApplication)getApplication();
				paras.put("session_username", app.getUserName());
				
				Message msg = new Message();
				Bundle bundle = new Bundle();
								
				try {
					msg.what = LOAD_FIND;
					int timeout = 5000;
					String xmlInfo=(new SoapCommunication()).soapCommunication("xsserver.php", "khcx", paras ,  timeout);
					bundle.putString("xmlInfo", xmlInfo);
					bundle.putString("resultCode", "00");
					bundle.putString("resultMessage", "SUCCESS");
					msg.setData(bundle);
	
				} catch(Exception e) {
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
