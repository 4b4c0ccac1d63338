/*
 * Shows a menu of upload tiles. The competing-product and promotion tiles open their screens
 * directly; the order, inventory, sales and guide tiles show a progress dialog and call LoadThread
 * with a flag naming the tile. Those four requests are identical, since the flag is never sent to
 * the server; it only travels in the bundle that mHandler passes as extras to
 * ProductSelectUploadActivity when the reply's resultCode is "00".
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
public class DataUploadActivity extends Activity 
{
	private TextView title_name;
	private ImageButton btn_back;
	private LinearLayout create_order_upload; //订货上传（订单上传）
	private LinearLayout create_competing_upload; //竞品信息上传（竞品采集上传）
	private LinearLayout create_inventory_upload; //库存上传
	private LinearLayout create_sales_upload; //销量上传
	private LinearLayout create_promotion_upload; //促销上传（终端促销上报）
	private LinearLayout create_guide_upload; //导购上传
	/**
	 * Holds the latest progress dialog; mHandler dismisses whatever this references when a reply
	 * arrives.
	 */
	private Dialog myDialog;
	/**
	 * The only message code; LoadThread uses it for every flag.
	 */
	private final int LOAD_ORDER = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_new_upload);
		findViews();
	}
	
	private void findViews() 
	{
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.menu_dataupload));
		create_order_upload = (LinearLayout)findViewById(R.id.create_order_upload);
		create_competing_upload = (LinearLayout)findViewById(R.id.create_competing_upload);
		create_inventory_upload = (LinearLayout)findViewById(R.id.create_inventory_upload);
		create_sales_upload = (LinearLayout)findViewById(R.id.create_sales_upload);
		create_promotion_upload = (LinearLayout)findViewById(R.id.create_promotion_upload);
		create_guide_upload = (LinearLayout)findViewById(R.id.create_guide_upload);
		btn_back.setOnClickListener(new View.OnClickListener() 
		{						
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		create_order_upload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				myDialog = MyProgressDialog.createLoadingDialog(DataUploadActivity.this, "正在查询中");  
				myDialog.setCancelable(true);  
				myDialog.show();	
				LoadThread("order");
			}	
		});
		create_competing_upload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(DataUploadActivity.this, CompeteUploadActivity.class);                                    
				startActivity(intent);
			}	
		});
		create_inventory_upload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				myDialog = MyProgressDialog.createLoadingDialog(DataUploadActivity.this, "正在查询中");  
				myDialog.setCancelable(true);  
				myDialog.show();	
				LoadThread("inventory");
			}	
		});
		create_sales_upload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				myDialog = MyProgressDialog.createLoadingDialog(DataUploadActivity.this, "正在查询中");  
				myDialog.setCancelable(true);  
				myDialog.show();	
				LoadThread("sales");
			}	
		});
		create_promotion_upload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(DataUploadActivity.this, PromotionActivity.class);                                    
				startActivity(intent);
			}	
		});
		create_guide_upload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				myDialog = MyProgressDialog.createLoadingDialog(DataUploadActivity.this, "正在查询中");  
				myDialog.setCancelable(true);  
				myDialog.show();	
				LoadThread("guide");
			}	
		});
	}
	
	/**
	 * Created on the UI thread while the activity is constructed, so its messages run there. On
	 * success the whole bundle (flag, resultCode and the raw strRet text) becomes the next
	 * activity's extras; any other code shows a toast.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String resultCode = bundle.getString("resultCode");
	        switch (msg.what) 
	        {           	 	    
	    		case LOAD_ORDER:
	    			if (resultCode != null && resultCode.equals("00")) 
	        		{
	    				Intent intent=new Intent();
	    				intent.setClass(DataUploadActivity.this, ProductSelectUploadActivity.class);
	    		   		intent.putExtras(bundle);
	    		   		startActivity(intent);	
	        		}
	    			else
	    				Toast.makeText(DataUploadActivity.this, "获取客户资料失败,请重试", Toast.LENGTH_LONG).show();
	    			break;
	    	}
	        // Runs for every message, success or failure.
	        myDialog.dismiss();
		}
	};
	
	/**
	 * Sends one query on a background thread and always posts exactly one message back, whatever
	 * the outcome.
	 */
	private void LoadThread(final String flag)
	{
        Thread mThread = new Thread(new Runnable() 
        {
			@Override
			public void run() 
			{
				Message msg = new Message();
				msg.what = LOAD_ORDER;
				Bundle bundle=new Bundle();
		   		bundle.putString("flag", flag);
				String resultCode;
				Hashtable<String, String> paras = new Hashtable<String, String>();
				pubApplication app = (pubApplication)getApplication();
				try
				{
					paras.put("functiontype", "ddaddcxcp");
					paras.put("session_username", app.getUserName());
					// The customer name filter is sent empty.
					paras.put("cust_name", "");
					// Timeout value 30000, three times the value the customer update passes.
					String strRet = new HttpCommunication().communication("ServerServlet", paras, 30000);
					JSONObject json = new JSONObject(strRet);
	    			// resultCode is read from the top level of the reply, and a missing key throws
	    			// into the catch; any code other than "00" is stored as "-1", so the server's
	    			// own code is not passed on.
	    			resultCode =json.getString("resultCode");
	    			if("00".equals(resultCode))
	    			{
	    				bundle.putString("resultCode", resultCode);
	    				bundle.putString("strRet", strRet);
	    			}
	    			else
		    		{
			    		bundle.putString("resultCode", "-1");
		    		}
	    		}
	    		catch(Exception e)
	    		{
	    			bundle.putString("resultCode", "-1");
	    			bundle.putString("resultMsg", e.getMessage());
	    		}
	    		// Runs after both branches, so the handler always gets a bundle holding at least
	    		// flag and resultCode.
	    		msg.setData(bundle);
	    		mHandler.sendMessage(msg);
			}
	    });
	    mThread.setPriority(9);  
	    mThread.start();
	}
}
