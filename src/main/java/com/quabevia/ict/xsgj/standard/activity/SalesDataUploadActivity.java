/*
 * Lets the user enter a count and price for each spec of a set of products and report them for one
 * customer and date. The caller must supply cust_id and productIds as extras. onCreate shows a
 * loading dialog and starts LoadOrderThread, which fetches the specs and flattens them into one
 * string. mHandler, on the main thread, parses that string and adds a title per product and a
 * ProductItem per spec to xsList. On OK, LoadSalesSubmitThread reads the checked items, encodes
 * and sends them, and mHandler reports the outcome.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.model.ProductItem;
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;
import com.quabevia.ict.xsgj.standard.view.DatePickWheelDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Hashtable;

import org.kobjects.base64.Base64;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @功能描述 ：销售数据上报UI
 * @文件名称 ：SalesDataUploadActivity.java
 */
@SuppressLint("HandlerLeak")
public class SalesDataUploadActivity extends Activity
{
	private DatePickWheelDialog datePickWheelDialog;
	private ImageButton btn_back;
	private TextView title_name;
	private Button btnOK, btnsetdate_xs;
	private EditText report_date_xs;
	/**
	 * Receives the views mHandler adds; submission reads back only its ProductItem children.
	 */
	private RelativeLayout xsList;
	private Bundle intent_bundle;
	private CustomAlertDialog customAd;
	private String cust_id = "";
	private String productIds = "";
	/**
	 * Reused, first for the loading dialog and then for each submit dialog; mHandler dismisses
	 * whatever it holds when a message arrives.
	 */
	private Dialog myDialog;
	/**
	 * These are the what codes shared by the two threads and mHandler. They are constant
	 * expressions, so they can serve as case labels.
	 */
	private final int ACTION_LOAD = 1;
	private final int ACTION_SUBMIT = 2;

	/**
	 * @功能描述 ：创建Activity时，首先执行的方法
	 * @参数描述 ：@param savedInstanceState
	 * @参数描述 ：@see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_data_upload);

		// getExtras() returns null when the intent carries no extras, and the next line would then
		// throw, so the starting activity must put cust_id and productIds.
		this.intent_bundle = getIntent().getExtras();
		cust_id = intent_bundle.getString("cust_id");
		productIds = intent_bundle.getString("productIds");
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.product_standard_salenum));// 销售数据
		report_date_xs = (EditText) findViewById(R.id.report_date_xs);
		btn_back = (ImageButton) findViewById(R.id.btn_back);// 取消按钮
		btnOK = (Button) findViewById(R.id.btnOK_xs);// 上报按钮
		btnsetdate_xs = (Button) findViewById(R.id.btnsetdate_xs);// 时间按钮
		xsList = (RelativeLayout) findViewById(R.id.xsList);// 中间的产品列表布局

		btn_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SalesDataUploadActivity.this.finish();
			}

		});

		btnOK.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only checked items are validated, and one checked item with an empty count or
				// price stops the whole submit before any dialog opens. Unchecked items, the
				// report date and an empty list are not checked.
				int cnt = xsList.getChildCount();
				for (int i = 0; i < cnt; i++)
				{
					View view = xsList.getChildAt(i);
					if (view instanceof ProductItem)
					{
						ProductItem item = (ProductItem) view;
						if (item.isCheck())
						{
							if (item.getCountText().equals("")
									|| item.getPriceText().equals(""))
							{
								Toast.makeText(
										SalesDataUploadActivity.this,
										"请输入产品数量和价格",
										Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
				}

				myDialog = MyProgressDialog.createLoadingDialog(
						SalesDataUploadActivity.this, "正在上报数据");
				myDialog.setCancelable(true);
				myDialog.show();
				LoadSalesSubmitThread();
			}
		});

		btnsetdate_xs.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						SalesDataUploadActivity.this).setPositiveButton(
						"确定", new OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								Calendar c = datePickWheelDialog
										.getSetCalendar();
								SalesDataUploadActivity.this.report_date_xs
										.setText(SalesDataUploadActivity
												.getFormatTime(c).substring(0,
														10));
								datePickWheelDialog.dismiss();
							}

						}).setTitle("请选择日期与时间")
						.setNegativeButton("取消", null).create();
				datePickWheelDialog.show();
			}
		});

		myDialog = MyProgressDialog.createLoadingDialog(
				SalesDataUploadActivity.this, "正在查询产品规格");
		myDialog.setCancelable(true);
		myDialog.show();
		LoadOrderThread();

	}

	/**
	 * @功能描述 ：提交销售数据的线程
	 */
	private void LoadSalesSubmitThread()
	{
		Thread mThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Message msg = new Message();
				Bundle bundle = new Bundle();
				msg.what = ACTION_SUBMIT;
				try
				{
					// Each checked item becomes tag$spec$count$price$unit, and items are joined
					// with ";". For example, tag "7", spec "500g", count "2", price "3.5" and unit
					// "元" give "7$500g$2$3.5$元". If nothing is checked, product_info stays empty
					// and is still sent.
					String fsep = "$";
					String lsep = ";";
					String product_info = "";
					int cnt = xsList.getChildCount();
					for (int i = 0; i < cnt; i++)
					{
						View v = xsList.getChildAt(i);
						if (v instanceof ProductItem)
						{
							ProductItem item = (ProductItem) v;
							if (item.isCheck())
							{
								// The tag is the product id that mHandler set on the item.
								String str = item.getTag().toString() + fsep
										+ item.getSpecText() + fsep
										+ item.getCountText() + fsep
										+ item.getPriceText() + fsep
										+ item.getUnitText();
								if (product_info.equals(""))
								{
									product_info = str;
								}
								else
								{
									product_info += lsep + str;
								}
							}
						}
					}
					EditText txtReportMonth = (EditText) findViewById(R.id.report_date_xs);
					String report_date = txtReportMonth.getText().toString();
					Hashtable<String, String> paras = new Hashtable<String, String>();
					paras.put("session_username",
							((pubApplication) SalesDataUploadActivity.this
									.getApplication()).getUserName());
					paras.put("cust_id", cust_id);
					// Dashes are removed, so yyyy-MM-dd becomes yyyyMMdd; an empty field is sent
					// empty.
					paras.put("report_date", report_date.replace("-", ""));
					// The list is turned into GB2312 bytes and then Base64. An unsupported charset
					// or any failure in the SOAP call lands in the catch and is reported as
					// resultCode -1.
					paras.put("product_info", Base64.encode(product_info.getBytes("gb2312")));
					
					String strRet = new SoapCommunication()
							.soapCommunication("xsserver.php", "xsadd", paras);
					XMLOperation xmlRet = new XMLOperation(strRet);
					// Only resultCode is kept from the reply; mHandler treats "000" as success.
					String resultCode = xmlRet.findFirstNodeValue("resultCode",
							null);
					bundle.putString("resultCode", resultCode);
					msg.setData(bundle);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					bundle.putString("resultCode", "-1");
					msg.setData(bundle);
				}
				mHandler.sendMessage(msg);

			}
		});

		mThread.setPriority(9);
		mThread.start();
	}

	/**
	 * @功能描述 ：查询产品规格的线程
	 */
	private void LoadOrderThread()
	{
		// Sends productIds as cpid and turns the reply's product nodes into one string for
		// mHandler. Each row is id&name&spec&price&unit, and rows are joined by ";".
		Thread mThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				Bundle bundle = new Bundle();
				msg.what = ACTION_LOAD;
				try
				{
					Hashtable<String, String> paras = new Hashtable<String, String>();// 初始化用户名
					paras.put(
							"session_username",
							((pubApplication) SalesDataUploadActivity.this
									.getApplication()).getUserName());
					paras.put("cpid", productIds);

					String xmlInfo = new SoapCommunication().soapCommunication(
							"xsserver.php", "ddaddcxgg", paras, 30 * 1000);
					XMLOperation xmlFunc = new XMLOperation(xmlInfo);
					NodeList listPorc = xmlFunc.findNodesList("product", null);
					if (listPorc == null)
					{
						// Returning here skips sendMessage, so mHandler never runs for this load.
						// No rows appear, and the loading dialog stays until the user cancels it.
						return;
					}
					String info = "";
					for (int m = 0; m < listPorc.getLength(); m++)
					{
						Node nodeProc = listPorc.item(m);
						// DOM getNamedItem returns null for a missing attribute, so a node without
						// id or name throws here, and the whole load is reported as failed.
						String productId = nodeProc.getAttributes()
								.getNamedItem("id").getNodeValue();
						String productText = nodeProc.getAttributes()
								.getNamedItem("name").getNodeValue();
						String specText = xmlFunc.findFirstNodeValue(
								"product_standard", nodeProc);
						String priceText = xmlFunc.findFirstNodeValue("price",
								nodeProc);
						String unitText = xmlFunc.findFirstNodeValue("unit",
								nodeProc);
						// mHandler splits on these same two characters, so the separators here and
						// there must stay in step.
						String item = productId + "&" + productText + "&"
								+ specText + "&" + priceText + "&" + unitText;
						if (info.equals(""))
						{
							info = item;
						}
						else
						{
							info += ";" + item;
						}
					}
					bundle.putString("info", info);
					msg.what = ACTION_LOAD;
					msg.setData(bundle);
				}
				catch (Exception e)
				{
					// After an exception the message is sent with an empty bundle, and the handler
					// then shows the failure and no rows.
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);

			}
		});
		mThread.setPriority(9);
		mThread.start();
	}

	private Handler mHandler = new Handler()
	{
		@SuppressLint("InlinedApi")
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what)
			{
				case ACTION_LOAD:
				{
					int chk_id = 1000;
					// A missing key yields "" here. containsKey, not the value, tells a failed
					// load apart from a reply with no products, which sets info to "" without a
					// toast.
					String info = bundle.getString("info", "");
					if (!bundle.containsKey("info"))
					{
						// the load failed: nothing to list
						Toast.makeText(SalesDataUploadActivity.this, "获取产品规格失败,请重试", Toast.LENGTH_LONG).show();
					}
					// An empty info splits into one empty row with a single column, which is
					// skipped, so nothing is added.
					String[] strRow = info.split(";");
					String id = "";
					for (int i = 0, j = 0; i < strRow.length; i++)
					{
						String row = strRow[i];
						// The limit -1 keeps trailing empty fields. "7&Tea&500g&3.5&" gives five
						// columns, where the default split would give four and drop the row.
						String[] cols = row.split("&", -1);
						if (cols.length != 5)
						{
							// A malformed row is skipped; later well-formed rows still show.
							continue;
						}
						String productId = cols[0];
						String productText = cols[1];
						String specText = cols[2];
						String priceText = cols[3];
						RelativeLayout.LayoutParams relativeLayoutParams;
						// A title is added only when the id differs from the previous row's.
						// Consecutive specs of one product therefore share one title, and the
						// grouping follows the reply's order.
						if (!productId.equals(id))
						{
							relativeLayoutParams = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							TextView txtTitle = new TextView(
									SalesDataUploadActivity.this);
							// Ids grow by one per added view, starting at 1001. Each later view is
							// placed BELOW and ALIGN_LEFT of id chk_id - 1, the view added just
							// before it.
							txtTitle.setId(++chk_id);
							txtTitle.setTextColor(Color.rgb(0, 0, 0));
							txtTitle.setText(productText);

							if (i == 0)
							{
								relativeLayoutParams
										.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								relativeLayoutParams
										.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							}
							else
							{
								relativeLayoutParams.addRule(
										RelativeLayout.ALIGN_LEFT, chk_id - 1);
								relativeLayoutParams.addRule(
										RelativeLayout.BELOW, chk_id - 1);
							}
							txtTitle.setLayoutParams(relativeLayoutParams);
							xsList.addView(txtTitle);
						}
						id = productId;

						ProductItem item = new ProductItem(
								SalesDataUploadActivity.this);
						item.setId(++chk_id);
						// Each row starts checked with an empty count, so OK passes only once
						// every spec left checked has a count. The unit is fixed to 元, and the
						// reply's fifth column is only counted, never read.
						item.setChecked(true);
						item.setTag(productId);
						item.setSpecText(specText);
						item.setCountText("");
						item.setPriceText(priceText);
						item.setUnitText("元");
						relativeLayoutParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
								chk_id - 1);
						relativeLayoutParams.addRule(RelativeLayout.BELOW,
								chk_id - 1);
						item.setLayoutParams(relativeLayoutParams);
						xsList.addView(item);
						j++;
					}
				}
					break;

				case ACTION_SUBMIT:
				{
					String resultCode = bundle.getString("resultCode");

					// "000" opens a non-cancelable dialog whose button finishes the activity. Any
					// other code, including the -1 set on exceptions, only shows a toast and keeps
					// the entries for another try.
					if (resultCode.equals("000"))
					{
						customAd = new CustomAlertDialog(
								SalesDataUploadActivity.this);
						customAd.setTitle("温馨提示");
						customAd.setMessage("上报成功");
						customAd.setOnNeutralButton("确定",
								new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										SalesDataUploadActivity.this.finish();
										customAd.dismiss();
									}
								});

						customAd.setCancelable(false);
						customAd.show();
					}
					else
					{
						Toast.makeText(SalesDataUploadActivity.this,
								"上报不成功,请重试", Toast.LENGTH_LONG).show();
					}

				}
					break;
			}

			// Dismisses whichever dialog myDialog holds at this point, for both load and submit
			// messages.
			myDialog.dismiss();
		}
	};

	/**
	 * Returns yyyy-MM-dd HH:mm, adding 1 to the zero-based Calendar.MONTH; the date button keeps
	 * the first 10 characters.
	 */
	public static String getFormatTime(Calendar c)
	{
		String parten = "00";
		DecimalFormat decimal = new DecimalFormat(parten);

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return year + "-" + decimal.format(month + 1) + "-"
				+ decimal.format(day) + " " + decimal.format(hour) + ":"
				+ decimal.format(minute);
	}
}
