/*
 * Lets the user order specs of chosen products for one customer. onCreate reads the customer and
 * product ids from the intent and at once runs LoadThread with ACTION_LOAD. The worker fetches the
 * specs through ddaddcxgg and posts them as "&"-joined rows, which mHandler turns into one title
 * line per product followed by one ProductItem per spec. Pressing OK gathers the ticked items into
 * one string and runs LoadThread with ACTION_SUBMIT, which sends it through ddadd. myDialog is
 * shared by both steps, and mHandler dismisses it whichever branch it takes.
 */
package com.quabevia.ict.xsgj.standard.activity;

import java.util.Hashtable;

import org.kobjects.base64.Base64;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.model.ProductItem;
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

/**
 * Order upload: the specs of the chosen products (ddaddcxgg) as rows of count and price under
 * their product's title; the ticked rows go to the store as an order (ddadd).
 */
@SuppressLint("HandlerLeak")
public class OrderDataUploadActivity extends Activity {
	private LinearLayout orderList;
	private String cust_id = "";
	private String productIds = "";
	private Dialog myDialog;
	private CustomAlertDialog customAd;
	/**
	 * msg.what carries one of these two values, so mHandler knows whether a Message answers the
	 * load or the submit.
	 */
	private final int ACTION_LOAD = 1;
	private final int ACTION_SUBMIT = 2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_data_upload);
		cust_id = getIntent().getExtras().getString("cust_id");
		productIds = getIntent().getExtras().getString("productIds");
		((TextView) findViewById(R.id.title_name)).setText(getResources().getString(R.string.product_standard_num));
		orderList = (LinearLayout) findViewById(R.id.orderList);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String product_info = "";
				// Title TextViews sit among the items in orderList, so the instanceof test skips
				// them and only ticked ProductItems are read.
				for (int i = 0; i < orderList.getChildCount(); i++) {
					if (orderList.getChildAt(i) instanceof ProductItem && ((ProductItem) orderList.getChildAt(i)).isCheck()) {
						ProductItem item = (ProductItem) orderList.getChildAt(i);
						// A single ticked row with an empty count or price stops the whole submit,
						// so nothing is sent.
						if (item.getCountText().equals("") || item.getPriceText().equals("")) {
							Toast.makeText(OrderDataUploadActivity.this, "请输入产品数量和价格", Toast.LENGTH_LONG).show();
							return;
						}
						// Builds "tag$spec$count$price$unit" for each item and joins them with
						// ";". For example, two ticked specs of product 7 give
						// "7$500g$3$4.5$bag;7$1kg$2$8$bag".
						product_info += (product_info.equals("") ? "" : ";") + item.getTag() + "$" + item.getSpecText() + "$"
								+ item.getCountText() + "$" + item.getPriceText() + "$" + item.getUnitText();
					}
				}
				// If every item is unticked, or the list is empty, product_info stays empty and
				// nothing is submitted.
				if (product_info.equals("")) {
					Toast.makeText(OrderDataUploadActivity.this, "请选择上报产品信息", Toast.LENGTH_LONG).show();
					return;
				}
				myDialog = MyProgressDialog.createLoadingDialog(OrderDataUploadActivity.this, "正在上报数据");
				myDialog.setCancelable(true);
				myDialog.show();
				LoadThread(ACTION_SUBMIT, product_info);
			}
		});
		// The spec load starts as soon as the screen opens; pressing OK before it finishes finds
		// no items and is refused by the empty check.
		myDialog = MyProgressDialog.createLoadingDialog(this, "正在查询产品规格");
		myDialog.setCancelable(true);
		myDialog.show();
		LoadThread(ACTION_LOAD, null);
	}

	/** Loads the specs (product_info null) or submits the order, on a worker thread. */
	private void LoadThread(final int action, final String product_info) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				msg.what = action;
				try {
					Hashtable<String, String> paras = new Hashtable<String, String>();
					paras.put("session_username", ((pubApplication) getApplication()).getUserName());
					if (action == ACTION_LOAD) {
						paras.put("cpid", productIds);
						XMLOperation xmlFunc = new XMLOperation(
								new SoapCommunication().soapCommunication("xsserver.php", "ddaddcxgg", paras, 30 * 1000));
						NodeList listPorc = xmlFunc.findNodesList("product", null);
						// Each row is "id&name&product_standard&price&unit", so a product with
						// three specs yields three rows that share the same id and name.
						String[] rows = new String[listPorc.getLength()];
						for (int m = 0; m < rows.length; m++) {
							Node nodeProc = listPorc.item(m);
							rows[m] = nodeProc.getAttributes().getNamedItem("id").getNodeValue() + "&"
									+ nodeProc.getAttributes().getNamedItem("name").getNodeValue() + "&"
									+ xmlFunc.findFirstNodeValue("product_standard", nodeProc) + "&"
									+ xmlFunc.findFirstNodeValue("price", nodeProc) + "&" + xmlFunc.findFirstNodeValue("unit", nodeProc);
						}
						bundle.putStringArray("rows", rows);
					} else {
						paras.put("cust_id", cust_id);
						// The order string is encoded as gb2312 bytes and then as Base64, so the
						// "$" and ";" separators and any Chinese text travel as plain ASCII.
						paras.put("product_info", Base64.encode(product_info.getBytes("gb2312")));
						XMLOperation xmlRet = new XMLOperation(new SoapCommunication().soapCommunication("xsserver.php", "ddadd", paras));
						bundle.putString("resultCode", xmlRet.findFirstNodeValue("resultCode", null));
					}
				} catch (Exception e) {
					// Any failure, in either action, becomes resultCode "-1". For a load it also
					// leaves "rows" unset, which mHandler reports as a failed spec fetch.
					e.printStackTrace();
					bundle.putString("resultCode", "-1");
				}
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// A load that succeeds with zero products gives an empty array, which adds nothing and
			// shows no error.
			if (msg.what == ACTION_LOAD && bundle.getStringArray("rows") != null) {
				String id = "";
				for (String row : bundle.getStringArray("rows")) {
					// The -1 limit keeps trailing empty fields, so a row with an empty unit still
					// splits into five columns.
					String[] cols = row.split("&", -1);
					// A title is added only when the id differs from the previous row's. Two rows
					// for product 7 get one title, but rows for 7, 9, 7 give three titles.
					if (!cols[0].equals(id)) {
						TextView txtTitle = new TextView(OrderDataUploadActivity.this);
						txtTitle.setTextColor(Color.rgb(0, 0, 0));
						txtTitle.setText(cols[1]);
						orderList.addView(txtTitle);
					}
					id = cols[0];
					ProductItem item = new ProductItem(OrderDataUploadActivity.this);
					// Each spec starts ticked with an empty count, so the user must fill in every
					// count or untick the row before submitting.
					item.setChecked(true);
					// The product id stored in the tag is what OK puts first in each order entry.
					item.setTag(cols[0]);
					item.setSpecText(cols[2]);
					item.setCountText("");
					item.setPriceText(cols[3]);
					item.setUnitText(cols[4]);
					orderList.addView(item);
				}
			} else if (msg.what == ACTION_LOAD) {
				Toast.makeText(OrderDataUploadActivity.this, "获取产品规格失败,请重试", Toast.LENGTH_LONG).show();
			} else if ("000".equals(bundle.getString("resultCode"))) {
				customAd = new CustomAlertDialog(OrderDataUploadActivity.this);
				customAd.setTitle("温馨提示");
				customAd.setMessage("上报成功");
				customAd.setOnNeutralButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						customAd.dismiss();
					}
				});
				// The dialog is not cancelable, so after a successful order only its button closes
				// the screen.
				customAd.setCancelable(false);
				customAd.show();
			} else {
				Toast.makeText(OrderDataUploadActivity.this, "上报不成功,请重试", Toast.LENGTH_LONG).show();
			}
			// Runs for every branch, closing whichever loading dialog was shown.
			myDialog.dismiss();
		}
	};
}
