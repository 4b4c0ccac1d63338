/*
 * Sends a title and a text to NdgsgsServlet as either a suggestion-box entry (flag "a") or a work
 * log (any other flag). The OK button shows a dialog and starts LoadSubmitThread. That thread
 * encodes every field with encode and posts the servlet's JSON answer, or a local failure, to
 * mHandler on the main thread. The screen closes only on success.
 */
package com.quabevia.ict.xsgj.standard.activity;

import java.util.Hashtable;

import org.json.JSONObject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

/**
 * Uploads a work log (flag "b") or a suggestion-box entry (flag "a"): title and content.
 */
@SuppressLint("HandlerLeak")
public class WorkPlanUploadActivity extends Activity {
	private EditText plan_name;
	private EditText plan_content;
	private Dialog myDialog;
	private String flag;
	private final int LOAD_SUBMIT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_workplan);
		// The flag picks the title here and is also sent as up_type, so the caller decides what
		// kind of entry is sent.
		flag = getIntent().getExtras().getString("flag");
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString("a".equals(flag) ? R.string.menu_suggestionbox : R.string.workplan_up));
		plan_name = (EditText) findViewById(R.id.plan_name);
		plan_content = (EditText) findViewById(R.id.plan_content);
		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.plan_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog = MyProgressDialog.createLoadingDialog(WorkPlanUploadActivity.this, "正在提交数据");
				myDialog.setCancelable(true);
				myDialog.show();
				LoadSubmitThread(plan_name.getText().toString(), plan_content.getText().toString());
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			myDialog.dismiss();
			// The message is shown on success and on failure alike. On failure the screen stays
			// open with the entered text kept for a retry.
			Toast.makeText(WorkPlanUploadActivity.this, bundle.getString("resultMsg"), Toast.LENGTH_SHORT).show();
			if ("00".equals(bundle.getString("resultCode"))) {
				finish();
			}
		}
	};

	/**
	 * Encodes text as gb2312 bytes and then as Base64; for example, "a" becomes the single byte
	 * 0x61 and then "YQ==".
	 */
	private static String encode(String value) throws Exception {
		byte[] bytes = value.getBytes("gb2312");
		return JavaBase64.encode(bytes, 0, bytes.length);
	}

	private void LoadSubmitThread(final String title, final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				try {
					msg.what = LOAD_SUBMIT;
					Hashtable<String, String> paras = new Hashtable<String, String>();
					paras.put("functiontype", "add_yjxinf");
					paras.put("session_username", ((pubApplication) getApplication()).getUserName());
					// A missing "flag" extra makes encode throw, which ends in the local failure
					// message.
					paras.put("up_type", encode(flag));
					paras.put("title", encode(title));
					paras.put("content", encode(content));
					// The answer must be a JSON object holding both resultCode and resultMsg; a
					// missing key throws and produces the local failure.
					JSONObject json = new JSONObject(new HttpCommunication().communication("NdgsgsServlet", paras, 10000));
					bundle.putString("resultCode", json.getString("resultCode"));
					bundle.putString("resultMsg", json.getString("resultMsg"));
				} catch (Exception e) {
					// Any exception, whether from the network or from parsing, reports "-1" with a
					// local message.
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", "提交失败,请重试");
				}
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
