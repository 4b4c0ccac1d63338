/*
 * Shows a list of string maps as a focusable popup list under a spinner button. The constructor
 * copies the given rows into its own list, and the inner adapter reads from that list.
 * refreshSpinner refills the same list and tells the adapter, so the shown rows follow it. item_id
 * is only stored and returned for the caller; nothing here sets it.
 */
package com.quabevia.ict.xsgj.standard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class MySpinnerDropDownItems extends PopupWindow {
	private Context mContext;//上下文
	private MySpinnerButton mSpinnerButton;//下拉框选择器控件
	private LinearLayout mLayout;//控件
	private ListView mListView;// 下拉列表
	private MyAdapter myAdapter;
	private ArrayList<HashMap<String, String>> mData=new ArrayList<HashMap<String,String>>();
	/**
	 * Holds whatever id the caller sets; the popup itself never reads or changes it.
	 */
	private String item_id;//选中项id 
	
	/*
	 * Activity,下拉框控件, ArrayList
	 */
	public MySpinnerDropDownItems(Context context, MySpinnerButton spinnerButton,
			ArrayList<HashMap<String, String>> mData) {
		super(context);
		mContext = context;
		mSpinnerButton = spinnerButton;
		// 设置PopupWindow显示和消失时的背景
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.abs__menu_dropdown_panel_holo_light));
		// 下拉列表布局
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		mListView = new ListView(context);
		// The list width is the button's width at construction; if the button has not been laid
		// out yet, getWidth() returns 0.
		mListView
				.setLayoutParams(new ViewGroup.LayoutParams(mSpinnerButton.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		// A transparent cache colour hint avoids the solid background flash while the list scrolls.
		mListView.setCacheColorHint(Color.TRANSPARENT);
		// Only the row references are copied, so later changes to the caller's list do not reach
		// the popup, but the maps themselves are shared.
		for (int i = 0; i < mData.size(); i++) {
			this.mData.add(mData.get(i));
		}
		myAdapter = new MyAdapter(context, this.mData,
				R.layout.spinner_dropdown_item, new String[] { "spinner_dropdown_item_textview" },
				new int[] { R.id.spinner_dropdown_item_textview });
		mListView.setAdapter(myAdapter);
		mListView.setDivider(mContext.getResources().getDrawable(R.drawable.dividing_line));
		mLayout.addView(mListView);

		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(mLayout);
		// Focusable so the popup gets key events and list item clicks while it is open.
		this.setFocusable(true);
		mLayout.setFocusableInTouchMode(true);
	}
	
	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	
	public ListView getmListView() {
		return mListView;
	}
	
	public void refreshSpinner(ArrayList<HashMap<String, String>> mData){
		// Refills the same list the adapter holds rather than replacing the reference, so
		// notifyDataSetChanged shows the new rows.
		this.mData.clear();
		for (int i = 0; i < mData.size(); i++) {
			this.mData.add(mData.get(i));
		}
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Binds each row by index: the value under key mFrom[i] goes into the TextView with id mTo[i].
	 * For example, the map {"spinner_dropdown_item_textview": "A"} shows "A".
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private int mResource, mTo[];
		private List<? extends Map<String, ?>> mData;
		private String mFrom[];

		public MyAdapter(Context context, List<? extends Map<String, ?>> data,
				int dropDownResource, String[] from, int[] to) {
			mData = data;
			mResource = dropDownResource;
			mFrom = from;
			mTo = to;
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			// The id is just the position, so ids change when rows are refreshed.
			return position;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			// A new row is inflated on every call; the recycled contentView is not reused.
			View view = mLayoutInflater.inflate(mResource, parent, false);
			int to[] = mTo;

			for (int i = 0; i < to.length; i++) {
				TextView textView = (TextView) view.findViewById(to[i]);
				// A row without the from key gives null here, and toString() then throws
				// NullPointerException.
				textView.setText(mData.get(position).get(mFrom[i]).toString());
			}
			return view;
		}

	}
}
