/*
 * Loads the current user's customer list from a SOAP service, shows it in a ListView and opens a
 * detail screen for a tapped row. findViews wires the buttons and starts the first query, and the
 * refresh button repeats it. Each query runs on a worker thread whose Message reaches mHandler on
 * the UI thread. On success the handler clears cust_list, and InitDatas parses the XML into
 * CustomerData items that it adds in the same order to cust_list and to a fresh adapter. Row
 * positions therefore index cust_list directly.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.adapter.CustomerListAdapter;
import com.quabevia.ict.xsgj.standard.model.CustomerData;
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//查询客户
@SuppressLint("HandlerLeak")
public class CustomerFindActivity extends Activity {
	private ImageButton btn_back, btn_more;
	private TextView title_name;
	private ListView lv_customer;
	private CustomerListAdapter customerlistAdapter;
	private Dialog myDialog;
	/**
	 * Last XML reply, stored by InitDatas before it parses it.
	 */
	private String strRet = "";
	private List<HashMap<String, CustomerData>> arraylist = null;
	/**
	 * Parsed customers in adapter order, so a clicked row's position is its index here; cleared
	 * before each parse.
	 */
	private List<CustomerData> cust_list = new ArrayList<CustomerData>();
	/**
	 * Message code set by the query thread and matched in mHandler.
	 */
	private final int LOAD_FIND = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_customer_activity);
		findViews();
	}

	private void InitDatas(Bundle bundle) {
		// A new adapter on each call, so a refresh replaces the rows instead of adding to the old
		// ones.
		customerlistAdapter = new CustomerListAdapter(this, lv_customer);
		strRet = bundle.getString("xmlInfo");
		XMLOperation xmlFunc = null;
		try {
			xmlFunc = new XMLOperation(strRet);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(CustomerFindActivity.this, "获取客户资料失败,请重试", Toast.LENGTH_SHORT).show();
		}
		// If the XML fails to parse, xmlFunc stays null and the list stays empty.
		NodeList listPorc = xmlFunc == null ? null : xmlFunc.findNodesList("kh", null);
		if (listPorc != null) {
			// Each kh node becomes one customer; for example, three kh nodes give three rows and
			// three cust_list entries.
			for (int n = 0; n < listPorc.getLength(); n++) {
				arraylist = new ArrayList<HashMap<String, CustomerData>>();
				Node customerNode = listPorc.item(n);
				NodeList nlC = customerNode.getChildNodes();
				// Ten slots, one for each field set below; children are taken by position, not tag
				// name, so the reply must list them in the order assigned below, name first and
				// link address last.
				String[] str = new String[10];
				for (int j = 0; j < nlC.getLength(); j++) {
					Node ndC = nlC.item(j);
					// A child with no text node leaves its slot null, and that field is then set
					// to null.
					if (ndC.getFirstChild() != null) {
						str[j] = ndC.getFirstChild().getNodeValue();
					}
				}
				CustomerData cd = new CustomerData();
				// 获得<kh id=客户ID>中的属性值
				cd.setCust_id(customerNode.getAttributes().getNamedItem("id")
						.getNodeValue());
				cd.setCust_name(str[0]); // 客户名称
				cd.setCust_grade_name(str[1]); // 客户级别
				cd.setState(str[2]); // 客户状态
				cd.setRegion_name(str[3]); // 客户所属区域
				cd.setEmployee_name(str[4]); // 客户经理
				cd.setCust_size(str[5]); // 客户规模
				cd.setCust_addr(str[6]); // 客户地址
				cd.setLinkman(str[7]); // 联系人
				cd.setLinkphone(str[8]); // 联系电话
				cd.setLinkaddr(str[9]); // 联系地址
				cust_list.add(cd);
				customerlistAdapter.addCustomerListItem(cd);
			}
			customerlistAdapter.notifyDataSetChanged();
			// Attached after every row has been added, so the list draws the full set at once.
			lv_customer.setAdapter(customerlistAdapter);
		}
	}

	private void findViews() {
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_more = (ImageButton) this.findViewById(R.id.btn_more);
		btn_more.setBackgroundResource(R.drawable.btn_refresh_selector);
		btn_more.setVisibility(View.VISIBLE);
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.find_customer));
		lv_customer = (ListView) findViewById(R.id.lv_customer);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerFindActivity.this.finish();
			}
		});

		// 刷新按钮事件处理
		btn_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each refresh assigns a new dialog to myDialog, which mHandler dismisses when
				// that query answers.
				myDialog = MyProgressDialog.createLoadingDialog(
						CustomerFindActivity.this, "正在刷新客户资料");
				myDialog.setCancelable(true);
				myDialog.show();
				LoadFindCustomerThread();
			}
		});

		// 客户信息列表点击事件监听
		lv_customer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the tapped customer into extras under the keys CustomerDetailActivity
				// reads; cust_id is included so the detail screen can pass it on to the update
				// screen.
				Bundle bundle = new Bundle();
				bundle.putString("cust_id", cust_list.get(position).getCust_id());
				bundle.putString("cust_name", cust_list.get(position)
						.getCust_name());
				bundle.putString("cust_addr", cust_list.get(position)
						.getCust_addr());
				bundle.putString("cust_grade_name", cust_list.get(position)
						.getCust_grade_name());
				bundle.putString("cust_size", cust_list.get(position)
						.getCust_size());
				bundle.putString("employee_name", cust_list.get(position)
						.getEmployee_name());
				bundle.putString("link_addr", cust_list.get(position)
						.getLinkaddr());
				bundle.putString("link_man", cust_list.get(position)
						.getLinkman());
				bundle.putString("link_phone", cust_list.get(position)
						.getLinkphone());
				bundle.putString("region_name", cust_list.get(position)
						.getRegion_name());
				bundle.putString("state", cust_list.get(position).getState());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(CustomerFindActivity.this,
						CustomerDetailActivity.class);
				startActivity(intent);
			}
		});

		// 加载等待框
		myDialog = MyProgressDialog.createLoadingDialog(
				CustomerFindActivity.this, "正在查找客户资料");
		myDialog.setCancelable(true);
		myDialog.show();
		// Runs once per onCreate; later loads come only from the refresh button.
		LoadFindCustomerThread(); // 客户查询
	}

	// 客户查询线程
	private void LoadFindCustomerThread() {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Hashtable<String, String> paras = new Hashtable<String, String>();
				// The logged-in user name is the only parameter sent.
				paras.put("session_username",
						((pubApplication) CustomerFindActivity.this
								.getApplication()).getUserName());

				Message msg = new Message();
				Bundle bundle = new Bundle();
				try {
					msg.what = LOAD_FIND;

					String METHOD_NAME = "khcx";
					int timeout = 5000;
					SoapCommunication s = new SoapCommunication();
					// Calls the khcx method on xsserver.php and gets XML text, which is passed to
					// the handler unparsed.
					String xmlInfo = s.soapCommunication(
							"xsserver.php", METHOD_NAME, paras, timeout);
					bundle.putString("xmlInfo", xmlInfo);
					// "00" here only means the call returned; the XML itself is parsed later in
					// InitDatas.
					bundle.putString("resultCode", "00");
					bundle.putString("resultMessage", "SUCCESS");
					msg.setData(bundle);

				} catch (Exception e) {
					// A failure carries no xmlInfo, and the handler then shows a toast and leaves
					// the list untouched.
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMsg", e.getMessage());
					msg.setData(bundle);
				}

				mHandler.sendMessage(msg);

			}
		});

		// Priority 9, one below Java's maximum of 10.
		mThread.setPriority(9);
		mThread.start();
	}

	/**
	 * Built when the activity object is created on the main thread, so this Handler binds to the
	 * UI looper and may update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 接收消息并且去更新UI线程上的内容
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String resultCode = bundle.getString("resultCode");
			switch (msg.what) {
			case LOAD_FIND:
				if (resultCode != null && resultCode.equals("00")) {
					// Cleared before parsing because InitDatas only appends to cust_list.
					cust_list.clear();
					InitDatas(bundle);
				} else {
					Toast.makeText(CustomerFindActivity.this,
							"更新客户资料失败,请重试", Toast.LENGTH_LONG)
							.show();
				}
				break;
			}

			// 关闭等待框
			myDialog.dismiss();
		}
	};
}
