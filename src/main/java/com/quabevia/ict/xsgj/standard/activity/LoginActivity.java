/*
 * Logs a user in through the SOAP method UserLogin and hands the result to the home screen. A
 * button click shows a loading dialog and starts LoginThread, which calls the server off the main
 * thread. It posts one Message whose Bundle holds either the server's fields or a "-1" failure.
 * mHandler then dismisses the dialog and either shows the message or records the user and opens
 * MainActivity. The shared preferences file keeps the last user name between runs.
 */
package com.quabevia.ict.xsgj.standard.activity;

import java.util.Hashtable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

/**
 * Logs the user in (server.php UserLogin) and opens the home screen.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity {
	private static final String PREFS_NAME = "MyUserInfo";
	private EditText login_edit_username;
	private EditText login_edit_pwd;
	private Dialog myDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		login_edit_username = (EditText) findViewById(R.id.login_edit_username);
		login_edit_pwd = (EditText) findViewById(R.id.login_edit_pwd);
		// Pre-fills the user name that mHandler saved after the last successful login; it is "" on
		// the first run.
		login_edit_username.setText(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", ""));
		findViewById(R.id.login_btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog = MyProgressDialog.createLoadingDialog(LoginActivity.this, "正在登录");
				myDialog.setCancelable(true);
				myDialog.show();
				LoginThread(login_edit_username.getText().toString(), login_edit_pwd.getText().toString());
			}
		});
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch the views
	 * and the dialog, which LoginThread's worker thread cannot.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			myDialog.dismiss();
			// Only "00" counts as success; the "-1" set on a network or parse failure, and any
			// other server code, show resultMsg instead.
			if (!"00".equals(bundle.getString("resultCode"))) {
				Toast.makeText(LoginActivity.this, bundle.getString("resultMsg"), Toast.LENGTH_LONG).show();
				return;
			}
			getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("username", bundle.getString("username"))
					.putString("userpassword", bundle.getString("userpassword")).commit();
			pubApplication app = (pubApplication) getApplication();
			app.setUserName(bundle.getString("username"));
			app.setPower_code(bundle.getString("power_code"));
			app.setCompanyid(bundle.getString("company_id"));
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			// Passes the whole bundle on, so location_type and notice reach MainActivity even
			// though they are not stored here.
			intent.putExtras(bundle);
			startActivity(intent);
			// Closes the login screen so Back from the home screen does not return to it.
			finish();
		}
	};

	private void LoginThread(final String username, final String password) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				try {
					Hashtable<String, String> paras = new Hashtable<String, String>();
					paras.put("terminalCode", username);
					paras.put("password", password);
					XMLOperation xmlRet = new XMLOperation(new SoapCommunication().soapCommunication("server.php",
							"UserLogin", paras, 10000));
					// Copies the six answer fields under the same keys, looking each one up from
					// the document root.
					for (String key : new String[] { "resultCode", "resultMsg", "power_code", "location_type", "company_id",
							"notice" }) {
						bundle.putString(key, xmlRet.findFirstNodeValue(key, null));
					}
					bundle.putString("username", username);
					bundle.putString("userpassword", password);
				} catch (Exception e) {
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", "登录失败,请检查网络");
				}
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
