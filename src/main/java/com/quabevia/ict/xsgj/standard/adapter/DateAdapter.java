package com.quabevia.ict.xsgj.standard.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.activity.R;

/**
 * The home screen's tiles of one page, each tagged with its menu name; an emptied slot (null or
 * "none") shows a blank tile tagged "none".
 */
public class DateAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> list;

	public DateAdapter(Context context, List<String> list) {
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
		View view = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
		String name = list.get(position) == null ? "none" : list.get(position);
		((TextView) view.findViewById(R.id.item_text)).setText("none".equals(name) ? "" : name);
		view.findViewById(R.id.item_image).setVisibility("none".equals(name) ? View.INVISIBLE : View.VISIBLE);
		view.setTag(name);
		return view;
	}
}
