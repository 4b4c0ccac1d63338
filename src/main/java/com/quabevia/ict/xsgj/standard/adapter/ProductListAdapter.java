/*
 * Shows product rows in a list view, where each row is a map of strings. For each row it copies
 * three map values (product name, big catalog, small catalog) into the TextViews of an inflated
 * item_find_product layout. Row views are reused through a Holder kept as the view tag. clean()
 * empties the same list the caller passed in, then asks the view to redraw.
 */
package com.quabevia.ict.xsgj.standard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private LayoutInflater mInflater; 
	/**
	 * The constructor keeps the caller's list itself, not a copy, so clean() also empties the
	 * caller's list.
	 */
	private List<HashMap<String,String>>arraylist = null;

	public ProductListAdapter(Context context,ArrayList<HashMap<String, String>> arrayList) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arraylist=arrayList;
	}

	/**
	 * 清空数据
	 * */
	public void clean()
	{
		arraylist.clear();
		// Without this call the view would keep its old rows, because it only reads getCount again
		// after being notified.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map, so callers must read row data from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder;
		// A new row is inflated only when there is no recycled view to reuse.
		if(null == convertView && arraylist.size() != 0) { //判断页面是否可用
			viewHolder = new Holder();
			convertView = mInflater.inflate(R.layout.item_find_product, null);
			viewHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			viewHolder.txt_big_catalog_detail = (TextView) convertView.findViewById(R.id.txt_big_catalog_detail);
			viewHolder.txt_small_catalog_detail = (TextView) convertView.findViewById(R.id.txt_small_catalog_detail);
			convertView.setTag(viewHolder); //缓存页面数据
		} else {
			// Relies on a recycled view carrying the Holder tag set when it was first inflated.
			viewHolder = (Holder) convertView.getTag();
		}
		// Adding "" turns a missing key (a null value) into the literal text "null".
		viewHolder.product_name.setText(arraylist.get(position).get("product_name")+"");
		viewHolder.txt_big_catalog_detail.setText(arraylist.get(position).get("big_catalog")+"");
		viewHolder.txt_small_catalog_detail.setText(arraylist.get(position).get("small_catalog")+"");
		return convertView;
	}

	class Holder {
		public TextView product_name;
		public TextView txt_big_catalog_detail;
		public TextView txt_small_catalog_detail;
	}
}
