/*
 * Shows a list of work-log entries, each row with its title and upload time; setData swaps in a
 * new list.
 */
package com.quabevia.ict.xsgj.standard.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.activity.R;
import com.quabevia.ict.xsgj.standard.model.WorkPlanData;

/**
 * The work-log list: a row shows the log's title and time.
 */
public class WorkplanListAdapter extends BaseAdapter {
	private final Context context;
	private List<WorkPlanData> list;

	public WorkplanListAdapter(Context context, List<WorkPlanData> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces only the list reference; the view redraws with the new list after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(List<WorkPlanData> list) {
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
		// Recycled rows have both texts refilled, so no previous entry's data remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_find_workplan, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(list.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.tv_publish_time)).setText(list.get(position).getUpload_time());
		return convertView;
	}
}
