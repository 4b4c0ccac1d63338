/*
 * Backs an expandable list of product groups and their products using three lists the caller owns.
 * groupData is indexed by group; childData and childCheckBox are indexed by group and then child.
 * The two child lists must have the same shape, because getChildView reads both at the same
 * positions. The adapter never changes them, so a caller that toggles a check box must update its
 * "C_CB" map or the next redraw restores the old state.
 */
package com.quabevia.ict.xsgj.standard.adapter;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.activity.R;

/**
 * A tree of product groups ("G_TEXT") and their products ("C_TEXT"), each product with a check
 * box showing its "C_CB" state. textSize is the size of the texts, in sp.
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final int textSize;
	private final List<Map<String, String>> groupData;
	private final List<List<Map<String, String>>> childData;
	private final List<List<Map<String, Boolean>>> childCheckBox;

	public TreeViewAdapter(Context context, int textSize, List<Map<String, String>> groupData,
			List<List<Map<String, String>>> childData, List<List<Map<String, Boolean>>> childCheckBox) {
		this.context = context;
		this.textSize = textSize;
		this.groupData = groupData;
		this.childData = childData;
		this.childCheckBox = childCheckBox;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids repeat across groups (child 0 of every group is 0), which matches hasStableIds
		// reporting false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView text = new TextView(context);
		// The prefix shows the group's state: "- Drinks" when expanded, "+ Drinks" when collapsed.
		text.setText((isExpanded ? "- " : "+ ") + groupData.get(groupPosition).get("G_TEXT"));
		text.setTextSize(textSize);
		text.setTextColor(Color.BLACK);
		text.setPadding(20, 10, 0, 10);
		return text;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.treeview_childitem, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.child_text);
		text.setText(childData.get(groupPosition).get(childPosition).get("C_TEXT"));
		// Children are drawn 2 sp smaller than groups; for example, a textSize of 18 gives 16.
		text.setTextSize(textSize - 2);
		((CheckBox) convertView.findViewById(R.id.multiple_checkbox))
				.setChecked(childCheckBox.get(groupPosition).get(childPosition).get("C_CB"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child taps reach the list's child click listener.
		return true;
	}
}
