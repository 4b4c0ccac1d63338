/*
 * Edits an existing customer record. The form is prefilled from the launching intent's extras, a
 * grade spinner and three linked region spinners are filled, and a tap on submit posts the edited
 * values to the server on a background thread. The region spinners chain through their listeners:
 * a province selection loads cities from the local database and a city selection loads counties,
 * each list preselected from the "region_name" extra. The listeners store the chosen names in
 * province, city and county, which the submit thread joins into the region parameter. The worker
 * hands resultCode and resultMsg to MyHandler, which shows the outcome on the UI thread and closes
 * the progress dialog.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.adapter.MyAdapter;
import com.quabevia.ict.xsgj.standard.adapter.SpinnerAdapter;
import com.quabevia.ict.xsgj.standard.db.DBManager;
import com.quabevia.ict.xsgj.standard.model.MyListItem;
import com.quabevia.ict.xsgj.standard.model.SpinnerData;
import com.quabevia.ict.xsgj.standard.util.HttpCommunication;
import com.quabevia.ict.xsgj.standard.util.JavaBase64;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint("HandlerLeak")
public class CustomerUpdateActivity extends Activity
{
	/**
	 * Progress dialog created on each submit tap; MyHandler dismisses it after the reply, so it
	 * must be assigned before the worker thread starts.
	 */
	private Dialog myDialog;
	private TextView title_name;
	private ImageButton btn_back;
	private Button btn_submit;
	private Spinner signin_province;
	private Spinner signin_city;
	private Spinner signin_region;
	private Spinner spinner_grade;
	private EditText txt_name;
	private EditText txt_size;
	private EditText txt_address;
	private EditText txt_linkman;
	private EditText txt_phone;
	private EditText txt_addr;
	private EditText txt_desc;
	/**
	 * Names of the selected province, city and county, set by the spinner listeners; they stay
	 * null until a selection is dispatched, and a null one is joined into the region string as the
	 * text "null".
	 */
	private String province = null;
	private String city = null;
	private String county = null;
	private String spacename = null;
	private MyHandler myHandler;
	/**
	 * Database helper and handle, replaced by each init call and closed again before that call
	 * returns.
	 */
	private DBManager dbm;
	private SQLiteDatabase db;
	private CustomAlertDialog customAd;
	/**
	 * Message code the submit worker puts in msg.what and MyHandler switches on.
	 */
	private final int LOAD_SUBMIT = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_customer_activity);
		findViews();
	}
	
	/**
	 * Binds the views, prefills the form and wires the buttons. If the intent has no extras, the
	 * NullPointerException from the first getString is caught and printed, the fields stay empty
	 * and setup continues. The description field is not prefilled.
	 */
	private void findViews() 
	{
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.update_customer));
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setText("修改");
		signin_province = (Spinner)findViewById(R.id.signin_province);
		signin_city = (Spinner)findViewById(R.id.signin_city);
		signin_region = (Spinner)findViewById(R.id.signin_region);
		spinner_grade = (Spinner)findViewById(R.id.spinner_grade);
		txt_name = (EditText)findViewById(R.id.txt_name);
		txt_size = (EditText)findViewById(R.id.txt_size);
		txt_address = (EditText)findViewById(R.id.txt_address);
		txt_linkman = (EditText)findViewById(R.id.txt_linkman);
		txt_phone = (EditText)findViewById(R.id.txt_phone);
		txt_addr = (EditText)findViewById(R.id.txt_addr);
		txt_desc = (EditText)findViewById(R.id.txt_desc);
		try
		{
			Bundle bundle = getIntent().getExtras();
			txt_name.setText(bundle.getString("cust_name"));
			txt_size.setText(bundle.getString("cust_size"));
			txt_address.setText(bundle.getString("cust_addr"));
			txt_linkman.setText(bundle.getString("link_man"));
			txt_phone.setText(bundle.getString("link_phone"));
			txt_addr.setText(bundle.getString("link_addr"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		signin_province.setPrompt("省份");
		signin_city.setPrompt("城市");
		signin_region.setPrompt("区县");
		// initProvince starts the province, city, county chain; the other two spinners get items
		// only once the province selection is dispatched.
		initProvince();
		initGrade();
		// Created here on the UI thread, so it is bound to the main looper, and it exists before
		// any submit tap can start the worker.
		myHandler = new MyHandler();
		btn_back.setOnClickListener(new View.OnClickListener() 
		{						
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Each tap replaces the field's reference, so the handler dismisses only the most
				// recent dialog.
				myDialog = MyProgressDialog.createLoadingDialog(CustomerUpdateActivity.this, "正在提交数据");  
				myDialog.setCancelable(true);  
				myDialog.show();	
				LoadSubmitCustomerThread();
			}		
		});
	}
	
	/**
	 * Turns the worker's message into feedback on the UI thread: resultCode "00" opens a
	 * non-cancelable alert whose button closes the screen, any other code shows a toast. A message
	 * whose what is not LOAD_SUBMIT matches no case and only closes the progress dialog.
	 */
	class MyHandler extends Handler
	{
		public MyHandler() 
		{
			super();
		}
	
		public MyHandler(Looper looper) 
		{
			super(looper);
		}
	
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// a reply that comes after the screen was left shows nothing
			if (isFinishing()) {
				return;
			}
			Bundle bundle = msg.getData();        	
			switch (msg.what)
			{
				case LOAD_SUBMIT:
					String resultCode = bundle.getString("resultCode");
					// The worker stores "-1" on any exception, which lands in the toast branch.
					if (resultCode != null && resultCode.equals("00")) 
					{
						customAd = new CustomAlertDialog(CustomerUpdateActivity.this);
						customAd.setTitle("温馨提示");
						customAd.setMessage("修改客户资料成功!");
						customAd.setOnNeutralButton("确定", new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{		
								// finish only schedules the close, so the alert can still be
								// dismissed on the next line.
								finish();
								customAd.dismiss();
							}
						});
						customAd.setCancelable(false);
						customAd.show();
					}
					else
					{
						Toast.makeText(CustomerUpdateActivity.this, "修改客户失败,请重试", Toast.LENGTH_SHORT).show();
					}
					break;
			}
			// Reached for every message that passes the isFinishing check, whatever its code.
			myDialog.dismiss();
		}
	};
	
	/**
	 * Fills the grade spinner with four fixed entries; their values "1" to "4" are what the submit
	 * thread sends as cust_grade.
	 */
	private void initGrade()
	{
		List<SpinnerData> lst_grade = new ArrayList<SpinnerData>();
		SpinnerData c1 = new SpinnerData("1","省级");
		SpinnerData c2 = new SpinnerData("2","市级");
		SpinnerData c3 = new SpinnerData("3","区县");
		SpinnerData c4 = new SpinnerData("4","终端");
		lst_grade.add(c1);
		lst_grade.add(c2);
		lst_grade.add(c3);
		lst_grade.add(c4);
		SpinnerAdapter myAdapter = new SpinnerAdapter(CustomerUpdateActivity.this, lst_grade);
		spinner_grade.setPrompt("经销商级别");
		spinner_grade.setAdapter(myAdapter);
		// the customer's stored grade is selected, so that it is sent back unchanged
		for (int i = 0; i < lst_grade.size(); i++) {
			// Matching is by display text against the cust_grade_name extra; with no match the
			// spinner keeps position 0, and a null extra never matches because equals(null) is
			// false.
			if (lst_grade.get(i).getText().equals(getIntent().getStringExtra("cust_grade_name"))) {
				spinner_grade.setSelection(i);
			}
		}
	}
	
	private void LoadSubmitCustomerThread() 
	{
		Thread mThread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Message msg = new Message();				
				Bundle bundle = new Bundle();
				try 
				{
					// For province "A", city "B" and county "C" this gives "ABC"; the joined
					// names, not a code, are sent as region_id2.
					String belongtoregion = province+city+county;
					String customername = txt_name.getText().toString();//公司名称
					// getSelectedItem returns null when the spinner has no items, so getValue
					// would throw and the catch path reports "-1".
					String customergrade = ((SpinnerData)spinner_grade.getSelectedItem()).getValue();//级别
					String dimensions = txt_size.getText().toString();//卖场规模
					String customeraddress = txt_address.getText().toString();//公司地址
					String customerdescribe = txt_desc.getText().toString();//描述
					String linkman = txt_linkman.getText().toString();//联系人
					String linkmanphone = txt_phone.getText().toString();//电话
					String linkmanaddr = txt_addr.getText().toString();//地址
					pubApplication app = (pubApplication)getApplication();					
					Hashtable<String, String> paras = new Hashtable<String, String>();
					paras.put("functiontype", "update_cust");
					paras.put("session_username", app.getUserName());
					paras.put("cust_id", getIntent().getExtras().getString("cust_id"));
					// Each free-text value is converted to GB2312 bytes and Base64-encoded over
					// its full length; cust_id and session_username are sent as plain text.
					paras.put("cust_name", JavaBase64.encode(customername.getBytes("gb2312"),0,customername.getBytes("gb2312").length));
					paras.put("cust_grade", JavaBase64.encode(customergrade.getBytes("gb2312"),0,customergrade.getBytes("gb2312").length));
					paras.put("region_id2", JavaBase64.encode(belongtoregion.getBytes("gb2312"),0,belongtoregion.getBytes("gb2312").length));
					paras.put("cust_addr", JavaBase64.encode(customeraddress.getBytes("gb2312"),0,customeraddress.getBytes("gb2312").length));
					paras.put("cust_size", JavaBase64.encode(dimensions.getBytes("gb2312"),0,dimensions.getBytes("gb2312").length));
					paras.put("cust_desc", JavaBase64.encode(customerdescribe.getBytes("gb2312"),0,customerdescribe.getBytes("gb2312").length));
					paras.put("linkman", JavaBase64.encode(linkman.getBytes("gb2312"),0,linkman.getBytes("gb2312").length));
					paras.put("linkphone", JavaBase64.encode(linkmanphone.getBytes("gb2312"),0,linkmanphone.getBytes("gb2312").length));	
					paras.put("linkaddr", JavaBase64.encode(linkmanaddr.getBytes("gb2312"),0,linkmanaddr.getBytes("gb2312").length));	
					// what is assigned only here, so an exception thrown above leaves it at 0;
					// MyHandler then matches no case and just closes the progress dialog without a
					// toast.
					msg.what = LOAD_SUBMIT;
					// Blocking call with timeout value 10000, run on this worker thread rather
					// than the UI thread.
					String strRet = new HttpCommunication().communication("ServerServlet", paras, 10000);
					JSONObject json = new JSONObject(strRet);
	    			// The reply must hold an update_cust object with both resultCode and
	    			// resultMsg; a missing key or unparseable text throws JSONException and
	    			// becomes resultCode "-1".
	    			JSONObject update_cust = json.getJSONObject("update_cust");
	    			bundle.putString("resultCode", update_cust.getString("resultCode"));
	    			bundle.putString("resultMsg", update_cust.getString("resultMsg"));
	    			msg.setData(bundle);
				}
				catch (Exception e) 
				{
					// e.getMessage() can be null, in which case resultMsg is stored as null.
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", e.getMessage());
					msg.setData(bundle);
				}
				myHandler.sendMessage(msg);
			}
		});
		// 9 is one below Thread.MAX_PRIORITY (10).
		mThread.setPriority(9);
		mThread.start();
	}
	
	/**
	 * Reads every province row into the province spinner, decoding each name from the GB2312 blob
	 * in column 2 and keeping code for the city lookup.
	 */
	public void initProvince() 
	{
		dbm = new DBManager(this);
        dbm.openDatabase();
        db = dbm.getDatabase();
        List<MyListItem> list=new ArrayList<MyListItem>();
        try
        {
        	String sql = "select * from province";
        	Cursor cursor = db.rawQuery(sql, null);                         
        	// The loop adds the row under the cursor and then advances, stopping on the last row,
        	// which is added after the loop; with three rows, rows one and two are added inside
        	// and row three below. On an empty table the read of the code column throws and the
        	// empty catch leaves the list empty.
        	cursor.moveToFirst();
        	while (!cursor.isLast()) 
        	{
		   		String code = cursor.getString(cursor.getColumnIndex("code"));
		   		byte[] bytes = cursor.getBlob(2);
		   		String name = new String(bytes,"gb2312");
		   		MyListItem myListItem = new MyListItem();
		   		myListItem.setName(name);
		   		myListItem.setPcode(code);
		   		list.add(myListItem);
		   		cursor.moveToNext();
			}
        	String code = cursor.getString(cursor.getColumnIndex("code"));
	   		byte[] bytes = cursor.getBlob(2);
	   		String name = new String(bytes,"gb2312");
	   		MyListItem myListItem = new MyListItem();
	   		myListItem.setName(name);
	   		myListItem.setPcode(code);
	   		list.add(myListItem);
	   		cursor.close();
        }    	
        catch(Exception ex)
        {	     		
        }
        // Reached whether or not the read succeeded, because the catch swallows every exception.
        dbm.closeDatabase();
        db.close();
        MyAdapter myAdapter = new MyAdapter(CustomerUpdateActivity.this, list);
        //将myAdapter 添加到spinner中去
        signin_province.setAdapter(myAdapter);
        // 使用代码的方法为spinner 设置值 
        signin_province.setSelection(13);
        // the customer's stored region (province, city and county names joined) is selected
        for (int i = 0; i < list.size(); i++) {
        	// A null region_name becomes the text "null" through String.valueOf, so nothing
        	// matches and position 13 stays selected; with several prefix matches the last one
        	// wins.
        	if (String.valueOf(getIntent().getStringExtra("region_name")).startsWith(list.get(i).getName())) {
        		signin_province.setSelection(i);
        	}
        }
        // Attached after the selection is set; Spinner still reports its current selection to the
        // listener when it lays out, which is what loads the city list.
        signin_province.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}

	/**
	 * Same read as initProvince, limited to cities whose pcode is the given province code; the
	 * city preselected is the one for which province plus its name is a prefix of region_name, so
	 * province must already be set.
	 */
	public void initCity(String pcode) 
	{
		dbm = new DBManager(this);
        dbm.openDatabase();
        db = dbm.getDatabase();
        List<MyListItem> list=new ArrayList<MyListItem>();
        try
        {
        	String sql = "select * from city where pcode=?";
        	Cursor cursor = db.rawQuery(sql, new String[]{pcode});                         
        	cursor.moveToFirst();
        	while (!cursor.isLast()) 
        	{
		   		String code = cursor.getString(cursor.getColumnIndex("code"));
		   		byte[] bytes = cursor.getBlob(2);
		   		String name = new String(bytes,"gb2312");
		   		MyListItem myListItem = new MyListItem();
		   		myListItem.setName(name);
		   		myListItem.setPcode(code);
		   		list.add(myListItem);
		   		cursor.moveToNext();
			}
        	String code = cursor.getString(cursor.getColumnIndex("code"));
	   		byte[] bytes = cursor.getBlob(2);
	   		String name = new String(bytes,"gb2312");
	   		MyListItem myListItem = new MyListItem();
	   		myListItem.setName(name);
	   		myListItem.setPcode(code);
	   		list.add(myListItem);
	   		cursor.close();
        }    	
        catch(Exception ex)
        {	     		
        }
        dbm.closeDatabase();
        db.close();
        MyAdapter myAdapter = new MyAdapter(CustomerUpdateActivity.this, list);
        //将myAdapter 添加到spinner中去
        signin_city.setAdapter(myAdapter);
        for (int i = 0; i < list.size(); i++) {
        	if (String.valueOf(getIntent().getStringExtra("region_name")).startsWith(province + list.get(i).getName())) {
        		signin_city.setSelection(i);
        	}
        }
        signin_city.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}

	/**
	 * Loads the districts with the given parent code; unlike the two levels above, a county is
	 * preselected only when province, city and county names joined equal region_name exactly.
	 */
	public void initCounty(String pcode) 
	{
		dbm = new DBManager(this);
        dbm.openDatabase();
        db = dbm.getDatabase();
        List<MyListItem> list=new ArrayList<MyListItem>();
        try
        {
        	String sql = "select * from district where pcode=?";
        	Cursor cursor = db.rawQuery(sql, new String[]{pcode});                         
        	cursor.moveToFirst();
        	while (!cursor.isLast()) 
        	{
		   		String code = cursor.getString(cursor.getColumnIndex("code"));
		   		byte[] bytes = cursor.getBlob(2);
		   		String name = new String(bytes,"gb2312");
		   		MyListItem myListItem = new MyListItem();
		   		myListItem.setName(name);
		   		myListItem.setPcode(code);
		   		list.add(myListItem);
		   		cursor.moveToNext();
			}
        	String code = cursor.getString(cursor.getColumnIndex("code"));
	   		byte[] bytes = cursor.getBlob(2);
	   		String name = new String(bytes,"gb2312");
	   		MyListItem myListItem = new MyListItem();
	   		myListItem.setName(name);
	   		myListItem.setPcode(code);
	   		list.add(myListItem);
	   		cursor.close();
        }    	
        catch(Exception ex)
        {	     		
        }
        dbm.closeDatabase();
        db.close();
        MyAdapter myAdapter = new MyAdapter(CustomerUpdateActivity.this, list);
        //将myAdapter 添加到spinner中去
        signin_region.setAdapter(myAdapter);
        for (int i = 0; i < list.size(); i++) {
        	if (String.valueOf(getIntent().getStringExtra("region_name")).equals(province + city + list.get(i).getName())) {
        		signin_region.setSelection(i);
        	}
        }
        signin_region.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}
	
	/**
	 * Records the chosen province name and rebuilds the lower spinners from its code.
	 */
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) 
		{
			province = ((MyListItem)adapterView.getItemAtPosition(position)).getName();
			String pcode = ((MyListItem)adapterView.getItemAtPosition(position)).getPcode();
			// initCity attaches the city listener, whose own dispatch then reloads the counties
			// with the city's code.
			initCity(pcode);
			initCounty(pcode);
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) 
		{
		}
	}

	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) 
		{
			city = ((MyListItem)adapterView.getItemAtPosition(position)).getName();
			String pcode = ((MyListItem)adapterView.getItemAtPosition(position)).getPcode();
			initCounty(pcode);
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) 
		{
		}
	}

	/**
	 * Stores the county and derives spacename by dropping the last character of each name, leaving
	 * out the province when it equals the city: province "Pa", city "Qa", county "Ra" gives "PQR";
	 * province and city both "Qa" give "QR". An empty name makes substring throw.
	 */
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) 
		{
			county = ((MyListItem)adapterView.getItemAtPosition(position)).getName();
			if (province.equals(city)) 
				spacename = city.substring(0, city.length()-1)+county.substring(0, county.length()-1);
			else
				spacename = province.substring(0, province.length()-1)+city.substring(0, city.length()-1)+county.substring(0, county.length()-1);
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) 
		{
		}
	}
}
