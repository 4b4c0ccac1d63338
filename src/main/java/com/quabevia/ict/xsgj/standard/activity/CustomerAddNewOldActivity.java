/*
 * Collects one customer's details from a form and sends them to the server either as a new
 * customer (flag 1) or as the manager's own existing customer (flag 2). The submit click checks
 * the name and type, shows a loading dialog, disables the button and starts a worker thread. That
 * thread reads every field and turns each into GB2312 bytes passed through JavaBase64. It then
 * posts the table through HttpCommunication and packs the parsed JSON result into a Message.
 * MyHandler runs on the UI thread: it shows success or failure, re-enables the button and closes
 * the loading dialog.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.Hashtable;

import org.json.JSONObject;

//添加新老客户的Activity
@SuppressLint("HandlerLeak")
public class CustomerAddNewOldActivity extends Activity {
	private int flag; // 大类型：1(新增客户)，2(新增客户经理自己的老客户)
	private ImageButton btn_back;
	private TextView title_name;
	private Button btn_submit;
	/**
	 * Each field's text becomes one request parameter in LoadSubmitCustomerThread, for example
	 * txt_khxm becomes kh_name and txt_khdb becomes manager_id.
	 */
	private EditText txt_khxm, txt_khlx, txt_khxb, txt_khnl, txt_gmcpgk,
			txt_lxdh, txt_dz, txt_ssbm, txt_khdb, txt_bz;
	/**
	 * Success dialog, kept in a field so that its own button listener can dismiss it.
	 */
	private CustomAlertDialog customAd;
	/**
	 * Loading dialog shown on submit and dismissed by MyHandler once the worker's Message arrives.
	 */
	private Dialog myDialog;
	private MyHandler myHandler;
	/**
	 * Message code set by the worker thread and matched in MyHandler.handleMessage.
	 */
	private final int LOAD_SUBMIT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_old_customer_activity);
		// 接收传过来的flag
		flag = getIntent().getExtras().getInt("flag");
		// findViews reads flag to pick the title, so it must run after flag has been read from the
		// extras.
		findViews();
	}

	private void findViews() {
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		title_name = (TextView) this.findViewById(R.id.title_name);
		// Only 1 and 2 set a title; any other flag leaves the layout's own title text.
		switch (flag) {
		case 1:
			title_name.setText(getResources()
					.getString(R.string.menu_addnewcustomer));
			break;
		case 2:
			title_name.setText(getResources().getString(
					R.string.menu_addoldcustomer));
			break;
		}
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		txt_khxm = (EditText) findViewById(R.id.txt_khxm);
		txt_khlx = (EditText) findViewById(R.id.txt_khlx);
		txt_khxb = (EditText) findViewById(R.id.txt_khxb);
		txt_khnl = (EditText) findViewById(R.id.txt_khnl);
		txt_gmcpgk = (EditText) findViewById(R.id.txt_gmcpgk);
		txt_lxdh = (EditText) findViewById(R.id.txt_lxdh);
		txt_dz = (EditText) findViewById(R.id.txt_dz);
		txt_ssbm = (EditText) findViewById(R.id.txt_ssbm);
		txt_khdb = (EditText) findViewById(R.id.txt_khdb);
		txt_bz = (EditText) findViewById(R.id.txt_bz);

		// Created here on the main thread, so the no-argument constructor binds it to the UI
		// looper and handleMessage can update views.
		myHandler = new MyHandler();

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerAddNewOldActivity.this.finish();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected; the other eight fields may be left
				// blank and are sent as empty values.
				if ("".equals(txt_khxm.getText().toString())) {
					Toast.makeText(CustomerAddNewOldActivity.this, "请填写客户姓名!",
							Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(txt_khlx.getText().toString())) {
					Toast.makeText(CustomerAddNewOldActivity.this, "请填写客户类型!",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					myDialog = MyProgressDialog.createLoadingDialog(
							CustomerAddNewOldActivity.this, "正在提交数据");
					// Cancelable, so Back can hide the spinner, but the thread keeps running and
					// the button stays disabled until the reply arrives.
					myDialog.setCancelable(true);
					myDialog.show();
					// The button stays off until the reply, so the customer is sent once.
					btn_submit.setEnabled(false);
					LoadSubmitCustomerThread();
				}

			}
		});
	}

	// 提交客户信息的线程
	private void LoadSubmitCustomerThread() {
		// The fields are read and the network call is made on this worker thread, because Android
		// does not allow network calls on the UI thread.
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Any failure from here on, in encoding, the network call or the JSON, lands in
				// the catch and is reported as resultCode -1 with the exception message.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				try {
					String khxm = txt_khxm.getText().toString();
					String khlx = txt_khlx.getText().toString();
					String khxb = txt_khxb.getText().toString();
					String khnl = txt_khnl.getText().toString();
					String gmcpgk = txt_gmcpgk.getText().toString();
					String lxdh = txt_lxdh.getText().toString();
					String dz = txt_dz.getText().toString();
					String ssbm = txt_ssbm.getText().toString();
					String khdb = txt_khdb.getText().toString();
					String bz = txt_bz.getText().toString();
					pubApplication app = (pubApplication) CustomerAddNewOldActivity.this
							.getApplication();
					Hashtable<String, String> paras = new Hashtable<String, String>();
					paras.put("functiontype", "khxx_add");
					// 1：新增客户，2：新增客户经理自己的老客户
					switch (flag) {
					case 1:
						paras.put("function_code", JavaBase64.encode(
								"2937".getBytes("gb2312"), 0, "2937"
										.getBytes("gb2312").length));
						break;
					case 2:
						paras.put("function_code", JavaBase64.encode(
								"2938".getBytes("gb2312"), 0, "2938"
										.getBytes("gb2312").length));
						break;
					}

					// The user name and functiontype are the only values sent without JavaBase64
					// encoding.
					paras.put("session_username", app.getUserName());
					// Each value becomes GB2312 bytes, and the whole array (offset 0, full length)
					// is encoded; an empty field gives a zero-length array.
					paras.put("kh_name", JavaBase64.encode(khxm.getBytes("gb2312"),
							0, khxm.getBytes("gb2312").length));
					paras.put("kh_type", JavaBase64.encode(khlx.getBytes("gb2312"),
							0, khlx.getBytes("gb2312").length));
					paras.put("sex", JavaBase64.encode(khxb.getBytes("gb2312"),
							0, khxb.getBytes("gb2312").length));
					paras.put("age", JavaBase64.encode(khnl.getBytes("gb2312"),
							0, khnl.getBytes("gb2312").length));
					paras.put("gmgk", JavaBase64.encode(gmcpgk.getBytes("gb2312"),
							0, gmcpgk.getBytes("gb2312").length));
					paras.put("linkphone", JavaBase64.encode(
							lxdh.getBytes("gb2312"), 0, lxdh
									.getBytes("gb2312").length));
					paras.put("kh_addr", JavaBase64.encode(dz.getBytes("gb2312"),
							0, dz.getBytes("gb2312").length));
					paras.put("kh_department_id", JavaBase64.encode(
							ssbm.getBytes("gb2312"), 0, ssbm
									.getBytes("gb2312").length));
					paras.put("manager_id", JavaBase64.encode(
							khdb.getBytes("gb2312"), 0, khdb
									.getBytes("gb2312").length));
					paras.put("bz", JavaBase64.encode(bz.getBytes("gb2312"),
							0, bz.getBytes("gb2312").length));
					msg.what = LOAD_SUBMIT;
					HttpCommunication httpbase = new HttpCommunication();
					String strRet = httpbase.communication("ServerServlet",
							paras, 10000);
					// The reply nests its result: the outer object's khxx_add value is itself a
					// JSON string that holds resultCode and resultMsg, and a missing key throws
					// into the catch.
					JSONObject json = new JSONObject(strRet);
					JSONObject khxx_add = new JSONObject(json
							.getString("khxx_add"));
					String resultCode = khxx_add.getString("resultCode");
					String resultMsg = khxx_add.getString("resultMsg");
					bundle.putString("resultCode", resultCode);
					bundle.putString("resultMsg", resultMsg);
					msg.setData(bundle);
				} catch (Exception e) {
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", e.getMessage());
					msg.setData(bundle);
				}
				// Sent after both the success path and the failure path, so the handler can
				// restore the button and close the spinner either way.
				myHandler.sendMessage(msg);
			}
		});
		// Priority 9 on Java's 1 to 10 scale, one below the maximum.
		mThread.setPriority(9);
		mThread.start();
	}

	/**
	 * Handles replies on the looper it was built with; only the no-argument constructor is used
	 * here, which binds it to the creating thread.
	 */
	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 接收消息并且去更新UI线程上的控件内容
			super.handleMessage(msg);
			// a reply that comes after the screen was left shows nothing
			if (isFinishing()) {
				return;
			}
			Bundle bundle = msg.getData();
			String resultCode;
			// Only LOAD_SUBMIT is handled; any other code skips straight to the button and dialog
			// reset below.
			switch (msg.what) {
			case LOAD_SUBMIT:
				resultCode = bundle.getString("resultCode");
				// "00" is the only success code; -1 from the worker and any other server code show
				// the same retry toast, and resultMsg is not displayed.
				if (resultCode != null && resultCode.equals("00")) {
					customAd = new CustomAlertDialog(
							CustomerAddNewOldActivity.this);
					customAd.setTitle("温馨提示");
					customAd.setMessage("客户添加成功!");
					customAd.setOnNeutralButton("确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CustomerAddNewOldActivity.this.finish();
									customAd.dismiss();
								}
							});
					// Not cancelable, so the only way out is its button, which finishes this
					// screen.
					customAd.setCancelable(false);
					customAd.show();
				} else {
					Toast.makeText(CustomerAddNewOldActivity.this,
							"添加客户失败,请重试", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			// Reached for every reply that is not dropped above, success or failure, so a failed
			// submit can be tried again.
			btn_submit.setEnabled(true);
			myDialog.dismiss();
		}

	}

}
