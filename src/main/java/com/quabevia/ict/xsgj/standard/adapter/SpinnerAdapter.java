/*
 * Supplies spinner rows from a list of SpinnerData items. Each getView call builds a new
 * horizontal LinearLayout in code, not from a layout file. It holds a black label with getText and
 * a hidden TextView with getValue. Unlike the table adapters, getItem returns the SpinnerData
 * object itself.
 */
package com.quabevia.ict.xsgj.standard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.model.SpinnerData;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
	
	/**
	 * The caller's list is kept as is, so the adapter reads it live.
	 */
	private List<SpinnerData> myList;
	private Context context;
	
	public SpinnerAdapter(Context context, List<SpinnerData> myList) {
		super();
		this.context = context;
		this.myList = myList;
		}

	@Override
	public int getCount() {
		return myList.size();
		}

	@Override
	public Object getItem(int position) {
		// Returns the SpinnerData at this position, so a selection listener can read its text and
		// value.
		return myList.get(position);
		}

	@Override
	public long getItemId(int position) {
		return position;
		}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerData myListItem = myList.get(position);
		// convertView is ignored, so each call creates and returns a new row view.
		return new MyAdapterView(context, myListItem);
		}

	class MyAdapterView extends LinearLayout {
		public static final String LOG_TAG = "SpinnerAdapterView";
		
		public MyAdapterView(Context context, SpinnerData myListItem) {
			super(context);
			
	    	this.setOrientation(LinearLayout.HORIZONTAL);
	    	
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        // Margins are in pixels: 10 left, 6 top, 0 right, 5 bottom.
	        lp.setMargins(10, 6, 0, 5);
	        TextView name = new TextView(context);
	        name.setText(myListItem.getText());
	        name.setTextColor(Color.BLACK);
	        // The single-argument setTextSize uses scaled pixels, so 18 follows the user's font
	        // scale.
	        name.setTextSize(18);
	        this.addView(name, lp);
	        
	        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        lp2.setMargins(0, 0, 0, 0);
	        TextView pcode = new TextView(context);
	        pcode.setText(myListItem.getValue());
	        pcode.setTextColor(Color.BLACK);
	        this.addView(pcode, lp2);
	        // The value stays in the row but is GONE, so it is neither drawn nor given space.
	        pcode.setVisibility(View.GONE);
			}
		}
	}
