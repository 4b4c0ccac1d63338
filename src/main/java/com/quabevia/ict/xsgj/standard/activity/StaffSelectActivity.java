/*
 * Lets the user pick a department and then an employee from two spinners, then opens
 * LocationMapABCActivity either to locate that employee now (flag "a") or to show the employee's
 * track for a chosen date (flag "b"). Background threads each send one request to "ServerServlet"
 * and post the reply as a Message to MyHandler, which updates the views on the UI thread. The
 * steps run in a fixed order: departments load at start, choosing a department loads its
 * employees, and confirming opens the map at once or first loads the history. A reply counts as a
 * success only when its resultCode is "00"; otherwise its resultMsg is shown as a toast.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.adapter.SpinnerAdapter;
import com.quabevia.ict.xsgj.standard.model.SpinnerData;
import com.quabevia.ict.xsgj.standard.util.DateUtil;
import com.quabevia.ict.xsgj.standard.util.HttpCommunication;
import com.quabevia.ict.xsgj.standard.util.JavaBase64;
import com.quabevia.ict.xsgj.standard.view.DatePickWheelDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class StaffSelectActivity extends Activity {

	private Button locate_Ok_Button;
	private Button locate_Exit_Button;
	private Button date_button;
	private Spinner locate_selectcompanyemployee;
	private Spinner locate_selectcompanydepartment;
	private TextView title_name;
	private TextView txt_tip;
	private ImageButton btn_back;
	/**
	 * "a" selects live locating and "b" selects history; the flag sets the title texts, whether
	 * the date row shows and what confirm does. With any other value the layout keeps its default
	 * texts, and confirm does nothing after its checks.
	 */
	private String flag;
	private EditText et_date;
	/**
	 * The loading dialog currently shown; it is replaced when a history load starts, and MyHandler
	 * dismisses whatever it refers to after every reply.
	 */
	private Dialog myDialog;

	private static final String PREFS_NAME = "MyUserInfo";
	private DatePickWheelDialog datePickWheelDialog;
	private MyHandler myHandler;
	private MyLoadThread loadThread;
	private RelativeLayout rl_date;

	/**
	 * Message.what codes that tell MyHandler which request a reply belongs to.
	 */
	final private int LOAD_DEPARTMENT = 0;
	final private int LOAD_EMPLOYEE = 1;
	final private int LOAD_HISTORYLOCATE = 2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_people_locate);
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() is used without a null check, so the starting Intent must carry extras with
		// a "flag" entry.
		flag = bundle.getString("flag");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_name = (TextView) findViewById(R.id.title_name);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		date_button = (Button) findViewById(R.id.date_button);
		locate_Ok_Button = (Button) findViewById(R.id.locate_OK_button);
		locate_Exit_Button = (Button) findViewById(R.id.locate_Exit_button);
		et_date = (EditText) findViewById(R.id.et_date);
		locate_selectcompanyemployee = (Spinner) findViewById(R.id.locate_selectcompanyemployee);
		locate_selectcompanydepartment = (Spinner) findViewById(R.id.locate_selectcompanydepartment);
		rl_date = (RelativeLayout) findViewById(R.id.rl_date);

		if ("a".equals(flag)) {
			txt_tip.setText(getResources().getString(R.string.tip_locating));
			title_name.setText(getResources().getString(R.string.menu_locating));
			rl_date.setVisibility(View.GONE);
		} else if ("b".equals(flag)) {
			txt_tip.setText(getResources().getString(
					R.string.tip_historylocation));
			title_name.setText(getResources().getString(
					R.string.menu_historylocate));
			rl_date.setVisibility(View.VISIBLE);
		}
		locate_Ok_Button.setOnClickListener(buttonClickListener);
		locate_Exit_Button.setOnClickListener(buttonClickListener);
		btn_back.setOnClickListener(buttonClickListener);
		date_button.setOnClickListener(buttonClickListener);
		myDialog = MyProgressDialog.createLoadingDialog(StaffSelectActivity.this,"正在加载企业用户");
		myDialog.setCancelable(true);
		myDialog.show();
		// The handler must exist before the thread starts, because the thread posts to myHandler
		// when it finishes; created here with no looper argument, it binds to the UI thread, so
		// handleMessage may touch views.
		myHandler = new MyHandler();
		loadThread = new MyLoadThread();
		Thread nthread = new Thread(loadThread);
		nthread.setPriority(9);
		nthread.start();
		Calendar c = Calendar.getInstance();
		// getFormatTime returns "yyyy-MM-dd HH:mm"; the first 10 characters keep only the date,
		// which is the form the history request sends as location_time.
		et_date.setText(getFormatTime(c).substring(0, 10));
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.date_button:
				// A new picker is built on each tap; confirming writes only the date part of the
				// chosen calendar into et_date, so any chosen time is discarded.
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						StaffSelectActivity.this)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Calendar c = datePickWheelDialog
										.getSetCalendar();
								et_date.setText(getFormatTime(c).substring(0,
										10));
								datePickWheelDialog.dismiss();
							}
						}).setTitle("请选择日期与时间").setNegativeButton("取消", null)
						.create();
				datePickWheelDialog.show();
				break;
			case R.id.locate_OK_button:
				Bundle bundle = new Bundle();
				// Characters 8 and 9 of the decimal form of DateUtil.getLongTime() are read as the
				// hour of day; the check admits hours 8 through 17 only, so confirming at 18:00 or
				// later, or before 08:00, only shows a toast.
				String hour = String.valueOf(DateUtil.getLongTime()).substring(
						8, 10);
				if (Integer.parseInt(hour) >= 8 && Integer.parseInt(hour) < 18) {
					// An employee item with a non-null value must be selected, because that value
					// is sent on as the terminal code.
					if (locate_selectcompanyemployee.getSelectedItem() != null
							&& ((SpinnerData) locate_selectcompanyemployee.getSelectedItem())
							.getValue() != null) {
						if ("a".equals(flag)) {
							String cmpphonenum = ((SpinnerData) locate_selectcompanyemployee
									.getSelectedItem()).getValue();
							// For live locating, the map activity gets the employee value as
							// terminalCode right away, with no request from this screen.
							bundle.putString("terminalCode", cmpphonenum);
							bundle.putString("flag", "a");
							Intent locate_OK_intent = new Intent();
							locate_OK_intent.setClass(StaffSelectActivity.this,
									LocationMapABCActivity.class);
							locate_OK_intent.putExtras(bundle);
							startActivity(locate_OK_intent);
						} else if ("b".equals(flag)) {
							// History needs a server call first; the map opens only from
							// MyHandler, and only when that reply succeeds.
							myDialog = MyProgressDialog
									.createLoadingDialog(
											StaffSelectActivity.this,
											"正在加载历史轨迹");
							myDialog.setCancelable(true);
							myDialog.show();
							LoadHistoryLocateThread();
						}
					} else {
						Toast.makeText(StaffSelectActivity.this, "您选择的员工为空",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(StaffSelectActivity.this, "定位时间为:08:00~18:00",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.locate_Exit_button:
				finish();
				break;
			}
		}
	};

	/**
	 * Runs once, from onCreate, and posts a LOAD_DEPARTMENT message. On success the raw reply
	 * travels in "strRet" for the handler to parse; any exception, including unparseable JSON or a
	 * missing resultCode, becomes resultCode "-1" with a retry message.
	 */
	class MyLoadThread implements Runnable {

		@Override
		public void run() {
			Hashtable<String, String> paras = new Hashtable<String, String>();
			pubApplication app = (pubApplication) getApplication();
			Message msg = new Message();
			Bundle bundle = new Bundle();

			try {
				msg.what = LOAD_DEPARTMENT;
				paras.put("functiontype", "department_query");
				paras.put("session_username", app.getUserName());

				String strRet = "";
				HttpCommunication communication = new HttpCommunication();
				strRet = communication.communication(
						"ServerServlet", paras, 10000);

				JSONObject json = new JSONObject(strRet);
				String resultCode = json.getString("resultCode");
				bundle.putString("resultCode", resultCode);
				bundle.putString("strRet", strRet);
				msg.setData(bundle);
			} catch (Exception e) {
				bundle.putString("resultCode", "-1");
				bundle.putString("resultMsg", "获取部门失败,请重试");
				msg.setData(bundle);
			}

			myHandler.sendMessage(msg);

		}

	}

	/**
	 * Called on each department selection, and each call starts a new thread, so replies can
	 * arrive out of order. For that reason department_id goes into the bundle before the try, so
	 * MyHandler can match every reply, successful or failed, against the current selection.
	 */
	protected void LoadEmployeeThread(final String department_id) {
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Hashtable<String, String> paras = new Hashtable<String, String>();
				pubApplication app = (pubApplication) getApplication();
				Message msg = new Message();
				Bundle bundle = new Bundle();

				bundle.putString("department_id", department_id);
				try {
					msg.what = LOAD_EMPLOYEE;
					paras.put("functiontype", "getemployee2");
					paras.put("session_username", app.getUserName());
					// The parameter values here are sent as Base64 of their GB2312 bytes, while
					// functiontype and session_username are sent as plain strings; is_powerflag is
					// always "1".
					paras.put("department_id", JavaBase64.encode(
							department_id.getBytes("gb2312"), 0,
							department_id.getBytes("gb2312").length));
					paras.put("is_powerflag", JavaBase64.encode("1".getBytes(
							"gb2312"), 0, "1".getBytes("gb2312").length));
					String strRet = "";
					HttpCommunication communication = new HttpCommunication();
					strRet = communication.communication(
							"ServerServlet", paras, 10000);

					JSONObject json = new JSONObject(strRet);
					String resultCode = json.getString("resultCode");
					bundle.putString("resultCode", resultCode);
					bundle.putString("resultMsg", json.getString("resultMsg"));
					bundle.putString("strRet", strRet);
					msg.setData(bundle);
				} catch (Exception e) {
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", "获取员工失败,请重试");
					msg.setData(bundle);
				}
				myHandler.sendMessage(msg);
			}
		});
		mThread.setPriority(9);
		mThread.start();
	}

	/**
	 * Reads the selected employee and the date field when the thread runs, not when confirm was
	 * pressed. It sends them together with the password stored in the MyUserInfo preferences, each
	 * encoded as Base64 of its GB2312 bytes.
	 */
	protected void LoadHistoryLocateThread() {
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Hashtable<String, String> paras = new Hashtable<String, String>();
				pubApplication app = (pubApplication) getApplication();
				SharedPreferences sp = StaffSelectActivity.this
						.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				try {
					msg.what = LOAD_HISTORYLOCATE;
					paras.put("functiontype", "gethisaddress");
					paras.put("session_username", app.getUserName());
					paras.put("password", JavaBase64.encode(sp.getString(
							"userpassword", "").getBytes("gb2312"),
							0, sp.getString("userpassword", "")
									.getBytes("gb2312").length));
					paras.put("terminal_code", JavaBase64.encode(
							((SpinnerData) locate_selectcompanyemployee.getSelectedItem())
									.getValue().getBytes("gb2312"),
							0,
							((SpinnerData) locate_selectcompanyemployee.getSelectedItem())
									.getValue().getBytes("gb2312").length));
					paras.put("location_time", JavaBase64.encode(et_date
							.getText().toString().getBytes("gb2312"),
							0, et_date.getText().toString()
									.getBytes("gb2312").length));
					String strRet = "";
					HttpCommunication communication = new HttpCommunication();
					strRet = communication.communication(
							"ServerServlet", paras, 15000);
					JSONObject json = new JSONObject(strRet);
					String resultCode = json.getString("resultCode");
					bundle.putString("resultCode", resultCode);
					bundle.putString("resultMsg", json.getString("resultMsg"));
					bundle.putString("strRet", strRet);
					msg.setData(bundle);
				} catch (Exception e) {
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", "网络异常,请重试");
					msg.setData(bundle);
				}
				myHandler.sendMessage(msg);
			}
		});
		mThread.setPriority(9);
		mThread.start();
	}

	/**
	 * Receives every reply posted by the three loaders. Only the no-argument constructor is called
	 * here, which binds the handler to the thread that creates it.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以更新UI
			Bundle bundle = msg.getData();
			String strRet = bundle.getString("strRet");
			String resultMsg = bundle.getString("resultMsg");
			List<SpinnerData> lstStore = new ArrayList<SpinnerData>();
			// Only "00" counts as success; for any other code the views stay as they are and
			// resultMsg is toasted.
			if ("00".equals(bundle.getString("resultCode"))) {
				switch (msg.what) {
				case LOAD_DEPARTMENT:
					try {
						JSONObject json = new JSONObject(strRet);
						JSONArray department_query = new JSONArray(
								json.getString("department_query"));
						for (int i = 0; i < department_query.length(); i++) {
							JSONObject object = department_query
									.getJSONObject(i);
							String id = object.getString("id");
							String department_name = object
									.getString("department_name");
							// replace removes every "id" in the string, so an id of "id12" becomes
							// "12"; that value is what LoadEmployeeThread sends. A JSON error ends
							// the loop but keeps the departments parsed so far.
							SpinnerData c = new SpinnerData(id.replace("id", ""),
									department_name);
							lstStore.add(c);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					final SpinnerAdapter myAdapter = new SpinnerAdapter(
							StaffSelectActivity.this, lstStore);
					
					locate_selectcompanydepartment.setPrompt("选择部门");
					locate_selectcompanydepartment.setAdapter(myAdapter);
					// Each selection starts a fresh employee request for the department then
					// selected.
					locate_selectcompanydepartment
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									String departmentId = ((SpinnerData) locate_selectcompanydepartment
											.getSelectedItem()).getValue();
									LoadEmployeeThread(departmentId);
								}

								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});
					break;
				case LOAD_EMPLOYEE:
					// a reply for a department that is no longer selected is dropped
					if (!((SpinnerData) locate_selectcompanydepartment.getSelectedItem()).getValue()
							.equals(bundle.getString("department_id"))) {
						break;
					}
					// Employees are first gathered as key/value maps so they can be sorted by name
					// before they become spinner items.
					try {
						JSONObject json = new JSONObject(strRet);
						JSONArray getemployee = new JSONArray(
								json.getString("getemployee2"));
						ArrayList<HashMap<String,String>> employee_list = new ArrayList<HashMap<String,String>>();
						for (int i = 0; i < getemployee.length(); i++) {
							JSONObject object = getemployee.getJSONObject(i);
							String id = object.getString("id");
							String employee_name = object.getString("employee_name");
							HashMap<String,String> hashmap = new HashMap<String,String>();
							hashmap.put("key", id.replace("id", ""));
							hashmap.put("value", employee_name);
							employee_list.add(hashmap);
						}
						// Collections.sort is stable, so names the comparator ranks equal keep the
						// order the server sent.
						Collections.sort(employee_list, comparator);
						for (int i = 0; i < employee_list.size(); i++) {
							SpinnerData c = new SpinnerData(employee_list.get(i).get("key"),
								employee_list.get(i).get("value"));
                            lstStore.add(c);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final SpinnerAdapter mAdapter = new SpinnerAdapter(
							StaffSelectActivity.this, lstStore);

					locate_selectcompanyemployee.setPrompt("选择员工");
					// Setting a new adapter discards the previous department's employees.
					locate_selectcompanyemployee.setAdapter(mAdapter);
					break;
				case LOAD_HISTORYLOCATE:
					// The whole reply bundle (resultCode, resultMsg and the raw strRet) goes to
					// the map activity, with flag "b" added so it shows history.
					bundle.putString("flag", "b");
					Intent locate_OK_intent = new Intent();
					locate_OK_intent.setClass(StaffSelectActivity.this,LocationMapABCActivity.class);
					locate_OK_intent.putExtras(bundle);
					startActivity(locate_OK_intent);
					break;
				}

			} else {
				Toast.makeText(StaffSelectActivity.this, resultMsg,Toast.LENGTH_LONG).show();
			}
			// Runs after every message, including employee replies, which show no dialog of their
			// own.
			myDialog.dismiss();
		}
	}

	/**
	 * Orders names by the pinyin of their characters. At the first position where the characters
	 * differ, each character's first Hanyu Pinyin reading is compared as a string, e.g. 李 "li3"
	 * before 王 "wang2", so 李四 sorts ahead of 王五. If either character has no reading, as with a
	 * Latin letter or a digit, the char values are subtracted, which puts 'A' (65) before any
	 * Chinese character. Homophones such as 张 and 章, both "zhang1", fall through to the next
	 * position.
	 */
	private Comparator<HashMap<String,String>> comparator = new Comparator<HashMap<String,String>>() {
		@Override
		public int compare(HashMap<String,String> lhs, HashMap<String,String> rhs) {
			for (int i = 0; i < lhs.get("value").length(); i++) {
				if (!(i < rhs.get("value").length()))
					break;
				int codePoint1 = lhs.get("value").charAt(i);
				int codePoint2 = rhs.get("value").charAt(i);
				if (Character.isSupplementaryCodePoint(codePoint1)
						|| Character.isSupplementaryCodePoint(codePoint2))
					i++;// surrogate pairs 支持增补字符
				if (codePoint1 != codePoint2) {
					if (Character.isSupplementaryCodePoint(codePoint1)
							|| Character.isSupplementaryCodePoint(codePoint2))
						return codePoint1 - codePoint2;// int相减
					String pinyin1 = pinyin((char) codePoint1);
					String pinyin2 = pinyin((char) codePoint2);
					if (pinyin1 == null || pinyin2 == null)
						return codePoint1 - codePoint2;// int相减
					if (!pinyin1.equals(pinyin2)) {
						return pinyin1.compareTo(pinyin2);// String按拼音比较
					}
				}
			}
			// When every shared position ties, the shorter name sorts first, e.g. 王 before 王五;
			// names of equal length that tie return 0.
			return lhs.get("value").length() - rhs.get("value").length();// int相减
		}

		// Only the first reading is used for a character that has several; returns null when
		// pinyin4j has no Chinese reading for it.
		public String pinyin(char c) {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
			return pinyins == null ? null : pinyins[0];
		}
	};

	/**
	 * Pads each field to two digits with the DecimalFormat pattern "00" and leaves the year
	 * unpadded. Calendar.MONTH counts from zero, hence month + 1, so month index 0 prints as "01",
	 * and hour 7 with minute 5 prints as "07:05".
	 */
	public static String getFormatTime(Calendar calendar) {
		String parten = "00";
		DecimalFormat decimal = new DecimalFormat(parten);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		return year + "-" + decimal.format(month + 1) + "-"
				+ decimal.format(day) + " " + decimal.format(hour) + ":"
				+ decimal.format(minute);
	}
}
