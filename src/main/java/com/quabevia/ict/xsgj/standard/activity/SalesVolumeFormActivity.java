/*
 * Shows a sales-volume report that arrives in the launching intent's extras: the query time is
 * shown in a header text, and an XML string under "strRet" holds the rows. onCreate reads the
 * bundle first. init_signin then turns each "xs" node into a map of four display fields. The list
 * goes to SalesVolumeFormAdapter, and setListViewHeightBasedOnChildren sizes the ListView so it
 * fits inside the ScrollView. Tapping a row stores its position in the static Constant.SELECTED,
 * and the back button finishes the activity.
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

import com.quabevia.ict.xsgj.standard.adapter.SalesVolumeFormAdapter;
import com.quabevia.ict.xsgj.standard.util.Constant;
import com.quabevia.ict.xsgj.standard.util.ToastUtil;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SalesVolumeFormActivity extends Activity{
	private ListView listview_salesvolume;
	private SalesVolumeFormAdapter listAdapter_salesvolume;
	private List<HashMap<String,Object>> list_salesvolume;
	private ImageButton btn_back;
	private ScrollView sv_salesvolume;
	private TextView title_name;
	private TextView txt_query_time;
	private Bundle intent_bundle;
	
	private String[] fieldValues=new String[10];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.form_sale_volume_activity);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				                  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		// Must be set before init_link and init_signin run, because both read their values from
		// this bundle.
		intent_bundle = this.getIntent().getExtras();
		
		txt_query_time = (TextView) findViewById(R.id.txt_query_time);
		title_name=(TextView)this.findViewById(R.id.title_name);
		title_name.setText(this.getResources().getString(R.string.sale_form));
		
		sv_salesvolume = (ScrollView) this.findViewById(R.id.sv_salesvolume);
		listview_salesvolume = (ListView) this.findViewById(R.id.listview_salesvolume);
		
		sv_salesvolume.smoothScrollTo(0, 20);
		
		init_link();
		// init_signin also assigns list_salesvolume itself and returns that same object, so the
		// field and the adapter share one list.
		list_salesvolume = init_signin();
		listAdapter_salesvolume = new SalesVolumeFormAdapter(SalesVolumeFormActivity.this,list_salesvolume);
		listview_salesvolume.setAdapter(listAdapter_salesvolume);
		
		// Runs after setAdapter because the height pass returns early when the ListView has no
		// adapter yet.
		setListViewHeightBasedOnChildren(listview_salesvolume);
		
		listview_salesvolume.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Constant.SELECTED = position;                //这句代码明确标记当前选中的行
            }
        });
		
		
		btn_back=(ImageButton)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	public void init_link()
	{
		txt_query_time.setText(intent_bundle.getString("query_time"));
	}
	
	
	/**
	 * 销量列表数据
	 * @return list
	 */
	public List<HashMap<String,Object>> init_signin()
	{
		list_salesvolume = new ArrayList<HashMap<String,Object>>();
		
		// A failure anywhere in parsing is caught below. A toast is shown and the rows added
		// before the failure are still returned, so the list is empty only when no row was parsed.
		String str_signin = intent_bundle.getString("strRet");
		 
		try {
			XMLOperation xmlop = new XMLOperation(str_signin);
		
			NodeList listPorc = xmlop.findNodesList("xs", null);

			if(listPorc != null) {
				for(int n=0;n<listPorc.getLength();n++){
					Node node = listPorc.item(n);
					NodeList nlC = node.getChildNodes();
					// A fresh ten-slot array for each row keeps the previous row's values out of
					// this one; a child at index 10 or higher throws and ends up in the catch
					// below.
					fieldValues = new String[fieldValues.length];
					for(int j=0;j<nlC.getLength();j++){
						Node ndC=nlC.item(j);
						if(ndC.getFirstChild()!=null){
							// A child with no text gets "无"; a child with no first node leaves its
							// slot empty for this row.
							if(ndC.getFirstChild().getNodeValue()!=null)
								fieldValues[j]=ndC.getFirstChild().getNodeValue();
							else fieldValues[j]="无";
						}
					}
					// Slots this row does not fill default to "无" so the adapter never sees null.
					for(int j=0;j<fieldValues.length;j++){
						if(fieldValues[j]==null)
							fieldValues[j]="无";
					}
					
					//销量数据
					HashMap<String, Object> hashmap = new HashMap<String, Object>();
					// Fields are taken by child position, not by tag name: the second child
					// becomes custname and the fifth becomes saleNum, while slot 0 and slots 5 to
					// 9 are read but never stored.
					hashmap.put("custname", fieldValues[1]);
					hashmap.put("productname",fieldValues[2]);
					hashmap.put("productNode",fieldValues[3]);
					hashmap.put("saleNum",fieldValues[4]);
					
					list_salesvolume.add(hashmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(this, "数据获取失败,请重试");
		}
		
		return list_salesvolume;
	}
	
	
	/** 
     * 解决ScrollView与ListView的适配问题 
     *  
     * @param listView 
     */  
    public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目  
            // No recycled view is passed, so every row view is built once just to be measured.
            View listItem = listAdapter.getView(i, null, listView);  
            
            listItem.measure(0, 0); // 计算子项View 的宽高  
            
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
          
        // The summed height is written into the ListView's own layout params so it is laid out at
        // full height and the enclosing ScrollView scrolls the whole page.
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Adds one divider between each pair of items, e.g. 3 rows of 50 px with a 2 px divider
        // give 154 px; with no rows there is no divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        listView.setLayoutParams(params);  
    }  
    
}
