/*
 * Shows an inventory report that the launching screen has already fetched. The query_time extra
 * goes into a text view, and the strRet extra, an XML reply, is parsed into one map per cust node
 * for InventoryFormAdapter. The ListView sits inside a ScrollView, so after the adapter is set,
 * its height is fixed to the total height of all rows and dividers. init_signin has to run before
 * the adapter is built, since it creates list_inventory.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.adapter.InventoryFormAdapter;
import com.quabevia.ict.xsgj.standard.util.Constant;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InventoryFormActivity extends Activity {
	
	private TextView title_name, txt_query_time;
	private ImageButton btn_back;
	
	private ScrollView sv_inventory;
	private ListView listview_inventory;
	
	
	private List<HashMap<String, Object>> list_inventory;
	private InventoryFormAdapter listAdapter_inventory;
	
	private Bundle intent_bundle;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_inventory_activity);
		
		// Hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		intent_bundle = this.getIntent().getExtras();
		
		txt_query_time	=	(TextView) findViewById(R.id.txt_query_time);
		
        title_name = (TextView)findViewById(R.id.title_name);
        title_name.setText(this.getResources().getString(R.string.inventory_form));
        
        sv_inventory		=	(ScrollView) findViewById(R.id.sv_inventory);
		listview_inventory	=	(ListView) findViewById(R.id.listview_inventory);

		sv_inventory.smoothScrollTo(0, 20);
		init_link();
		init_signin();
		
		listAdapter_inventory = new InventoryFormAdapter(this, list_inventory);
		listview_inventory.setAdapter(listAdapter_inventory);
		// Must follow setAdapter, because the method measures rows through listView.getAdapter()
		// and returns early when none is set.
		setListViewHeightBasedOnChildren(listview_inventory);

		listview_inventory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position goes into the shared Constant.SELECTED field; nothing else
				// happens on a tap here.
				Constant.SELECTED = position;
			}
		});
        
        btn_back = (ImageButton)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InventoryFormActivity.this.finish();
			}
		});
	}
	
	public void init_link(){
		txt_query_time.setText(intent_bundle.getString("query_time"));
	}
	
	/**
	 * Rebuilds list_inventory from scratch, adding one map per cust node with six values keyed by
	 * their child element names. If parsing throws partway, the rows read so far are kept and the
	 * rest are dropped. A reply with no cust nodes gives an empty list.
	 */
	public List<HashMap<String, Object>> init_signin(){
		list_inventory = new ArrayList<HashMap<String, Object>>();

		String str_inventory = intent_bundle.getString("strRet");
		try {
			// 操作XML数据类
			XMLOperation xmlFunc = new XMLOperation(str_inventory);
			NodeList listPorc = xmlFunc.findNodesList("cust", null); // 获取数据
			if (listPorc != null) {
				for (int m = 0; m < listPorc.getLength(); m++) {
					Node nodeProc = listPorc.item(m);

					String cust_name					=	xmlFunc.findFirstNodeValue("cust_name", nodeProc);
					String product_name					=	xmlFunc.findFirstNodeValue("product_name", nodeProc);
					String product_standard_name		=	xmlFunc.findFirstNodeValue("product_standard_name", nodeProc);
					String delive_number				=	xmlFunc.findFirstNodeValue("delive_number", nodeProc);
					String ykc_number					=	xmlFunc.findFirstNodeValue("ykc_number", nodeProc);
					String kc_number					=	xmlFunc.findFirstNodeValue("kc_number", nodeProc);
					
					
					HashMap<String, Object> hashmap = new HashMap<String, Object>();
					hashmap.put("cust_name", cust_name);
					hashmap.put("product_name", product_name);
					hashmap.put("product_standard_name", product_standard_name);
					hashmap.put("delive_number", delive_number);
					hashmap.put("ykc_number", ykc_number);
					hashmap.put("kc_number", kc_number);
					list_inventory.add(hashmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list_inventory;
		
	}
	
	/**
	 * Each row is built and measured with an unspecified size, and the gaps between rows add the
	 * divider height. For example, three rows of 40 px with 2 px dividers give 120 + 2 × 2 = 124
	 * px. An empty adapter gives a height of 0, because Math.max keeps the divider count from
	 * going negative.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
	
}
