/*
 * Shows the notice menu screen with a back button, a publish entry that opens
 * CompanyPublishActivity, and a read entry that fetches notices before opening the paged list.
 * Reading shows a cancelable loading dialog. A background thread then posts a getnotice request
 * with the user name, parses the JSON reply and sends resultCode, resultMsg and the raw reply to
 * mHandler. The handler runs on the main thread, where it shows a toast or starts
 * CompanyNoticeFlipActivity and then dismisses the dialog, so the dialog must be created before
 * the thread starts.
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

import com.quabevia.ict.xsgj.standard.util.HttpCommunication;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.Hashtable;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CompanyNoticeActivity extends Activity {
	private ImageButton btn_back;
	private TextView title_name;
	private LinearLayout create_notice_publish,create_notice_read;
	private Dialog myDialog;
	private String []menuname;
	/**
	 * Message code for the notice fetch; handleMessage only starts the flip screen when msg.what
	 * matches it.
	 */
	private final int LOAD_COMPANY_NOTICE = 1;
	/*定义Handler，处理UI事件*/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String resultCode = data.getString("resultCode");
			String resultMsg = data.getString("resultMsg");
			
			// Only "00" counts as success. On that path resultMsg is non-null, because
			// JSONObject.getString throws for a missing key. The catch path sets code "-1", so it
			// never reaches contains.
			if ("00".equals(resultCode)) {
				// A success reply whose message contains the lb_notice_no text is treated as an
				// empty result and only shown as a toast.
				if(resultMsg.contains(getResources().getString(R.string.lb_notice_no))){
					Toast.makeText(CompanyNoticeActivity.this, resultMsg, Toast.LENGTH_LONG).show();
				}else{
					switch (msg.what) {
					case LOAD_COMPANY_NOTICE:
						Intent intent = new Intent();
						// The forwarded bundle still carries strRet, which
						// CompanyNoticeFlipActivity parses; name is the third entry of the
						// menu_name array and becomes its title.
						data.putString("name", menuname[2]);
						intent.putExtras(data);
						intent.setClass(CompanyNoticeActivity.this, CompanyNoticeFlipActivity.class); 
						CompanyNoticeActivity.this.startActivity(intent);
						break;
					default:
						break;
					}
				}
				
			} else {
				Toast.makeText(CompanyNoticeActivity.this, "加载失败,请重试", Toast.LENGTH_LONG).show();
			}
			// Dismissed on every branch; myDialog was assigned in the read click before the thread
			// started.
			myDialog.dismiss(); 
			
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.company_notice_activity);
		findViews();
	}
	
	private void findViews() {
		menuname = this.getResources().getStringArray(R.array.menu_name);
		
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.menu_notice));
		create_notice_publish = (LinearLayout)findViewById(R.id.create_notice_publish);
		
		
		create_notice_read = (LinearLayout)findViewById(R.id.create_notice_read);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override          
			public void onClick(View v) {
				CompanyNoticeActivity.this.finish();
			}
		});
		
		create_notice_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CompanyNoticeActivity.this, CompanyPublishActivity.class); 
				startActivity(intent);
			}
			
		});
		
		
		create_notice_read.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog = MyProgressDialog.createLoadingDialog(CompanyNoticeActivity.this, "正在加载数据"); 
				myDialog.setCancelable(true);
				myDialog.show(); 
				LoadReadThread();
			}
			
		});
	}
	
	/*
	 * 后台加载公告数据
	 * */
	private void LoadReadThread(){
		// Runs the network call off the main thread. Any exception, from the request or from JSON
		// parsing, becomes code -1 with the exception message, so the handler always gets exactly
		// one message.
		Thread mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				
				Message msg = new Message();
				Bundle bundle = new Bundle();				
				try {
					msg.what = LOAD_COMPANY_NOTICE;
					Hashtable<String, String> paras = new Hashtable<String, String>();									
					paras.put("functiontype", "getnotice");
					paras.put("session_username",((pubApplication)getApplication()).getUserName());
					
					String strRet = new HttpCommunication()
					.communication("ServerServlet", paras,
							10000);
					
					JSONObject json = new JSONObject(strRet);
					bundle.putString("strRet", strRet);
					bundle.putString("resultCode", json.getString("resultCode"));
					bundle.putString("resultMsg", json.getString("resultMsg"));
					
					msg.setData(bundle);
					
				} catch (Exception e) {
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", e.getMessage());
					msg.setData(bundle);
				}
				mHandler.sendMessage(msg);
			}
		});
		
		// Priority 9 is above Thread.NORM_PRIORITY (5) and just below MAX_PRIORITY (10).
		mThread.setPriority(9);
		mThread.start();
	}
}
