/*
 * Menu screen whose two panels open the customer search and customer add screens. It also holds a
 * background query that sends the logged-in user's name to the khcx SOAP call and passes the raw
 * reply through a main-thread handler to CustomerFindActivity. The worker and the handler share
 * only the LOAD_FIND code and the bundle keys resultCode and xmlInfo.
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
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.util.SoapCommunication;

import java.util.Hashtable;

@SuppressLint("HandlerLeak")
public class CustomerActivity extends Activity {
	
	private ImageButton btn_back;
	private TextView title_name;
	private LinearLayout create_find;
	private LinearLayout create_add;
	
	private final int LOAD_FIND = 0;
	
	private Dialog myDialog = null;
	
	/**
	 * Built as a field initializer with the no-argument constructor, so it binds to the looper of
	 * the thread that creates the activity, the main thread, and the startActivity and Toast calls
	 * below run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String resultCode = bundle.getString("resultCode");
			switch (msg.what) {
			case LOAD_FIND:
				// The "00" code is written by the worker itself whenever the SOAP call returns
				// without throwing, so any completed call counts as success; the whole bundle,
				// xmlInfo included, becomes the extras of CustomerFindActivity.
				if (resultCode != null && resultCode.equals("00")) {
	            	Intent intent = new Intent();
	            	intent.setClass(CustomerActivity.this, CustomerFindActivity.class);
	            	intent.putExtras(bundle);
	                startActivity(intent);
				}else{
					Toast.makeText(CustomerActivity.this, "获取客户资料失败,请重试", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			myDialog.dismiss();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_activity);
		findViews();
	}

	private void findViews() {
		btn_back=(ImageButton)findViewById(R.id.btn_back);
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText(this.getResources().getString(R.string.menu_customer));		
		
		create_find=(LinearLayout)findViewById(R.id.create_find);
		create_add=(LinearLayout)findViewById(R.id.create_add);
		
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CustomerActivity.this.finish();
			}
		});
		
		// Opens the search screen with no extras, unlike the handler path, which forwards the
		// fetched xmlInfo.
		create_find.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CustomerActivity.this, CustomerFindActivity.class);
				startActivity(intent);
			}
		});
		
		create_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CustomerActivity.this, CustomerAddActivity.class);
				startActivity(intent);				
			}
		});		
				
	}	
	
	private void LoadFindCustomerThread(){
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {				
		        pubApplication app=(pubApplication)getApplication();
				Hashtable<String,String> paras = new Hashtable<String,String>(); // 传入的参数
				paras.put("session_username", app.getUserName());
				Message msg = new Message();
				Bundle bundle = new Bundle();
				try {
					msg.what = LOAD_FIND;
					SoapCommunication sc = new SoapCommunication();
					int soaptime = 5000;
					// The fourth argument, 5000, is the soaptime handed to SoapCommunication; an
					// exception from the call skips the success keys and lands in the catch, which
					// reports code "-1".
					String xmlInfo = sc.soapCommunication("xsserver.php","khcx", paras,soaptime);
					bundle.putString("xmlInfo", xmlInfo);
	                bundle.putString("resultCode", "00");
	                bundle.putString("resultMessage", "SUCCESS");
	                msg.setData(bundle);
				} catch (Exception e) {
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
