/*
 * Lets a user publish a notice to chosen departments. On creation a background thread asks the
 * server for the department list. mHandler, on the main thread, turns the JSON reply into two
 * index-aligned lists and builds the multi-choice dialog that btn_person opens. Confirming that
 * dialog writes the chosen names into et_department and the matching ids into stringBuffer_id.
 * Publishing needs all three text fields filled; a second thread then posts the encoded fields and
 * ids, and the same handler reports the result, finishing the activity on success.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.util.HttpCommunication;
import com.quabevia.ict.xsgj.standard.util.JavaBase64;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;
import com.quabevia.ict.xsgj.standard.view.MultiChoicDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CompanyPublishActivity extends Activity {

	private ImageButton btn_back;
	private Button btn_person;
	private Button btn_publish;
	private Dialog myDialog;
	private CustomAlertDialog customAd;

	private TextView title_name;
	private EditText et_department;
	private EditText notice_title;
	private EditText notice_content;
	
	/**
	 * Parallel to mMultiDataList_id: the name at each index belongs to the id at the same index,
	 * which is how a checked position in the dialog maps to an id.
	 */
	private List<String> mMultiDataList;//保存checkbox选项值  
	private List<String> mMultiDataList_id;//保存checkbox选项值——id  
	private MultiChoicDialog mMultiChoicDialog;
	/**
	 * Comma-separated ids of the departments checked at the last OK, ending in a comma that
	 * LoadSubmitThread strips; it stays null until the dialog's OK button has been pressed.
	 */
	private StringBuffer stringBuffer_id;
	
	/**
	 * Values for Message.what, telling mHandler which background request a message answers.
	 */
	private final int SUBMIT_COMPANY_NOTICE = 0;
	private final int LOAD_DEPARTMENT = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_notice_publish);
		findViews();
		// The department query starts at once, so the selection dialog can be ready by the time
		// the user taps btn_person.
		LoadDepartmentThread();
	}

	private void findViews(){
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_person = (Button) findViewById(R.id.btn_person);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.menu_publish_notice));
		 
		
		et_department = (EditText) findViewById(R.id.et_department);
		notice_title = (EditText) findViewById(R.id.notice_title);
		notice_content = (EditText) findViewById(R.id.notice_content);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		btn_person.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// mMultiChoicDialog stays null until the department query has come back, and after
				// it failed; the tap then does nothing.
				if (mMultiChoicDialog != null) {
					mMultiChoicDialog.show();
				}
			}
		});

		btn_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any empty field blocks submission; in this class, confirming the dialog with at
				// least one department checked is what fills et_department.
				if("".equals(et_department.getText().toString()) || 
						"".equals(notice_title.getText().toString()) ||
						"".equals(notice_content.getText().toString()))
				{
					Toast.makeText(CompanyPublishActivity.this, "请选择接收部门", Toast.LENGTH_LONG).show();
				}
				else
				{
					LoadSubmitThread();
				}
			}
		});
	}
	
	/*
	 * 初始化多选对话框数据(部门联系人列表)
	 */
	public void initLinkPerson(ArrayList<HashMap<String, String>> arrayList_person){
		// Splits each department map into the two parallel lists in server order, then builds a
		// new dialog; each call replaces the previous lists and dialog.
		String str_depart = null;
		String str_id = null;
		mMultiDataList = new ArrayList<String>();
		mMultiDataList_id = new ArrayList<String>();
		for (int i = 0; i < arrayList_person.size(); i++) {      
			str_depart = arrayList_person.get(i).get("department_name"); 
			str_id = arrayList_person.get(i).get("id");
			mMultiDataList.add(str_depart); 
			mMultiDataList_id.add(str_id); 
        }		
		// A new boolean array is all false, so the dialog opens with nothing checked; it holds
		// five entries per department.
		boolean[] booleans = new boolean[mMultiDataList.size() * 5];  
        initDialog(booleans);
    }
    /**
	 * 初始化Dialog内部对象
	 */
	public void initDialog(boolean[] booleans) {
 
		mMultiChoicDialog = new MultiChoicDialog(CompanyPublishActivity.this, mMultiDataList,  
				booleans);   
		mMultiChoicDialog.setTitle(getResources().getString(R.string.select_department));
		mMultiChoicDialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {
 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The field is cleared first, so an OK with nothing checked leaves it empty and
				// publishing stays blocked; stringBuffer_id is likewise reset on every OK.
				et_department.setText("");
				boolean[] answers = mMultiChoicDialog.getSelectItem(); 
				int length = answers.length;
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer_id = new StringBuffer();
				// Example: names [Sales, HR, IT] with ids [3, 5, 9] and answers [true, false,
				// true] give "Sales,IT," and "3,9,"; the name buffer loses its last comma below,
				// while the id buffer keeps it until submission.
				for (int i = 0; i < length; i++)   
                {
					if (answers[i])   
                    {   
						stringBuffer.append(mMultiDataList.get(i));
						stringBuffer.append(",");
						stringBuffer_id.append(mMultiDataList_id.get(i));
						stringBuffer_id.append(",");
                    } 
                } 
				
				if(stringBuffer.length() != 0){
					stringBuffer.delete(stringBuffer.length() -1 , stringBuffer.length());
					et_department.setText(stringBuffer.toString());
				}
			}
		});
	}
	/**
	 * 查询部门
	 */
	private void LoadDepartmentThread()
	{
		// myDialog is replaced here and in LoadSubmitThread; mHandler dismisses whichever one was
		// created last.
		myDialog = MyProgressDialog
				.createLoadingDialog(CompanyPublishActivity.this,
						"正在查询部门");
		myDialog.setCancelable(true);
		myDialog.show();
		Thread mThread = new Thread(new Runnable() {			
			public void run() {
				  // Any exception (network, missing key, bad JSON) leaves the bundle without
				  // resultCode, so mHandler sees null and shows the failure toast; the message is
				  // still sent so the progress dialog gets dismissed.
				  Message msg = new Message();
				  Bundle bundle = new Bundle ();
				  Hashtable<String, String> paras = new Hashtable<String, String>();
				  pubApplication app = (pubApplication)getApplication();
				  try {
					  msg.what=LOAD_DEPARTMENT;
					  paras.put("functiontype", "department_query");
					  paras.put("session_username", app.getUserName());
					  HttpCommunication communication = new HttpCommunication();
					  // The raw reply is kept in the bundle so the handler can parse the
					  // department array on the main thread.
					  String strRet = communication.communication("ServerServlet", paras, 10000);
					  JSONObject jsondata_user = new JSONObject(strRet);
					  String resultCode = jsondata_user.getString("resultCode");
       				  bundle.putString("resultCode", resultCode);
       				  bundle.putString("strRet", strRet);
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
				  msg.setData(bundle);
				  mHandler.sendMessage(msg);
			}
		});
		// Priority 2 is below Thread.NORM_PRIORITY, which is 5.
		mThread.setPriority(2);
	    mThread.start();
	}
	
	/**
	 * Posts the notice with user name, title, content and the selected department ids, reading the
	 * EditTexts on the worker thread at send time, then hands the reply to mHandler as
	 * SUBMIT_COMPANY_NOTICE.
	 */
	private void LoadSubmitThread() {
		myDialog = MyProgressDialog.createLoadingDialog(
				CompanyPublishActivity.this, "正在上传通知公告");
		myDialog.setCancelable(true);
		myDialog.show();
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				Hashtable<String, String> paras = new Hashtable<String, String>();
				pubApplication app = (pubApplication)getApplication();
				try {
					msg.what=SUBMIT_COMPANY_NOTICE;
					paras.put("functiontype", "addnotice");
					// Every text field is GB2312-encoded and then Base64-encoded before sending.
					paras.put("session_username", JavaBase64.encode(app.getUserName().getBytes("gb2312"),0, app.getUserName().getBytes("gb2312").length));
					paras.put("notice_title", JavaBase64.encode(notice_title.getText().toString().getBytes("gb2312"),0, notice_title.getText().toString().getBytes("gb2312").length));
					paras.put("content", JavaBase64.encode(notice_content.getText().toString().getBytes("gb2312"),0, notice_content.getText().toString().getBytes("gb2312").length));
					// The substring drops the trailing comma, so "3,9," is sent as the Base64 of
					// "3,9".
					paras.put("object_id", JavaBase64.encode(stringBuffer_id.toString().substring(0, stringBuffer_id.toString().length() -1).getBytes("gb2312"),0, stringBuffer_id.toString().substring(0, stringBuffer_id.toString().length() -1).length()));
					
					HttpCommunication communication = new HttpCommunication();
					String strRet = communication.communication("ServerServlet", paras, 10000);
					// Unlike the department query, this reply carries its resultCode inside a
					// nested addnotice object.
					JSONObject jsondata_user = new JSONObject(strRet).getJSONObject("addnotice");
					String resultCode = jsondata_user.getString("resultCode");
					bundle.putString("resultCode", resultCode);
					bundle.putString("strRet", strRet);
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		mThread.setPriority(2);
		mThread.start();
	}
	
	/*
	 * UI操作
	 * 
	 * 处理提交通知和查询部门的结果
	 * 
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread, because the Handler is created while the activity is being
		// constructed there, so it may touch views and dialogs.
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String resultCode = bundle.getString("resultCode");
			String strRet = bundle.getString("strRet");
			switch (msg.what) {
			case SUBMIT_COMPANY_NOTICE:
				// "00" is the success code for both requests; a null code from a failed request
				// falls to the else branch.
				if ("00".equals(resultCode)) {
					customAd= new CustomAlertDialog(CompanyPublishActivity.this);
					customAd.setTitle("温馨提示");
		    		customAd.setMessage("上报成功!");
		    		customAd.setOnNeutralButton("确定", new View.OnClickListener() {
		    			
		    			@Override
		    			public void onClick(View v) {
		    				finish();
		    				customAd.dismiss();
		    			}
		    		});
		    		customAd.setCancelable(false);
		    		customAd.show();
				} else {
					Toast.makeText(CompanyPublishActivity.this, "上报失败!", Toast.LENGTH_LONG).show();

				}
				break;
			case LOAD_DEPARTMENT:
				if("00".equals(resultCode))
				{
					try 
					{
						ArrayList<HashMap<String, String>> list_depart = new ArrayList<HashMap<String, String>>();
						JSONObject json = new JSONObject(strRet);
						// The array comes through getString and is parsed again; an element
						// lacking id or department_name throws, and the whole list is dropped.
						JSONArray department_query = new JSONArray(json.getString("department_query"));
						for(int i = 0;i<department_query.length();i++)
						{
							JSONObject object = department_query.getJSONObject(i);
							String id = object.getString("id");
							String department_name = object.getString("department_name");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", id);
							map.put("department_name", department_name);
							list_depart.add(map);
						}
						initLinkPerson(list_depart);
					}
					catch (JSONException e) 
					{
						// On a parse error no dialog is built, so btn_person does nothing and no
						// toast appears.
						e.printStackTrace();
					}
				}
				else
				{
					Toast.makeText(CompanyPublishActivity.this, "获取部门失败,请重试", Toast.LENGTH_LONG).show();
				}
				break;
			}
			// Placed after the switch so the progress dialog closes whether the request succeeded
			// or not.
			myDialog.dismiss();
		}
	};
}
