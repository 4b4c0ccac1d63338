/*
 * Lets the user pick a time range, or a month for the inventory report, plus a department and an
 * employee. It then runs the chosen report query off the main thread and opens the matching report
 * screen with the server's reply. The "flag" intent extra decides which inputs are visible and
 * which of four query methods the OK button starts. onCreate starts a department load; its reply
 * fills the department spinner, and each department selection starts an employee load that fills
 * the employee spinner. Every worker thread packs its outcome into a Bundle and posts a Message to
 * mHandler, which on the main thread fills a spinner, starts the next activity or shows a toast,
 * and closes the loading dialog for all but employee replies.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.activity.R;
import com.quabevia.ict.xsgj.standard.adapter.SpinnerAdapter;
import com.quabevia.ict.xsgj.standard.model.SpinnerData;
import com.quabevia.ict.xsgj.standard.activity.pubApplication;
import com.quabevia.ict.xsgj.standard.util.HttpCommunication;
import com.quabevia.ict.xsgj.standard.util.JavaBase64;
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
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

/**
 * Suppresses the lint warning for mHandler, an anonymous Handler subclass that holds a reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class DateSelectActivity extends Activity {
	
	private ImageButton btn_back;
    private TextView title_name,txt_tip;
    
    private Button start_date_button,end_date_button,Ok_Button,month_button;
    private EditText et_start_date,et_end_date,et_month;
    private RelativeLayout rl_start_date,rl_end_date,rl_month;
    private LinearLayout layout_employee;
    private Spinner locate_selectcompanyemployee,locate_selectcompanydepartment;
    private MyLoadThread loadThread;
    /**
     * Loading dialog shared by the department load and whichever report query is running; onCreate
     * and the OK button each replace it, and mHandler dismisses whichever instance the field holds
     * when a reply arrives.
     */
    private Dialog myDialog;
    
    /**
     * Shared by the three picker buttons; each positive-button listener reads this field rather
     * than a local, so it acts on the dialog most recently built.
     */
    private DatePickWheelDialog datePickWheelDialog;
    
	/**
	 * Message.what codes that tell mHandler which worker produced a reply; the switch there
	 * depends on them staying distinct.
	 */
	final private int LOAD_SIGN = 0;
	final private int LOAD_ORDER = 1;
	final private int LOAD_INVENTORY = 2;
	final private int LOAD_SALES_VOLUME = 3;
	final private int LOAD_DEPARTMENT = 4;
	final private int LOAD_EMPLOYEE = 5;
	
	/**
	 * Report kind from the launching intent; "signin", "order", "inventory" and "sale" each select
	 * a query, and "inventory" also switches the form to a month input.
	 */
	private String flag = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_time_select);
		
		// Read before the views are configured because the visibility branch below and the OK
		// button's dispatch both depend on it.
		flag = getIntent().getExtras().getString("flag");
		
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_name = (TextView) findViewById(R.id.title_name);
		txt_tip = (TextView)findViewById(R.id.txt_tip);
		start_date_button = (Button) findViewById(R.id.start_date_button);
		end_date_button = (Button) findViewById(R.id.end_date_button);
		Ok_Button = (Button) findViewById(R.id.ok_button);
		month_button = (Button) findViewById(R.id.month_button);
		
		et_start_date = (EditText) findViewById(R.id.et_start_date);
		et_end_date = (EditText) findViewById(R.id.et_end_date);
		et_month = (EditText) findViewById(R.id.et_month);

		rl_start_date = (RelativeLayout)findViewById(R.id.rl_start_date);
		rl_end_date = (RelativeLayout)findViewById(R.id.rl_end_date);
		layout_employee = (LinearLayout)findViewById(R.id.layout_employee);
		rl_month = (RelativeLayout)findViewById(R.id.rl_month);
		
		locate_selectcompanyemployee = (Spinner)findViewById(R.id.locate_selectcompanyemployee);
		locate_selectcompanydepartment = (Spinner)findViewById(R.id.locate_selectcompanydepartment);
		
		title_name.setText(getResources().getString(R.string.date_select));
		
        Ok_Button.setOnClickListener(buttonClickListener);
        btn_back.setOnClickListener(buttonClickListener);
        
        start_date_button.setOnClickListener(buttonClickListener);
        end_date_button.setOnClickListener(buttonClickListener);
        month_button.setOnClickListener(buttonClickListener);
        
        // Inventory is queried by month, so only the month row shows; every other flag uses a
        // start and an end date-time.
        if("inventory".equals(flag)){
    		rl_month.setVisibility(View.VISIBLE);
    		rl_start_date.setVisibility(View.GONE);
    		rl_end_date.setVisibility(View.GONE);
    		
    		txt_tip.setText(getResources().getString(R.string.tip_month_select));
    		
    	}else{
    		rl_month.setVisibility(View.GONE);
    		rl_start_date.setVisibility(View.VISIBLE);
    		rl_end_date.setVisibility(View.VISIBLE);
    		
    		txt_tip.setText(getResources().getString(R.string.tip_date_select));
    	}
        
        pubApplication app = (pubApplication)getApplication();
		// For power code "800" or "500" the employee picker is hidden, and LoadSigninFormThread
		// sends an empty employee_id for the same two codes, so these checks must stay in step.
		if(("800".equals(app.getPower_code()))|| 
           ("500".equals(app.getPower_code()))){
			layout_employee.setVisibility(View.GONE);
		}

		// Shown before the department thread starts; mHandler dismisses it when the
		// LOAD_DEPARTMENT reply, success or failure, is handled.
		myDialog = MyProgressDialog.createLoadingDialog(this, "正在加载企业用户");   
		myDialog.setCancelable(true);
		myDialog.show();
		
		loadThread = new MyLoadThread();
		Thread thread = new Thread(loadThread);
		thread.setPriority(9);
		thread.start();
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		String current_date = getFormatTime(c);
		String current_month = String.valueOf(mYear)+"-";
		// Pads single-digit months so the text has the same yyyy-MM shape the month picker writes,
		// e.g. month 3 gives "-03".
		if(mMonth <=9 ){
			current_month = current_month + "0"+String.valueOf(mMonth);
			
		}else{
			current_month = current_month +String.valueOf(mMonth);	
		}
		// Start and end default to the same current minute, and the month defaults to the current
		// month.
		et_start_date.setText(current_date);
		et_end_date.setText(current_date);
		et_month.setText(current_month);
	}
	
	/**
	 * Builds "yyyy-MM-dd HH:mm"; Calendar.MONTH counts from 0, so 1 is added, and DecimalFormat
	 * "00" pads each part to two digits. Example: MONTH 2, DATE 5, HOUR_OF_DAY 9, MINUTE 7 give
	 * "-03-05 09:07" after the year, which is not padded.
	 */
	public static String getFormatTime(Calendar c){  
		  String parten = "00";  
		  DecimalFormat decimal = new DecimalFormat(parten);
		 
		  int year = c.get(Calendar.YEAR);  
		  int month = c.get(Calendar.MONTH);  
		  int day = c.get(Calendar.DATE);  
		  int hour = c.get(Calendar.HOUR_OF_DAY);  // 24 hour
		  int minute = c.get(Calendar.MINUTE);  
		 
		  return year+"-"+decimal.format(month+1)+"-"+decimal.format(day)
				  +" "+decimal.format(hour)+":"+decimal.format(minute);  
	 }
	
	/**
	 * One listener serves all five buttons, switching on the view id.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener(){
		
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.btn_back:
					finish();
					break;
				case R.id.start_date_button:
					// A new dialog is built on every click and stored in the shared field before
					// show, so the positive listener below reads the instance it belongs to.
					datePickWheelDialog = new DatePickWheelDialog.Builder(DateSelectActivity.this)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Calendar c = datePickWheelDialog.getSetCalendar();
							et_start_date.setText(getFormatTime(c));
							datePickWheelDialog.dismiss();
						}
					})
					.setTitle("请选择日期与时间")
					.setNegativeButton("取消", null)
					.create();
					datePickWheelDialog.show();	
					break;
				case R.id.end_date_button:
					datePickWheelDialog = new DatePickWheelDialog.Builder(DateSelectActivity.this)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Calendar c = datePickWheelDialog.getSetCalendar();
							et_end_date.setText(getFormatTime(c));
							datePickWheelDialog.dismiss();
						}
					})
					.setTitle("请选择日期与时间")
					.setNegativeButton("取消", null)
					.create();
					datePickWheelDialog.show();
					break;
				case R.id.month_button:
					datePickWheelDialog = new DatePickWheelDialog.Builder(DateSelectActivity.this)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Calendar c = datePickWheelDialog.getSetCalendar();
							// Keeps the first seven characters, "yyyy-MM" for a four-digit year,
							// so the text matches the month set in onCreate; the picked day and
							// time are dropped.
							et_month.setText(getFormatTime(c).substring(0, 7));
							datePickWheelDialog.dismiss();
						}
					})
					.setTitle("请选择日期与时间")
					.setNegativeButton("取消", null)
					.create();
					datePickWheelDialog.show();
					break;
				case R.id.ok_button:
					// Only the start field is checked for emptiness; the end date and month fields
					// are sent as they are.
					if("".equals(et_start_date.getText().toString())) {
						Toast.makeText(DateSelectActivity.this, "请选择起始时间", Toast.LENGTH_LONG).show();			
					}else {
							
						// Replaces the earlier dialog reference; mHandler dismisses this one when
						// the report thread's reply arrives.
						myDialog = MyProgressDialog.createLoadingDialog(DateSelectActivity.this, "正在加载数据");   
						myDialog.setCancelable(true);
						myDialog.show();
						// Each query thread tags its reply with a matching LOAD_* code, which
						// decides the activity mHandler opens.
						if("signin".equals(flag)){
							LoadSigninFormThread();
						}else if("order".equals(flag)){
							LoadOrderFormThread();
						}else if("inventory".equals(flag)){
							LoadInventoryFormThread();
						}else if("sale".equals(flag)){
							LoadSaleVolumeFormThread();
						}
				}
					break;
				default:
					break;
			}
		}
    };
	
    /**
     * Fetches the department list, started once from onCreate. A message is always sent: on
     * success it carries the server's own resultCode and the raw reply in "strRet" for mHandler to
     * parse; if the call or JSON parsing throws, it carries "-1" and a retry prompt.
     */
    class MyLoadThread implements Runnable {   
    	
		public void run() {		
			
			Hashtable<String,String> paras = new Hashtable<String,String>();
			pubApplication app = (pubApplication)getApplication();
			
			Message msg = new Message();
			Bundle bundle = new Bundle();
			
			try{
				
				msg.what = LOAD_DEPARTMENT;
	
				paras.put("functiontype", "department_query");
				paras.put("session_username", app.getUserName());
				HttpCommunication httpComm = new HttpCommunication();
				String strRet = httpComm.communication("ServerServlet",paras,10000);
				JSONObject json = new JSONObject(strRet);
				String resultCode = json.getString("resultCode");

				bundle.putString("resultCode",resultCode);
				bundle.putString("strRet", strRet);

				msg.setData(bundle);
				
			}catch(Exception e){
				
				bundle.putString("resultCode", "-1");
				bundle.putString("resultMsg", "获取部门失败,请重试");
				
				msg.setData(bundle);
			}
			
			mHandler.sendMessage(msg);	
		}
    }   
    
    /**
     * Called on each department selection; each call starts a fresh thread, so quick changes can
     * leave several replies in flight, and whichever reply mHandler handles last sets the employee
     * spinner's contents.
     */
    protected void LoadEmployeeThread(final String department_id){
		
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Hashtable<String,String> paras = new Hashtable<String,String>();
				pubApplication app = (pubApplication)getApplication();
				
				Message msg = new Message();
				Bundle bundle = new Bundle();
				try{
					msg.what = LOAD_EMPLOYEE;

					paras.put("functiontype", "getemployee2");
					paras.put("session_username", app.getUserName());
					// Each value is encoded to GB2312 bytes and then Base64 before sending; the
					// bytes are produced twice, once for the data and once for its length. The
					// sign-in query encodes its parameters the same way.
					paras.put("department_id", JavaBase64.encode(department_id.getBytes("gb2312"),0,department_id.getBytes("gb2312").length));
					paras.put("is_powerflag", JavaBase64.encode("1".getBytes("gb2312"),0,"1".getBytes("gb2312").length));
					
					HttpCommunication httpComm = new HttpCommunication();
					String strRet = httpComm.communication("ServerServlet",paras,10000);
					JSONObject json = new JSONObject(strRet);
					
					String resultCode = json.getString("resultCode");
					
					bundle.putString("resultCode",resultCode);
					// getString throws JSONException if the reply lacks resultMsg, which routes to
					// the catch block and reports "-1".
					bundle.putString("resultMsg", json.getString("resultMsg"));
					bundle.putString("strRet", strRet);
					
					msg.setData(bundle);
				}catch(Exception e){
					
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", "获取员工失败,请重试");
					
					msg.setData(bundle);
				}
				
				mHandler.sendMessage(msg);	
			}
		});

		mThread.setPriority(9);
		mThread.start();
	}
    
    /**
	 * 加载数据
	 * */
	private void LoadSigninFormThread(){
		// Sign-in query over HTTP. It reads the spinner selections from this worker thread; if a
		// spinner has no selected item the cast value is null, the call on it throws, and the
		// catch reports "-1". Any reply that returns without an exception is marked "00" without
		// inspecting its content.
		Thread mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				Hashtable<String,String> paras = new Hashtable<String,String>();
				pubApplication app = (pubApplication)getApplication();
				msg.what = LOAD_SIGN;
				try{
					paras.put("functiontype", "gettimecardlog");
					paras.put("session_username", app.getUserName());
					
					// Same power codes that hide the employee layout in onCreate; for them no
					// employee is chosen, so an empty id is sent.
					if(("800".equals(app.getPower_code()))|| ("500".equals(app.getPower_code()))){
						paras.put("employee_id","");
					}else{
						paras.put("employee_id", JavaBase64.encode(((SpinnerData) locate_selectcompanyemployee.getSelectedItem()).getValue().getBytes("gb2312"), 0, ((SpinnerData) locate_selectcompanyemployee.getSelectedItem()).getValue().getBytes("gb2312").length));
					}
					
					paras.put("department_id", JavaBase64.encode(((SpinnerData) locate_selectcompanydepartment.getSelectedItem()).getValue().getBytes("gb2312"), 0, ((SpinnerData) locate_selectcompanydepartment.getSelectedItem()).getValue().getBytes("gb2312").length));
					// Removing dashes keeps the time part, so "yyyy-MM-dd HH:mm" is sent as
					// "yyyyMMdd HH:mm" before encoding.
					paras.put("begin_date", JavaBase64.encode(et_start_date.getText().toString().replace("-", "").getBytes("gb2312"), 0, et_start_date.getText().toString().replace("-", "").getBytes("gb2312").length));
					paras.put("end_date", JavaBase64.encode(et_end_date.getText().toString().replace("-", "").getBytes("gb2312"), 0, et_end_date.getText().toString().replace("-", "").getBytes("gb2312").length));
					// Passes 15000 where the spinner loads pass 10000 and the SOAP report queries
					// pass 30000.
					String strRet = new HttpCommunication().communication("ServerServlet",paras, 15000);
					bundle.putString("strRet", strRet);
					bundle.putString("resultCode", "00");
					bundle.putString("resultMessage", "SUCCESS");
					msg.setData(bundle);
				}catch(Exception e){
					e.printStackTrace();
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMessage", "查询失败,请重试");
					msg.setData(bundle);
				}
				
				mHandler.sendMessage(msg);
			}
		});

		mThread.setPriority(9);
		mThread.start();
	}
	
	/**
	 * Order query over SOAP; unlike the sign-in query, the dates go as plain text without Base64,
	 * and any reply returned without an exception is marked "00".
	 */
	private void LoadOrderFormThread(){
		Thread mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				Hashtable<String,String> paras = new Hashtable<String,String>();
				pubApplication app = (pubApplication)getApplication();
				
				msg.what = LOAD_ORDER;
				try{		
					paras.put("session_username", app.getUserName());
					paras.put("begin_date", et_start_date.getText().toString().replace("-", ""));
					paras.put("end_date", et_end_date.getText().toString().replace("-", ""));
					
					String strRet = new SoapCommunication().soapCommunication("xsserver.php","ddcx",paras, 30000);
					
					bundle.putString("strRet", strRet);
					bundle.putString("resultCode", "00");
					bundle.putString("resultMessage", "SUCCESS");
					msg.setData(bundle);
				}catch(Exception e){
					e.printStackTrace();
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMessage", "查询失败");
					msg.setData(bundle);
				}
				
				mHandler.sendMessage(msg);
			}
		});

		mThread.setPriority(9);
		mThread.start();
	}
	
	/**
	 * Inventory query over SOAP by month only; "yyyy-MM" from the month field becomes "yyyyMM",
	 * and the date fields are not read.
	 */
	private void LoadInventoryFormThread(){
		Thread mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {

				Message msg = new Message();
				Bundle bundle = new Bundle();
				Hashtable<String,String> paras = new Hashtable<String,String>();
				pubApplication app = (pubApplication)getApplication();
			
				msg.what = LOAD_INVENTORY;
				try{		
					paras.put("session_username", app.getUserName());
					paras.put("cx_month", et_month.getText().toString().replace("-", ""));

					String strRet = new SoapCommunication().soapCommunication("xsserver.php","kccx",paras, 30000);
					
					bundle.putString("strRet", strRet);
					bundle.putString("resultCode", "00");
					bundle.putString("resultMessage", "SUCCESS");
					msg.setData(bundle);
				}catch(Exception e){
					e.printStackTrace();
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMessage", "查询失败");
					msg.setData(bundle);
				}
				
				mHandler.sendMessage(msg);
			}
		});

		mThread.setPriority(9);
		mThread.start();
	}
	
	/**
	 * Sales query over SOAP with the same start and end date text as the order query, plus an
	 * empty up_type.
	 */
	private void LoadSaleVolumeFormThread(){
		Thread mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				Hashtable<String,String> paras = new Hashtable<String,String>();
				pubApplication app = (pubApplication)getApplication();
				
			
				msg.what = LOAD_SALES_VOLUME;
				try{		
					paras.put("session_username", app.getUserName());
					paras.put("begin_date", et_start_date.getText().toString().replace("-", ""));
					paras.put("end_date", et_end_date.getText().toString().replace("-", ""));
					paras.put("up_type", "");

					String strRet = new SoapCommunication().soapCommunication("xsserver.php","xscx",paras, 30000);
					
					bundle.putString("strRet", strRet);
					bundle.putString("resultCode", "00");
					bundle.putString("resultMessage", "SUCCESS");
					msg.setData(bundle);
				}catch(Exception e){
					e.printStackTrace();
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMessage", "查询失败");
					msg.setData(bundle);
				}
				
				mHandler.sendMessage(msg);
			}
		});

		mThread.setPriority(9);
		mThread.start();
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the main looper and
	 * may update views; worker threads only post to it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			final Bundle bundle = msg.getData();
			// Added so every activity started below receives the report kind along with the reply
			// and query_time.
			bundle.putString("flag", flag);
			String resultCode = bundle.getString("resultCode");
			String resultMsg = bundle.getString("resultMsg");
			if(resultMsg == null){
				// 报表查询线程的错误信息放在 resultMessage 中
				resultMsg = bundle.getString("resultMessage");
			}
			
			// Only "00" counts as success; any other code, including "-1" from a caught exception,
			// shows resultMsg as a toast.
			if((resultCode != null)&&resultCode.equals("00")){
				switch(msg.what){
				// The department id is passed on as plain text here, while the query itself sent
				// it Base64-encoded. Unlike the other reports, this activity is not finished, so
				// going back returns to the form.
				case LOAD_SIGN:
					Intent signinIntent = new Intent();
					bundle.putString("query_time", et_start_date.getText().toString()+" ~ "+et_end_date.getText().toString());
					bundle.putString("department_id", ((SpinnerData) locate_selectcompanydepartment.getSelectedItem()).getValue());
					signinIntent.putExtras(bundle);
					signinIntent.setClass(DateSelectActivity.this, SigninFormActivity.class);
					startActivity(signinIntent);
					break;
					
				// The order, inventory and sales cases finish this activity after starting the
				// report screen.
				case LOAD_ORDER:
					Intent orderIntent = new Intent();
					bundle.putString("query_time", et_start_date.getText().toString()+" ~ "+et_end_date.getText().toString());
					orderIntent.putExtras(bundle);
					
					orderIntent.setClass(DateSelectActivity.this, OrderFormActivity.class);
			        DateSelectActivity.this.startActivity(orderIntent);
			        DateSelectActivity.this.finish();
					break;
					
				case LOAD_INVENTORY:
					Intent inventoryIntent = new Intent();
					// Inventory passes the month text alone as query_time; the other reports join
					// start and end with " ~ ".
					bundle.putString("query_time", et_month.getText().toString());
					inventoryIntent.putExtras(bundle);
					
					inventoryIntent.setClass(DateSelectActivity.this, InventoryFormActivity.class);
			        DateSelectActivity.this.startActivity(inventoryIntent);
			        DateSelectActivity.this.finish();
					break;
				case LOAD_SALES_VOLUME:
					Intent salesVolumeIntent = new Intent();
					bundle.putString("query_time", et_start_date.getText().toString()+" ~ "+et_end_date.getText().toString());
					salesVolumeIntent.putExtras(bundle);
					
					salesVolumeIntent.setClass(DateSelectActivity.this, SalesVolumeFormActivity.class);
			        DateSelectActivity.this.startActivity(salesVolumeIntent);
			        DateSelectActivity.this.finish();
					break;
				case LOAD_DEPARTMENT:
					// If parsing throws partway, the departments added before the error are still
					// shown; a reply with none yields an empty spinner.
					List<SpinnerData> lstDepartment = new ArrayList<SpinnerData>(); 
					
					try {
						String strRet = bundle.getString("strRet");
						
						JSONObject json = new JSONObject(strRet);
						JSONArray department_query = new JSONArray(json.getString("department_query"));
						
						for(int i=0;i<department_query.length();i++){
							
                            JSONObject object = department_query.getJSONObject(i);
                            
                           
                            String id = object.getString("id");
                            String department_name = object.getString("department_name");
                        
                            // Removes every "id" substring from the raw id, e.g. "id12" becomes
                            // "12", which is the value later sent as department_id.
                            SpinnerData c = new SpinnerData(id.replace("id", ""), department_name);
                            lstDepartment.add(c);
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					SpinnerAdapter myAdapter = new SpinnerAdapter(DateSelectActivity.this, lstDepartment);

					locate_selectcompanydepartment.setPrompt("选择部门");
					locate_selectcompanydepartment.setAdapter(myAdapter);
					// The employee list follows the department choice: each selection passes that
					// department's value to LoadEmployeeThread.
					locate_selectcompanydepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
							String departmentId = ((SpinnerData) locate_selectcompanydepartment.getSelectedItem()).getValue();
							
							LoadEmployeeThread(departmentId);
						}
						public void onNothingSelected(AdapterView<?> parent) {
				           
						}
					});
					break;
					
				case LOAD_EMPLOYEE:
					
					List<SpinnerData> lstEmployee = new ArrayList<SpinnerData>(); 
					
					try {
						String strRet = bundle.getString("strRet");
						
						JSONObject key = new JSONObject(strRet);
						
						JSONObject json = new JSONObject(strRet);
						JSONArray getemployee = new JSONArray(json.getString("getemployee2"));
						
						ArrayList<HashMap<String, String>> employee_list = new ArrayList<HashMap<String,String>>();
						
						for(int i=0;i<getemployee.length();i++){
							
                            JSONObject object = getemployee.getJSONObject(i);
                            
                            String id = object.getString("id");
                            String employee_name = object.getString("employee_name");
                          
                            HashMap<String, String> hashmap = new HashMap<String, String>();
                        	hashmap.put("key", id.replace("id", ""));
                        	hashmap.put("value", employee_name);
                        	employee_list.add(hashmap);
                        }
						// Sorted by display name before being turned into SpinnerData, so the
						// employee spinner lists names in the order the comparator below defines.
						Collections.sort(employee_list, comparator);
						
						for(int i=0;i<employee_list.size();i++){
							SpinnerData c = new SpinnerData(employee_list.get(i).get("key"), employee_list.get(i).get("value"));
                        	lstEmployee.add(c);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

					SpinnerAdapter mAdapter = new SpinnerAdapter(DateSelectActivity.this, lstEmployee);

					locate_selectcompanyemployee.setPrompt("选择员工");
					locate_selectcompanyemployee.setAdapter(mAdapter);
					
					break;
				default:
					break;
				}
				
			}else{
				Toast.makeText(DateSelectActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
			}
			// The loading dialog is dismissed after every message, whether it succeeded or failed.
			// Employee loads show no dialog, so their replies leave a report's dialog open.
			if (msg.what != LOAD_EMPLOYEE) {
				myDialog.dismiss();
			}
		};
    };
    
  //根据中文名进行排序
    private Comparator<HashMap<String,String>> comparator = new Comparator<HashMap<String,String>>() {
		// Walks both names position by position. At the first differing pair of characters it
		// compares their first pinyin readings when both have one, and otherwise compares
		// character codes. Characters with the same reading, such as two homophones, do not decide
		// the order, so the walk continues to the next position.
		public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
            for (int i = 0; i < lhs.get("value").length() && i < rhs.get("value").length(); i++) {
                int codePoint1 = lhs.get("value").charAt(i);
                int codePoint2 = rhs.get("value").charAt(i);
                if (Character.isSupplementaryCodePoint(codePoint1)
                        || Character.isSupplementaryCodePoint(codePoint2)) {
                    i++;
                }
                //比较简单的字母排序
                if (codePoint1 != codePoint2) {
                    if (Character.isSupplementaryCodePoint(codePoint1)
                        || Character.isSupplementaryCodePoint(codePoint2)) {
                        return codePoint1 - codePoint2;
                    }
                    // Example: for "张" and "李", toHanyuPinyinStringArray yields readings with a
                    // tone digit, such as "zhang1" and "li3"; String.compareTo puts "li3" first,
                    // so the name starting with "李" sorts earlier.
                    String pinyin1 = pinyin((char) codePoint1);
                    String pinyin2 = pinyin((char) codePoint2);
                    if (pinyin1 != null && pinyin2 != null) {
                        if (!pinyin1.equals(pinyin2)) {
                            return pinyin1.compareTo(pinyin2);
                        }
                    } else {
                        //没有拼音的字符按编码比较
                        return codePoint1 - codePoint2;
                    }
                }
            }
            // Reached when every compared position ties; the shorter name sorts first, e.g. "ab"
            // against "abc" returns 2 - 3 = -1.
            return lhs.get("value").length() - rhs.get("value").length();
        }

        // Only the first reading is used for a character with several; the helper returns null for
        // characters without a Chinese reading, such as Latin letters or digits, and this method
        // passes that null on.
        public String pinyin(char c) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            return pinyins == null ? null : pinyins[0];
        }
    };
}
