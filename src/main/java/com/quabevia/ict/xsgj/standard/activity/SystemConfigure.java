/*
 * Lets the logged-in user change their password. The two entries are compared on the UI thread,
 * and on a match a background Runnable sends the change to the SOAP service "pwdEdit" and posts
 * the outcome to MyHandler. The user name and current password come from the "MyUserInfo"
 * preferences, which are rewritten with the new password only when the reply's resultCode is "00".
 * MyHandler turns that code into either a confirmation dialog that closes the screen or a failure
 * toast. It then dismisses the progress dialog that was opened before the thread started.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.Hashtable;

@SuppressLint("HandlerLeak")
public class SystemConfigure extends Activity{
	private ImageButton btn_back;
	private TextView title_name;
	private EditText new_pwd;
	private EditText pwd_affirm;
	private Button pwd_reset;
	private CustomAlertDialog customAd;
	private Dialog myDialog;
	/**
	 * Created on each submit inside the click handler, so on the main thread, and the worker's
	 * message is handled there; it must exist before the worker runs because run() sends to it.
	 */
	MyHandler myHandler;
	MySubmitThread submitThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_configure);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.menu_config));

		new_pwd = (EditText) findViewById(R.id.new_pwd_txt);
		pwd_affirm = (EditText) findViewById(R.id.pwd_affirm_txt);
		pwd_reset = (Button) findViewById(R.id.set_pwd_btn);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pwd_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a match, the handler and progress dialog are set up before the thread starts,
				// since the handler's last step dismisses myDialog; on a mismatch both fields are
				// cleared so the user types the pair again.
				if (affirmPassword()) {
					myHandler = new MyHandler();
					myDialog = MyProgressDialog
							.createLoadingDialog(SystemConfigure.this, "正在修改密码");
					myDialog.setCancelable(true);
					myDialog.show();
							
					submitThread = new MySubmitThread();
					new Thread(submitThread).start();
					
				} else {
					Toast.makeText(
							SystemConfigure.this,
							SystemConfigure.this.getResources().getString(
									R.string.lb_passoword_tip),
							Toast.LENGTH_SHORT).show();
					new_pwd.setText("");
					pwd_affirm.setText("");
				}
			}
		});
	}

	/**
	 * Compares only the two entries as strings; no length or emptiness check happens here, so two
	 * empty fields also count as a match.
	 */
	private boolean affirmPassword() {
		return new_pwd.getText().toString()
				.equals(pwd_affirm.getText().toString());
	}

	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resultCode = msg.getData().getString("resultCode");

			// Only "00" counts as success; a null code, the worker's "-1" or any other server code
			// all fall to the failure toast.
			if (resultCode != null && resultCode.equals("00")) {
				customAd = new CustomAlertDialog(SystemConfigure.this);
				customAd.setTitle("温馨提示");
				customAd.setMessage(getResources().getString(
						R.string.lb_passoword_success));
				customAd.setOnNeutralButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						customAd.dismiss();
					}
				});
				// Not cancelable, so the dialog is left only through its button, which also
				// finishes the activity.
				customAd.setCancelable(false);
				customAd.show();
			} else {
				Toast.makeText(
						SystemConfigure.this,
						SystemConfigure.this.getResources().getString(
								R.string.lb_passoword_fail), Toast.LENGTH_SHORT)
						.show();
			}
			myDialog.dismiss();
		}
	}

	class MySubmitThread implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			
			String pwd1 = new_pwd.getText().toString();
			String pwd2 = pwd_affirm.getText().toString();

			Hashtable<String, String> paras = new Hashtable<String, String>();
			try {
				// Opens a context for this same package to read "MyUserInfo"; the stored username
				// and userpassword are sent as terminalCode and oldPassword, with "" when a key is
				// absent.
				Context friendContext = SystemConfigure.this.createPackageContext(
						"com.quabevia.ict.xsgj.standard.activity", Context.CONTEXT_IGNORE_SECURITY);
				SharedPreferences prefs = friendContext.getSharedPreferences("MyUserInfo",Context.MODE_PRIVATE); 
				paras.put("terminalCode", prefs.getString("username", ""));
				paras.put("oldPassword", prefs.getString("userpassword", ""));
				paras.put("newPassword", pwd1);
				paras.put("newPasswordtwo", pwd2);
				

				// Blocks this worker thread, passing 10000 as the timeout argument; any exception
				// here or while parsing the reply lands in the catch below.
				String strRet = new SoapCommunication().soapCommunication("server.php",
						"pwdEdit", paras, 10000);

				// 解析返回结果
				XMLOperation xmlRet = new XMLOperation(strRet);
				String resultCode = xmlRet
						.findFirstNodeValue("resultCode", null);
				String resultMsg = xmlRet.findFirstNodeValue("resultMsg", null);
				// the stored password follows the change, for the next change and the history query
				if ("00".equals(resultCode)) {
					prefs.edit().putString("userpassword", pwd1).commit();
				}
				
				bundle.putString("resultCode", resultCode);
				bundle.putString("resultMsg", resultMsg);
				msg.setData(bundle);
			} catch (Exception e) {
				// Failures are reported as resultCode "-1" with the exception text, which
				// MyHandler treats like any other non-"00" code.
				bundle.putString("resultCode", "-1");
				bundle.putString("resultMsg", e.getMessage());
				msg.setData(bundle);
			}
			myHandler.sendMessage(msg);
		}
	}
}
