/*
 * Lists customers added one at a time through addCustomerListItem, showing each one's name and
 * address in the order they were added.
 */
package com.quabevia.ict.xsgj.standard.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.activity.R;
import com.quabevia.ict.xsgj.standard.model.CustomerData;

/**
 * The customer list: a row shows the customer's name and address, in the order added.
 */
public class CustomerListAdapter extends BaseAdapter {
	private final Context context;
	private final List<CustomerData> list = new ArrayList<CustomerData>();

	public CustomerListAdapter(Context context, ListView listView) {
		this.context = context;
	}

	/**
	 * Only appends the customer; the list view shows new rows after the caller calls
	 * notifyDataSetChanged.
	 */
	public void addCustomerListItem(CustomerData data) {
		list.add(data);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is offered. Both texts are set every time, so no earlier
		// customer's data remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_find_customer, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_name)).setText(list.get(position).getCust_name());
		((TextView) convertView.findViewById(R.id.txt_belongto_detail)).setText(list.get(position).getCust_addr());
		return convertView;
	}
}
