/*
 * Shows the names from a list of MyListItem objects, one plain black TextView each. getItem
 * returns the MyListItem itself, so a selection listener can read it.
 */
package com.quabevia.ict.xsgj.standard.adapter;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.model.MyListItem;

/**
 * Shows region names in a spinner; an item is its MyListItem.
 */
public class MyAdapter extends BaseAdapter {
	private final Context context;
	private final List<MyListItem> list;

	public MyAdapter(Context context, List<MyListItem> list) {
		this.context = context;
		this.list = list;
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
		// A new TextView is built on every call and convertView is ignored, so each row's styling
		// is set here each time.
		TextView name = new TextView(context);
		name.setText(list.get(position).getName());
		name.setTextColor(Color.BLACK);
		name.setTextSize(18);
		name.setPadding(10, 6, 0, 5);
		return name;
	}
}
