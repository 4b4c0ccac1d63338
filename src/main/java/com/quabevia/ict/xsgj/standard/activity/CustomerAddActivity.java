/*
 * Form for adding a customer. Region spinners are filled in a cascade from the SQLite tables
 * province, city and district through DBManager, each list filtered by the code of the row picked
 * above it, and a grade spinner offers four fixed levels. On submit a progress dialog opens and a
 * worker thread sends the gb2312-encoded, Base64-wrapped field texts with the user name to the
 * khadd SOAP call, then posts the reply's resultCode and resultMsg to MyHandler on the main
 * thread. The listeners store the chosen names in province, city and county, which the worker
 * joins into the region value.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.kobjects.base64.Base64;

@SuppressLint("HandlerLeak")
public class CustomerAddActivity extends Activity {

	private ImageButton btn_back;
	private TextView title_name;

	private Spinner signin_province;
	private Spinner signin_city;
	private Spinner signin_region;
	private Spinner spinner_grade;

	/** DB manager */
	private DBManager dbm;

	/** SQLiteDatabase */
	private SQLiteDatabase db;

	private EditText txt_name;
	private EditText txt_size;
	private EditText txt_address;
	private EditText txt_linkman;
	private EditText txt_phone;
	private EditText txt_addr;
	private EditText txt_desc;
	private Button btn_submit;

	private Dialog myDialog = null;
	/**
	 * province, city and county hold display names written by the three spinner listeners; each
	 * stays null until its listener fires, and a null field joins into the region string as the
	 * text "null".
	 */
	private String province = null;
	private String city = null;
	private String county = null;
	/**
	 * Built by SpinnerOnSelectedListener3 from the three names, each with its last character
	 * dropped.
	 */
	private String spacename = null;
	private CustomAlertDialog customAd;

	/**
	 * The what code shared by the submit worker and MyHandler, and the only case MyHandler acts
	 * on.
	 */
	private final int LOAD_SUBMIT = 2;
	private MyHandler myHandler;

	/**
	 * Created in findViews on the main thread through the no-argument constructor, so messages are
	 * handled on the UI thread where dialogs and toasts may be shown.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// a reply that comes after the screen was left shows nothing
			if (isFinishing()) {
				return;
			}
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case LOAD_SUBMIT:
				String resultCode = bundle.getString("resultCode");
				// Success here is only the three-character code "000" read from the reply; null,
				// any other code, or the worker's "-1" leads to the failure toast.
				if (resultCode != null && resultCode.equals("000")) {
					customAd = new CustomAlertDialog(CustomerAddActivity.this);
					customAd.setTitle("温馨提示");
					customAd.setMessage("添加客户成功!");
					// The alert cannot be dismissed with back, so this button, which closes the
					// whole activity, is the only way out of it.
					customAd.setOnNeutralButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							CustomerAddActivity.this.finish();
							customAd.dismiss();
						}
					});
					customAd.setCancelable(false);// 设置禁止返回键
					customAd.show();
				} else {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(CustomerAddActivity.this,
							"添加客户失败,请重试", 0).show();
				}
				break;
			}
			// myDialog is the progress dialog the submit click created before starting the worker,
			// so it is set by the time any LOAD_SUBMIT reply arrives.
			myDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_customer_activity);
		findViews();
	}

	private void findViews() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(this.getResources().getString(R.string.add_customer));

		btn_submit = (Button) findViewById(R.id.btn_submit);

		// 获取地区Spinner
		signin_province = (Spinner) findViewById(R.id.signin_province);
		signin_city = (Spinner) findViewById(R.id.signin_city);
		signin_region = (Spinner) findViewById(R.id.signin_region);

		spinner_grade = (Spinner) findViewById(R.id.spinner_grade);

		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_size = (EditText) findViewById(R.id.txt_size);
		txt_address = (EditText) findViewById(R.id.txt_address);
		txt_linkman = (EditText) findViewById(R.id.txt_linkman);
		txt_phone = (EditText) findViewById(R.id.txt_phone);
		txt_addr = (EditText) findViewById(R.id.txt_addr);
		txt_desc = (EditText) findViewById(R.id.txt_desc);

		signin_province.setPrompt("省份");
		signin_city.setPrompt("城市");
		signin_region.setPrompt("区县");
		
		// 初始化省份
		initProvince();
		
		initGrade();

		myHandler = new MyHandler();

		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CustomerAddActivity.this.finish();
			}
		});

		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is assigned before the worker starts because MyHandler dismisses it
				// when the reply comes; setCancelable(true) lets back close it without stopping
				// the worker.
				myDialog = MyProgressDialog.createLoadingDialog(
						CustomerAddActivity.this, "正在提交数据");
				myDialog.setCancelable(true);
				myDialog.show();
				LoadSubmitCustomerThread();
			}
		});
	}

	private void initGrade() {
		List<SpinnerData> lst_grade = new ArrayList<SpinnerData>();
		// Each entry pairs the value later sent as cust_grade, "1" to "4", with a label, in this
		// fixed order.
		SpinnerData c1=new SpinnerData("1","省级");
		SpinnerData c2=new SpinnerData("2","市级");
		SpinnerData c3=new SpinnerData("3","区县");
		SpinnerData c4=new SpinnerData("4","终端");
		lst_grade.add(c1);
		lst_grade.add(c2);
		lst_grade.add(c3);
		lst_grade.add(c4);
		
		SpinnerAdapter myAdapter = new SpinnerAdapter(this,lst_grade);
		spinner_grade.setPrompt("经销商级别");
		spinner_grade.setAdapter(myAdapter);
	}

	// 提交数据异步处理线程
	private void LoadSubmitCustomerThread() {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				try {		
					
					// Joins the three stored names with no separator; names "A", "B", "C" give
					// "ABC" before encoding.
					String belongtoregion = province + city + county; 
					String customername = txt_name.getText().toString();
					String customergrade = ((SpinnerData)spinner_grade.getSelectedItem()).getValue();
					String dimensions = txt_size.getText().toString();
					String customeraddress = txt_address.getText().toString();
					String customerdescribe = txt_desc.getText().toString();				
					String linkman = txt_linkman.getText().toString();
					String linkmanphone = txt_phone.getText().toString();
					String linkmanaddr = txt_addr.getText().toString();
							
			        pubApplication app=(pubApplication)getApplication();
					Hashtable<String,String> paras = new Hashtable<String,String>(); // 传入的参数
					
					paras.put("session_username", app.getUserName());
					// Each text becomes gb2312 bytes and then Base64 text; getBytes throws
					// UnsupportedEncodingException for an unknown charset, which the catch reports
					// as code "-1".
					paras.put("cust_name", Base64.encode(customername.getBytes("gb2312")));
					paras.put("cust_grade", customergrade);
					paras.put("region_id2", Base64.encode(belongtoregion.getBytes("gb2312")));
					paras.put("cust_addr", Base64.encode(customeraddress.getBytes("gb2312")));
					paras.put("cust_size", Base64.encode(dimensions.getBytes("gb2312")));
					paras.put("cust_desc", Base64.encode(customerdescribe.getBytes("gb2312")));
					paras.put("linkman", Base64.encode(linkman.getBytes("gb2312")));
					paras.put("linkphone", Base64.encode(linkmanphone.getBytes("gb2312")));
					paras.put("linkaddr", Base64.encode(linkmanaddr.getBytes("gb2312")));

					msg.what = LOAD_SUBMIT;
					SoapCommunication sc = new SoapCommunication();
					// 15000 is the soaptime passed to SoapCommunication, three times the value the
					// customer search call uses.
					int soaptime = 15000;
					String strRet = sc.soapCommunication("xsserver.php","khadd", paras,soaptime);
					// The raw reply is parsed as XML and only the first resultCode and resultMsg
					// values are kept, with null given as the fallback argument.
					XMLOperation xmlRet = new XMLOperation(strRet);
					String resultCode = xmlRet.findFirstNodeValue("resultCode",
							null);
					String resultMsg = xmlRet.findFirstNodeValue("resultMsg",
							null);

					bundle.putString("resultCode", resultCode);
					bundle.putString("resultMsg", resultMsg);

					msg.setData(bundle);
				} catch (Exception e) {
					// A failure in reading the fields, encoding, the call or parsing ends here,
					// and MyHandler then shows the failure toast.
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", e.getMessage());
					msg.setData(bundle);
				}
				myHandler.sendMessage(msg);
			}
		});
		mThread.setPriority(9);
		mThread.start();
	}

	/**
	 * Opens the database through DBManager, reads every province row, closes it and attaches the
	 * list to the province spinner.
	 */
	public void initProvince() {
		// 实例化DBManager
		dbm = new DBManager(this);
		// 打开数据库
		dbm.openDatabase();
		// 获取SQLiteDatabase对象
		db = dbm.getDatabase();

		// 定义List集合，存储数据表中的某一列数据
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select * from province";
			Cursor cursor = db.rawQuery(sql, null);

			// 循环遍历数据集
			cursor.moveToFirst();
			// The loop stops on the last row without reading it, so the lines after it read that
			// final row; with three rows the loop adds rows 0 and 1 and the tail adds row 2. With
			// no rows, reading at the position before the first throws and the empty catch leaves
			// the list empty.
			while (!cursor.isLast()) {
				// 向list集合中添加一条数据

				String code = cursor.getString(cursor.getColumnIndex("code"));
				// Column 2 holds the name as gb2312 bytes in a blob, while the code comes from the
				// named code column; the item's pcode is this row's own code, which filters the
				// next level.
				byte[] bytes = cursor.getBlob(2);
				String name = new String(bytes, "gb2312");

				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(code);

				list.add(myListItem);// 连接省份数据

				// 指向下一条数据
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] bytes = cursor.getBlob(2);
			String name = new String(bytes, "gb2312");

			MyListItem myListItem = new MyListItem();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);// 连接省份数据
			cursor.close();
		} catch (Exception e) {
			// 处理异常
		}
		// 关闭数据库
		dbm.closeDatabase();
		db.close();
		// 创建MyAdapter对象
		MyAdapter myAdapter = new MyAdapter(this, list);
		// 为省份Spinner关联数据适配器myAdapter
		signin_province.setAdapter(myAdapter);
		// Preselects index 13, the fourteenth row in query order.
		signin_province.setSelection(13);
		// 为省份Spinner设置选择事件的监听
		signin_province
				.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}

	// 此方法是内部类，用于获取被选中的省份的pcode值
	class SpinnerOnSelectedListener1 implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Stores the province name for the region string and uses its code to rebuild both the
			// city list and the district list.
			province = ((MyListItem) parent.getItemAtPosition(position)).getName();
			String pcode = ((MyListItem) parent.getItemAtPosition(position)).getPcode();
			initCity(pcode);
			initCounty(pcode);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Same open, query, close pattern as initProvince, limited to cities whose pcode matches; each
	 * call creates a new DBManager and replaces dbm and db.
	 */
	public void initCity(String pcode) {
		// 实例化DBManager
		dbm = new DBManager(this);
		// 打开数据库
		dbm.openDatabase();
		// 获取SQLiteDatabase对象
		db = dbm.getDatabase();

		// 定义List集合，存储数据表中的某一列数据
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			// The code is bound as a query argument rather than spliced into the SQL text.
			String sql = "select * from city where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });

			// 循环遍历数据集
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				// 向list集合中添加一条数据

				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] bytes = cursor.getBlob(2);
				String name = new String(bytes, "gb2312");

				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);// 连接数据

				// 指向下一条数据
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] bytes = cursor.getBlob(2);
			String name = new String(bytes, "gb2312");

			MyListItem myListItem = new MyListItem();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);// 连接数据
			cursor.close();

		} catch (Exception e) {
			// 处理异常
		}
		// 关闭数据库
		dbm.closeDatabase();
		db.close();
		// 创建MyAdapter对象
		MyAdapter myAdapter = new MyAdapter(this, list);
		// 为城市Spinner关联数据适配器myAdapter
		signin_city.setAdapter(myAdapter);
		// 为城市Spinner设置选择事件的监听
		signin_city.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}

	// 此方法是内部类，用于获取被选中的pcode值
	class SpinnerOnSelectedListener2 implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// A new city choice rebuilds only the district list and leaves the province name as it
			// was.
			city = ((MyListItem) parent.getItemAtPosition(position)).getName();
			String pcode = ((MyListItem) parent.getItemAtPosition(position)).getPcode();
			initCounty(pcode);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public void initCounty(String pcode) {
		// 实例化DBManager
		dbm = new DBManager(this);
		// 打开数据库
		dbm.openDatabase();
		// 获取SQLiteDatabase对象
		db = dbm.getDatabase();

		// 定义List集合，存储数据表中的某一列数据
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			// The given code is a province code when called from the province listener and a city
			// code when called from the city listener.
			String sql = "select * from district where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });

			// 循环遍历数据集
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				// 向list集合中添加一条数据

				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] bytes = cursor.getBlob(2);
				String name = new String(bytes, "gb2312");

				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);// 连接数据
				// 指向下一条数据
				cursor.moveToNext();
			}

			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] bytes = cursor.getBlob(2);
			String name = new String(bytes, "gb2312");

			MyListItem myListItem = new MyListItem();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);// 连接数据
			cursor.close();

		} catch (Exception e) {
			// 处理异常
		}
		// 关闭数据库
		dbm.closeDatabase();
		db.close();
		// 创建MyAdapter对象
		MyAdapter myAdapter = new MyAdapter(this, list);
		// 为区县Spinner关联数据适配器myAdapter
		signin_region.setAdapter(myAdapter);
		// 为区县Spinner设置选择事件的监听
		signin_region.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}

	// 此方法是内部类，用于获取被选中的pcode值
	class SpinnerOnSelectedListener3 implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			county = ((MyListItem) parent.getItemAtPosition(position)).getName();
			// 获取用户所在区域对于数据库名称
			if (province.equals(city)) {
				spacename = city.substring(0, city.length() - 1)
						+ county.substring(0, county.length() - 1);
			} else {
				spacename = province.substring(0, province.length() - 1)
						+ city.substring(0, city.length() - 1)
						+ county.substring(0, county.length() - 1);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
