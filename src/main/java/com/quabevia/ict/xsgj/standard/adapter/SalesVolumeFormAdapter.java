/*
 * Fills a sales-volume table with one row per map: customer name, product name, product spec (key
 * productNode) and sale number. A row is highlighted when its position equals the shared
 * Constant.SELECTED, and every other row is made transparent. Recycled views keep their old
 * background, so both colours are set on every getView call. A change to Constant.SELECTED only
 * shows once rows are redrawn.
 */
package com.quabevia.ict.xsgj.standard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.activity.R;
import com.quabevia.ict.xsgj.standard.util.Constant;

import java.util.HashMap;
import java.util.List;

public class SalesVolumeFormAdapter extends BaseAdapter {
	
	private Activity activity;
    private LayoutInflater inflater;  
    /**
     * Stored as given, so later changes to this list appear after the view is refreshed.
     */
    private List<HashMap<String, Object>> list;

	public SalesVolumeFormAdapter(Activity context,
			List<HashMap<String, Object>> list) {
		this.activity = context;
        this.list = list;  
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;  
        // Inflates item_sale_volume_table only when no recycled view is available, and caches its
        // four TextViews in a ViewHolder tag.
        if (convertView == null && list.size() != 0) {  
            viewHolder = new ViewHolder();  
            convertView = inflater.inflate(R.layout.item_sale_volume_table, null);
            viewHolder.custNameText = (TextView) convertView.findViewById(R.id.cust_name_text);  
            viewHolder.productNameText = (TextView) convertView.findViewById(R.id.product_name_text);  
            viewHolder.productStandardText = (TextView) convertView.findViewById(R.id.product_standard_text);  
            viewHolder.saleNumText = (TextView) convertView.findViewById(R.id.saleNum_text);  
            
			convertView.setTag(viewHolder);  
        } else {  
        	viewHolder = (ViewHolder) convertView.getTag(); 
        }  
         // Concatenating with "" turns any value into text through toString, and a missing key
         // shows as "null".
         viewHolder.custNameText.setText("" + list.get(position).get("custname"));
		 viewHolder.productNameText.setText("" + list.get(position).get("productname"));
         viewHolder.productStandardText.setText("" + list.get(position).get("productNode"));
         viewHolder.saleNumText.setText("" + list.get(position).get("saleNum"));
           
        // For example, with Constant.SELECTED = 2, row 2 gets light blue rgb(102, 204, 255) and
        // rows 0, 1 and 3 are cleared to transparent.
        if (Constant.SELECTED == position) {  
            convertView.setBackgroundColor(Color.rgb(102, 204, 255));   //设置行选中背景颜色变化
        } else {  
            // The reset is needed because a recycled view may still carry the highlight from the
            // row it showed before.
            convertView.setBackgroundColor(Color.TRANSPARENT);  
        }  
		return convertView;
	}

	class ViewHolder {  
        public TextView custNameText;
		public TextView productNameText;
		public TextView productStandardText;
		public TextView saleNumText;
    }  

}
