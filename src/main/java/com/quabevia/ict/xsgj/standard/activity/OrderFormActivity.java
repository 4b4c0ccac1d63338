/*
 * Shows an order report that was fetched elsewhere. onCreate parses the XML text in the "strRet"
 * extra once into OrderFormModel objects, one per "order" node. An inline BaseAdapter then shows
 * each object as a table row of six fields. No network call happens here; the screen only reads
 * its intent extras.
 */
package com.quabevia.ict.xsgj.standard.activity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.model.OrderFormModel;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;

/**
 * The order report: one row per "order" node in the ddcx XML passed in through the "strRet"
 * extra, under the "query_time" extra.
 */
public class OrderFormActivity extends Activity {
	private final List<OrderFormModel> list_order = new ArrayList<OrderFormModel>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_order_activity);
		Bundle intent_bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.title_name)).setText(getResources().getString(R.string.order_form));
		((TextView) findViewById(R.id.txt_query_time)).setText(intent_bundle.getString("query_time"));
		// A parse error stops the loop, but orders already added stay in the list and are shown. A
		// bad or missing "strRet" shows an empty table.
		try {
			XMLOperation xmlFunc = new XMLOperation(intent_bundle.getString("strRet"));
			NodeList listPorc = xmlFunc.findNodesList("order", null);
			for (int m = 0; m < listPorc.getLength(); m++) {
				Node nodeProc = listPorc.item(m);
				OrderFormModel order = new OrderFormModel();
				// Each field is looked up under the current order node, so values never mix
				// between orders.
				order.setCust_name(xmlFunc.findFirstNodeValue("cust_name", nodeProc));
				order.setProduct_id(xmlFunc.findFirstNodeValue("product_id", nodeProc));
				order.setProduct_standard_id(xmlFunc.findFirstNodeValue("product_standard_id", nodeProc));
				order.setOper_date(xmlFunc.findFirstNodeValue("oper_date", nodeProc));
				order.setOrder_number(xmlFunc.findFirstNodeValue("order_number", nodeProc));
				order.setPricesum(xmlFunc.findFirstNodeValue("pricesum", nodeProc));
				list_order.add(order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((ListView) findViewById(R.id.listview_order)).setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return list_order.size();
			}

			@Override
			public Object getItem(int position) {
				return list_order.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the row id.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates only when the list view offers no recycled row. A recycled row has all
				// six fields refilled, so no stale text remains.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_order_table, parent, false);
				}
				OrderFormModel order = list_order.get(position);
				((TextView) convertView.findViewById(R.id.cust_name_text)).setText(order.getCust_name());
				((TextView) convertView.findViewById(R.id.product_text)).setText(order.getProduct_id());
				((TextView) convertView.findViewById(R.id.product_standard_text)).setText(order.getProduct_standard_id());
				((TextView) convertView.findViewById(R.id.oper_date_text)).setText(order.getOper_date());
				((TextView) convertView.findViewById(R.id.order_number_text)).setText(order.getOrder_number());
				((TextView) convertView.findViewById(R.id.pricesum_text)).setText(order.getPricesum());
				return convertView;
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
