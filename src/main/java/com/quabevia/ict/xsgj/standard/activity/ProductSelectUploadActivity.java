/*
 * Lets the user choose a dealer and a set of products, then opens one of four upload screens
 * chosen by the incoming "flag" extra. onCreate hands the "strRet" JSON extra to LoadTreeViewData.
 * That method puts the stores into the dealer autocomplete list and files the products under up to
 * twelve top-level catalogs. Each catalog is shown as its own ExpandableListView, grouped by
 * sorted, unique child catalogs. Every tree's click handler keeps the shared array_proid list in
 * step with its checkboxes, and the btn_more popup picks which tree is visible. On confirm, the
 * typed dealer name is matched to an ID and sent with the deduplicated, sorted product IDs as a
 * comma-terminated string.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.activity.R;
import com.quabevia.ict.xsgj.standard.adapter.TreeViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品选择节点
 * 
 * */
public class ProductSelectUploadActivity extends Activity{
	/**
	 * Dealer name input. Its suggestions are the cust_name values that InitStoreData copies out of
	 * arrayList_store, and the btnOK branch turns its final text back into an ID by exact string
	 * match.
	 */
	private AutoCompleteTextView customerName = null;					//自动补齐
	/**
	 * One map per entry of the stores JSON array, keyed "id" and "cust_name", in array order.
	 * LoadTreeViewData fills it once; InitStoreData and the btnOK branch of listener read it.
	 */
	private List<Map<String, String>> arrayList_store = new ArrayList<Map<String,String>>();	//自动补全所需经销商数组
	/** 第1个分类产品数组 */
	private List<Map<String, String>> list_product1 = new ArrayList<Map<String, String>>();
	/** 第2个分类产品数组 */
    private List<Map<String, String>> list_product2 = new ArrayList<Map<String, String>>();
    /** 第3个分类产品数组 */
    private List<Map<String, String>> list_product3 = new ArrayList<Map<String, String>>();
    /** 第4个分类产品数组 */
    private List<Map<String, String>> list_product4 = new ArrayList<Map<String, String>>();
    /** 第5个分类产品数组 */
    private List<Map<String, String>> list_product5 = new ArrayList<Map<String, String>>();
    /** 第6个分类产品数组 */
    private List<Map<String, String>> list_product6 = new ArrayList<Map<String, String>>();
    /** 第7个分类产品数组 */
    private List<Map<String, String>> list_product7 = new ArrayList<Map<String, String>>();
    /** 第8个分类产品数组 */
    private List<Map<String, String>> list_product8 = new ArrayList<Map<String, String>>();
    /** 第9个分类产品数组 */
    private List<Map<String, String>> list_product9 = new ArrayList<Map<String, String>>();
    /** 第10个分类产品数组 */
    private List<Map<String, String>> list_product10 = new ArrayList<Map<String, String>>();
    /** 第11个分类产品数组 */
    private List<Map<String, String>> list_product11 = new ArrayList<Map<String, String>>();
    /** 第12个分类产品数组 */
    private List<Map<String, String>> list_product12 = new ArrayList<Map<String, String>>();
	/**
	 * Set only while a popup is showing: showPopupWindow builds a new window on every call, and
	 * the item click handler dismisses it and sets this back to null.
	 */
	private PopupWindow popupWindow;
	
	
	/**tree所需数据*/
    private ExpandableListView el_1;
    /**
     * el_2 to el_12 work like el_1: el_N shows the products of parent_catalog[N-1]. After each
     * popup choice, only the chosen tree is left visible.
     */
    private ExpandableListView el_2;
    private ExpandableListView el_3;
    private ExpandableListView el_4;
    private ExpandableListView el_5;
    private ExpandableListView el_6;
    private ExpandableListView el_7;
    private ExpandableListView el_8;
    private ExpandableListView el_9;
    private ExpandableListView el_10;
    private ExpandableListView el_11;
    private ExpandableListView el_12;
    
    /**
     * adapterN is created by SetTreeNodeN for el_N. The matching click handler asks it for group
     * and child counts when it rebuilds array_proid, so it must stay the adapter of that same
     * tree.
     */
    private TreeViewAdapter adapter1;
    private TreeViewAdapter adapter2;
    private TreeViewAdapter adapter3;
    private TreeViewAdapter adapter4;
    private TreeViewAdapter adapter5;
    private TreeViewAdapter adapter6;
    private TreeViewAdapter adapter7;
    private TreeViewAdapter adapter8;
    private TreeViewAdapter adapter9;
    private TreeViewAdapter adapter10;
    private TreeViewAdapter adapter11;
    private TreeViewAdapter adapter12;
    
    /** 分类名 */
    private String[] parent_catalog = new String[0];
    /**
     * secondlistN holds the sorted, unique child_catalog values of list_productN, one group of
     * tree N per entry. These stay null until InitSecondData runs, and every SetTreeNode call
     * reads them, so that call must come first.
     */
    private ArrayList<String> secondlist1;
    private ArrayList<String> secondlist2;
    private ArrayList<String> secondlist3;
    private ArrayList<String> secondlist4;
    private ArrayList<String> secondlist5;
    private ArrayList<String> secondlist6;
    private ArrayList<String> secondlist7;
    private ArrayList<String> secondlist8;
    private ArrayList<String> secondlist9;
    private ArrayList<String> secondlist10;
    private ArrayList<String> secondlist11;
    private ArrayList<String> secondlist12;
	private LinearLayout layout_expandablelistview;
	private Button btnOK;
	private Button customer_inquire;
	/**
	 * Extras of the launching intent. "strRet" supplies the JSON read at startup and "flag" later
	 * picks the upload screen, so the same bundle is read both in onCreate and on confirm.
	 */
	private Bundle intent_bundle;
	/**
	 * Starts empty; the btnOK branch appends each sorted unique product ID followed by a comma and
	 * sends the result under the "productIds" extra.
	 */
	private String productIds = "";
	/**
	 * Product IDs currently checked in any of the twelve trees. Each tree's click handler removes
	 * and re-adds only the IDs of its own children. Entries end up in click order, and
	 * GetNoRepeatList sorts and deduplicates them on confirm.
	 */
	private ArrayList<String> array_proid = new ArrayList<String>();
	
	// 定义顶部按钮
	private ImageButton btn_back;
	private ImageButton btn_more;
	
	// 定义弹出窗口
	private LinearLayout popup_layout;
	private ListView popup_listView;
	
	//定义顶部菜单文字
	private TextView title_name;
	private TextView txt_current_type;
	
	/**
	 * Views are looked up and the shared listener attached before LoadTreeViewData runs, because
	 * that method fills customerName and all twelve trees. LoadActiveData comes last and is an
	 * empty hook here. Only el_1 is made visible at start, which matches popup position 0 and
	 * parent_catalog[0].
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_select_upload);
		
		intent_bundle = this.getIntent().getExtras();
		title_name = (TextView) findViewById(R.id.title_name);
		txt_current_type = (TextView) findViewById(R.id.txt_current_type);
		// The type label starts from a resource string; the popup handler replaces it with the
		// chosen catalog name.
		txt_current_type.setText(getResources().getString(R.string.txt_current_type));
		title_name.setText(getResources().getString(R.string.product_customer_select));
		layout_expandablelistview = (LinearLayout) findViewById(R.id.layout_expandablelistview);
		customerName = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
		
		//头部控件
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_more = (ImageButton) findViewById(R.id.btn_more);
		// The more button opens the catalog popup, which is the only place in this class that
		// switches the visible tree away from el_1.
		btn_more.setVisibility(View.VISIBLE);
		btnOK = (Button) findViewById(R.id.btnOK);
		customer_inquire = (Button) findViewById(R.id.customer_inquire);
		
		//树形节点
		el_1 = (ExpandableListView) findViewById(R.id.el_1);
		el_2 = (ExpandableListView) findViewById(R.id.el_2);
		el_3 = (ExpandableListView) findViewById(R.id.el_3);
		el_4 = (ExpandableListView) findViewById(R.id.el_4);
		el_5 = (ExpandableListView) findViewById(R.id.el_5);
		el_6 = (ExpandableListView) findViewById(R.id.el_6);
		el_7 = (ExpandableListView) findViewById(R.id.el_7);
		el_8 = (ExpandableListView) findViewById(R.id.el_8);
		el_9 = (ExpandableListView) findViewById(R.id.el_9);
		el_10 = (ExpandableListView) findViewById(R.id.el_10);
		el_11 = (ExpandableListView) findViewById(R.id.el_11);
		el_12 = (ExpandableListView) findViewById(R.id.el_12);
		
		//设置默认显示第1项
		el_1.setVisibility(View.VISIBLE);
		
		//监听器列表
		btnOK.setOnClickListener(listener);
		// One listener object serves all four buttons and branches on the clicked view's id.
		btn_back.setOnClickListener(listener);
		btn_more.setOnClickListener(listener);
		customer_inquire.setOnClickListener(listener);
		
		/** tree数据加载 */
		LoadTreeViewData(intent_bundle);
		
		/** activity获取数据 */
		LoadActiveData();
	}
	
	/**
	 * Activity 数据加载
	 * */
	protected void LoadActiveData(){
	}
	
	/**
	 * TreeView 数据加载
	 * @param intent_bundle
	 * */
	protected void LoadTreeViewData(Bundle intent_bundle) {
		// getExtras() must have returned a bundle for this lookup to run. A missing "strRet" key
		// gives null and takes the else branch at the end of the method.
		String strRet = intent_bundle.getString("strRet");	//ddaddcxcp
		
        if (strRet != null)	//不为空，直接解析
		{
            // Expected shape: an object whose "ddaddcxcp" value holds "stores" (objects with id
            // and cust_name) and "product" (objects with product_id, product_name, child_catalog
            // and parent_catalog). The ddaddcxcp value is fetched with getString and parsed again,
            // so its string form must itself be a JSON object.
            try {
                /** 一级json解码 */
                JSONObject jsonobj = new JSONObject(strRet);

                /** ddaddcxcp */
                JSONObject jsonobj_ddaddcxcp =  new JSONObject(jsonobj.getString("ddaddcxcp"));

                /** ddaddcxcp-stores */
                JSONArray jsonobj_stores = jsonobj_ddaddcxcp.getJSONArray("stores");
                // Stores are copied in array order. A missing id or cust_name field throws
                // JSONException at that entry, and control goes to the catch block.
                for (int i = 0; i < jsonobj_stores.length(); i++) {
                	Map<String, String> custmap = new HashMap<String, String>();
                	custmap.put("id", ((JSONObject)jsonobj_stores.get(i)).getString("id"));
                	custmap.put("cust_name", ((JSONObject)jsonobj_stores.get(i)).getString("cust_name"));
                	arrayList_store.add(custmap);
                }
                
                /** ddaddcxcp-product */
                JSONArray jsonobj_productArray = jsonobj_ddaddcxcp.getJSONArray("product");
                /** 一级目录名称存放*/
                Set<String> set = new LinkedHashSet<String>();
                // The LinkedHashSet drops repeated parent_catalog values but keeps first-seen
                // order, so parent_catalog[0] is the catalog of the first product. For example,
                // catalogs Drinks, Snacks, Drinks give [Drinks, Snacks].
                for (int i = 0; i < jsonobj_productArray.length(); i++) {
                	set.add(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"));
                }
                
                // iflag is the write index into the new array and ends equal to set.size().
                int iflag = 0;
                parent_catalog = new String[set.size()];
                for (String str : set) {
                	parent_catalog[iflag] = str;
                	iflag++;
				}
                
				/** 产品目录存放 */
                for (int i = 0; i < jsonobj_productArray.length(); i++) {
                	HashMap<String, String> hash_product;
                	hash_product = new HashMap<String, String>();
                	// The product name is stored under "C_TEXT", the key the tree children use for
                	// display. Both catalog fields are kept for grouping.
                	hash_product.put("product_id", ((JSONObject)jsonobj_productArray.get(i)).getString("product_id"));
                	hash_product.put("C_TEXT", ((JSONObject)jsonobj_productArray.get(i)).getString("product_name"));
                	hash_product.put("child_catalog", ((JSONObject)jsonobj_productArray.get(i)).getString("child_catalog"));
                	hash_product.put("parent_catalog", ((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"));

                	// The else-if chain files each product under list_productN, where N-1 is the
                	// index of its parent_catalog. Every value is in the array, so the first match
                	// ends the chain. With [Drinks, Snacks], a Drinks product stops at index 0 and
                	// a Snacks product at index 1. A product whose catalog is the thirteenth or
                	// later distinct value matches no branch and is left out of every list.
                	if (parent_catalog[0].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
                		list_product1.add(hash_product);
					}else if (parent_catalog[1].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product2.add(hash_product);
					}else if (parent_catalog[2].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product3.add(hash_product);
					}else if (parent_catalog[3].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product4.add(hash_product);
					}else if (parent_catalog[4].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product5.add(hash_product);
					}else if (parent_catalog[5].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product6.add(hash_product);
					}else if (parent_catalog[6].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product7.add(hash_product);
					}else if (parent_catalog[7].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product8.add(hash_product);
					}else if (parent_catalog[8].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product9.add(hash_product);
					}else if (parent_catalog[9].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product10.add(hash_product);
					}else if (parent_catalog[10].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product11.add(hash_product);
					}
					else if (parent_catalog[11].equals(((JSONObject)jsonobj_productArray.get(i)).getString("parent_catalog"))) {
						list_product12.add(hash_product);
					}
				}
            } catch (JSONException e) {
            	// A parse failure is logged and shown. Whatever was read before it stays, and the
            	// setup below still runs on those partial lists.
            	e.printStackTrace();
            	Toast.makeText(this, "数据获取失败,请重试", Toast.LENGTH_LONG).show();
            }
            
			// 初始化二级目录
			InitSecondData();
            
			// 自动补全经销商
            InitStoreData();
            
			// 初始化界面文件控件事件
			SetTreeNode1();
			// The twelve setup calls do not depend on each other. Each one needs only its own
			// secondlist and list_product from the steps above.
			SetTreeNode2();
			SetTreeNode3();
			SetTreeNode4();
			SetTreeNode5();
			SetTreeNode6();
			SetTreeNode7();
			SetTreeNode8();
			SetTreeNode9();
			SetTreeNode10();
			SetTreeNode11();
			SetTreeNode12();
		} else {
			// With no strRet, no tree gets an adapter and the dealer field gets no suggestions.
			// The activity stays open with empty lists.
			Toast.makeText(this, "数据获取失败,请重试", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 *  自动补全经销商
	 * */
	private void InitStoreData(){
		// Names are copied in the same order as arrayList_store, so a name that repeats in the
		// stores data appears twice among the suggestions.
		ArrayList<String> storeArrayList = new ArrayList<String>();
		for(int i=0;i < arrayList_store.size();i++){
			storeArrayList.add(arrayList_store.get(i).get("cust_name"));
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, storeArrayList);
		// A threshold of 1 makes suggestions appear after the first typed character. The
		// customer_inquire button can also open the list through showDropDown.
		customerName.setThreshold(1);
		customerName.setAdapter(adapter);
	}
	
	/**
	 *  二级目录输入
	 * */
	private void InitSecondData(){
		// Each call turns one product list into its group names. A list_productN with no products,
		// as happens when there are fewer than N catalogs, gives an empty list rather than null,
		// so SetTreeNodeN can still loop over it.
		secondlist1 = GetNoRepeatSecondCatalog(list_product1);
		secondlist2 = GetNoRepeatSecondCatalog(list_product2);
		secondlist3 = GetNoRepeatSecondCatalog(list_product3);
		secondlist4 = GetNoRepeatSecondCatalog(list_product4);
		secondlist5 = GetNoRepeatSecondCatalog(list_product5);
		secondlist6 = GetNoRepeatSecondCatalog(list_product6);
		secondlist7 = GetNoRepeatSecondCatalog(list_product7);
		secondlist8 = GetNoRepeatSecondCatalog(list_product8);
		secondlist9 = GetNoRepeatSecondCatalog(list_product9);
		secondlist10 = GetNoRepeatSecondCatalog(list_product10);
		secondlist11 = GetNoRepeatSecondCatalog(list_product11);
		secondlist12 = GetNoRepeatSecondCatalog(list_product12);
	}
	
	/**
	 * 获取二级目录
	 * @param secondList 某一分类的所有产品数据
	 * @return ArrayList 无重复二级目录
	 * */
	private ArrayList<String> GetNoRepeatSecondCatalog(List<Map<String, String>> secondList){
		// Collects the child_catalog of every product. The HashSet drops repeats, and the sort
		// then gives a fixed order, because HashSet iteration order is unspecified. Strings sort
		// by character code, so [Tea, Cola, Tea] becomes [Cola, Tea]. An empty input gives an
		// empty list.
		ArrayList<String> list1 = new ArrayList<String>();
		for (int i = 0; i < secondList.size(); i++) {
			list1.add(secondList.get(i).get("child_catalog"));
		}
		
		HashSet<String> hashSet = new HashSet<String>(list1);		//Hashset无重复
		ArrayList<String> list2 = new ArrayList<String>(hashSet);	//转ArrayList
		Collections.sort(list2);									//排序
		return list2;
	}
	
	/**
	 * 获取无重复列表
	 * @param list 产品ID列表
	 * @return 去重后按升序排的ArrayList
	 * */
	private ArrayList<String> GetNoRepeatList(ArrayList<String> list){
		// The same dedupe-and-sort step, applied to product IDs. It compares strings, not numbers:
		// [9, 10, 9] becomes [10, 9] because '1' sorts before '9'.
		HashSet<String> hashSet = new HashSet<String>(list);			//Hashset无重复
		ArrayList<String> list1 = new ArrayList<String>(hashSet);			//转ArrayList
		Collections.sort(list1);											//排序
		return list1;
	}
	
	/**
	 *  设置产品TreeNode1
	 * */
	private void SetTreeNode1(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
        //define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		
		// Builds one group per entry of secondlist1, each with the products of list_product1 whose
		// child_catalog equals the group text. secondlist1 comes from these same products, so
		// every product lands in exactly one group. Children with catalogs Tea, Cola, Tea give
		// group Cola with one child and group Tea with two, in list_product1 order.
		for (int i = 0; i < secondlist1.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist1.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product1.size(); j++) {
				// The group text was taken from these same child_catalog strings, so equals finds
				// its own group for every product.
				if (list_product1.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product1.get(j).get("C_TEXT"));
					map.put("product_id", list_product1.get(j).get("product_id"));
					list.add(map);
				}
			}
			childData.add(list);
		}
        
        //设置子项目的CheckBox状态
        for(int i=0;i<groupData.size();i++){    
            // Every slot starts false, so a freshly built tree has nothing selected and adds
            // nothing to array_proid until a child is clicked.
            List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
            // Every group gets one checkbox slot per child; onChildClick reads slot childPosition.
            for(int j=0;j<childData.get(i).size();j++){    
                Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
                childCB.add(curCB);    
                curCB.put("C_CB", false);     
            }    
            childCheckBox.add(childCB);    
        }    

		// A null group indicator removes the default expand arrow from the group rows.
		el_1.setGroupIndicator(null);
		// groupData, childData and childCheckBox are index-aligned: group i's children are
		// childData.get(i), and their states are childCheckBox.get(i) in the same order.
		adapter1 = new TreeViewAdapter(this,    
				18,
				groupData, childData, childCheckBox);    
		el_1.setAdapter(adapter1);    
        
		// The handler captures this method's local childData and childCheckBox, so it reads only
		// tree 1's data. groupPosition and childPosition index straight into those lists.
		el_1.setOnChildClickListener(new OnChildClickListener() {  

	           public boolean onChildClick(ExpandableListView parent, View v,  
	                   int groupPosition, int childPosition, long id) {  
					  // The checkbox inside the clicked row is toggled for display. The C_CB flag
					  // is flipped separately below, and the rebuild reads only the flag.
					  CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
					  chb.toggle();  
		              // This if/else just inverts the stored C_CB value for the clicked child.
		              if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
		            	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
                    } else {  
                    	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
                    }  
		              
		              // 收集被选项的产品ID
		              for (int i = 0; i < adapter1.getGroupCount(); i++) {
		            	  // Rebuilds this tree's share of array_proid from the flags. For every
		            	  // child, one copy of its ID is removed (List.remove(Object) drops the
		            	  // first equal entry, or nothing if absent) and added back only if
		            	  // checked. Example: children P1 checked and P2 just checked, array_proid
		            	  // [P1]. P1 is removed and re-added, then P2 is removed (no-op) and
		            	  // added, giving [P1, P2]. Unchecking P1 next gives [P2].
		            	  for (int j = 0; j < adapter1.getChildrenCount(i); j++) {
		            		  // The loop bounds come from adapter1's counts but index childData
		            		  // and childCheckBox, so those counts must not exceed the sizes of
		            		  // these lists.
		            		  array_proid.remove(childData.get(i).get(j).get("product_id"));
		            		  if (childCheckBox.get(i).get(j).get("C_CB")) {
		            			  array_proid.add(childData.get(i).get(j).get("product_id"));
							}
						}
					}
		            
	               // Returning false reports the click as not handled.
	               return false;  
	        }  
		});  
	}
	
	/**
	 *  设置产品TreeNode2
	 * */
	private void SetTreeNode2(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		// Same construction as tree 1, over secondlist2 and list_product2. With only one top-level
		// catalog, list_product2 is empty, so this tree gets no groups and its handler never
		// fires.
		for (int i = 0; i < secondlist2.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist2.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product2.size(); j++) {
				if (list_product2.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product2.get(j).get("C_TEXT"));
					map.put("product_id", list_product2.get(j).get("product_id"));
                    list.add(map);
                }       
            }  
           childData.add(list);
        }        
        
        //设置子项目的CheckBox状态
        for(int i=0;i<groupData.size();i++){    
            List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
            for(int j=0;j<childData.get(i).size();j++){    
                Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
                childCB.add(curCB);    
                curCB.put("C_CB", false);     
            }    
            childCheckBox.add(childCB);    
        }    

		// The second tree gets the same setup as el_1: no group indicator, and an adapter over the
		// three aligned lists.
		el_2.setGroupIndicator(null);
		 adapter2 = new TreeViewAdapter(this,    
                18,
                groupData, childData, childCheckBox);    
		el_2.setAdapter(adapter2);    
        
		// Tree 2's handler captures its own local lists, so groupPosition and childPosition here
		// refer to tree 2's groups only.
		el_2.setOnChildClickListener(new OnChildClickListener() {  

           public boolean onChildClick(ExpandableListView parent, View v,  
                   int groupPosition, int childPosition, long id) {  
                  CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
                  chb.toggle();  
                  if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
                	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
                } else {  
                	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
                }  
                
                // 收集被选项的产品ID
                for (int i = 0; i < adapter2.getGroupCount(); i++) {
                	  // Removing and re-adding touches only IDs listed under this tree's children,
                	  // so the product IDs checked in the other trees stay in array_proid.
                	  for (int j = 0; j < adapter2.getChildrenCount(i); j++) {
                		  array_proid.remove(childData.get(i).get(j).get("product_id"));
                		  if (childCheckBox.get(i).get(j).get("C_CB")) {
                			  array_proid.add(childData.get(i).get(j).get("product_id"));
						}
					}
				}
                
               // Returns false, as in tree 1.
               return false;  
        }  
		});  
	}
	
	/**
	 *  设置产品TreeNode3
	 * */
	private void SetTreeNode3(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		// Tree 3 is built from the third catalog's products, list_product3, grouped by
		// secondlist3. A product appears under the group whose text equals its child_catalog.
		for (int i = 0; i < secondlist3.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist3.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product3.size(); j++) {
				if (list_product3.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product3.get(j).get("C_TEXT"));
					map.put("product_id", list_product3.get(j).get("product_id"));
                list.add(map);
            }       
        }  
       childData.add(list);
    }        
    
    //设置子项目的CheckBox状态
    for(int i=0;i<groupData.size();i++){    
        List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
        for(int j=0;j<childData.get(i).size();j++){    
            Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
            childCB.add(curCB);    
            curCB.put("C_CB", false);     
        }    
        childCheckBox.add(childCB);    
    }    

		el_3.setGroupIndicator(null);
		 adapter3 = new TreeViewAdapter(this,    
            18,
            groupData, childData, childCheckBox);    
		el_3.setAdapter(adapter3);    
    
		// Clicks in el_3 flip the flag at [groupPosition][childPosition] of this tree's
		// childCheckBox and then rebuild array_proid from adapter3's counts.
		el_3.setOnChildClickListener(new OnChildClickListener() {  

       public boolean onChildClick(ExpandableListView parent, View v,  
               int groupPosition, int childPosition, long id) {  
              CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
              chb.toggle();  
              if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
            	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
            } else {  
            	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
            }  
            
            // 收集被选项的产品ID
            for (int i = 0; i < adapter3.getGroupCount(); i++) {
            	  for (int j = 0; j < adapter3.getChildrenCount(i); j++) {
            		  // For a tree with nothing checked, this loop removes any of its IDs and adds
            		  // none, leaving array_proid without them.
            		  array_proid.remove(childData.get(i).get(j).get("product_id"));
            		  if (childCheckBox.get(i).get(j).get("C_CB")) {
            			  array_proid.add(childData.get(i).get(j).get("product_id"));
					}
				}
			}
            
           return false;  
    }  
	});  
	}
	
	/**
	 *  设置产品TreeNode4
	 * */
	private void SetTreeNode4(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    

		// Tree 4 follows the same three steps: build groups and children, create all-false
		// checkbox slots, then attach the adapter and click handler.
		for (int i = 0; i < secondlist4.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist4.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product4.size(); j++) {
				if (list_product4.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product4.get(j).get("C_TEXT"));
					map.put("product_id", list_product4.get(j).get("product_id"));
                list.add(map);
            }       
        }  
       childData.add(list);
    }        
    
    //设置子项目的CheckBox状态
    for(int i=0;i<groupData.size();i++){    
        List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
        for(int j=0;j<childData.get(i).size();j++){    
            Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
            childCB.add(curCB);    
            curCB.put("C_CB", false);     
        }    
        childCheckBox.add(childCB);    
    }    

		el_4.setGroupIndicator(null);
		 adapter4 = new TreeViewAdapter(this,    
                18,
                groupData, childData, childCheckBox);    
		// adapter4 must be assigned before any click reaches the handler below, because the
		// rebuild loop reads its group and child counts.
		el_4.setAdapter(adapter4);    
        
		el_4.setOnChildClickListener(new OnChildClickListener() {  

           public boolean onChildClick(ExpandableListView parent, View v,  
                   int groupPosition, int childPosition, long id) {  
                  CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
                  chb.toggle();  
                  if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
                	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
                } else {  
                	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
                }  
                
                // 收集被选项的产品ID
                for (int i = 0; i < adapter4.getGroupCount(); i++) {
                	  for (int j = 0; j < adapter4.getChildrenCount(i); j++) {
                		  // One remove per child before the optional add keeps each of this tree's
                		  // IDs at most once in array_proid, whatever its state was before the
                		  // click.
                		  array_proid.remove(childData.get(i).get(j).get("product_id"));
                		  if (childCheckBox.get(i).get(j).get("C_CB")) {
                			  array_proid.add(childData.get(i).get(j).get("product_id"));
						}
					}
				}
                
               return false;  
        }  
		});  
	}
	
	/**
	 *  设置产品TreeNode5
	 * */
	private void SetTreeNode5(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		// Tree 5 reads list_product5 and secondlist5, which InitSecondData filled from the fifth
		// top-level catalog.
		for (int i = 0; i < secondlist5.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist5.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product5.size(); j++) {
				if (list_product5.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product5.get(j).get("C_TEXT"));
					map.put("product_id", list_product5.get(j).get("product_id"));
                list.add(map);
            }       
        }  
       childData.add(list);
    }        
    
    //设置子项目的CheckBox状态
    for(int i=0;i<groupData.size();i++){    
        List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
        for(int j=0;j<childData.get(i).size();j++){    
            Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
            childCB.add(curCB);    
            curCB.put("C_CB", false);     
        }    
        childCheckBox.add(childCB);    
    }    

		el_5.setGroupIndicator(null);
		adapter5 = new TreeViewAdapter(this,    
            18,
            groupData, childData, childCheckBox);    
		el_5.setAdapter(adapter5);    
    
		el_5.setOnChildClickListener(new OnChildClickListener() {  

       public boolean onChildClick(ExpandableListView parent, View v,  
               int groupPosition, int childPosition, long id) {  
              // The clicked row view supplies the visible checkbox. The flag list captured here is
              // what the rebuild loop below trusts.
              CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
              chb.toggle();  
              if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
            	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
            } else {  
            	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
            }  
            
            // 收集被选项的产品ID
            for (int i = 0; i < adapter5.getGroupCount(); i++) {
            	  for (int j = 0; j < adapter5.getChildrenCount(i); j++) {
            		  // The rebuild walks every group of tree 5, not just the clicked one, so its
            		  // whole share of array_proid is recomputed on each click.
            		  array_proid.remove(childData.get(i).get(j).get("product_id"));
            		  if (childCheckBox.get(i).get(j).get("C_CB")) {
            			  array_proid.add(childData.get(i).get(j).get("product_id"));
					}
				}
			}
            
           return false;  
    }  
});  
	}
	
	/**
	 *  设置产品TreeNode6
	 * */
	private void SetTreeNode6(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		// Tree 6 is built from list_product6 and secondlist6. Groups follow the sorted order of
		// secondlist6, and children keep product order.
		for (int i = 0; i < secondlist6.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist6.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product6.size(); j++) {
				if (list_product6.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product6.get(j).get("C_TEXT"));
					map.put("product_id", list_product6.get(j).get("product_id"));
                list.add(map);
            }       
        }  
       childData.add(list);
    }        
    
    //设置子项目的CheckBox状态
    for(int i=0;i<groupData.size();i++){    
        List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
        for(int j=0;j<childData.get(i).size();j++){    
            Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
            childCB.add(curCB);    
            curCB.put("C_CB", false);     
        }    
        childCheckBox.add(childCB);    
    }    

		el_6.setGroupIndicator(null);
		adapter6 = new TreeViewAdapter(this,    
            18,
            groupData, childData, childCheckBox);    
		el_6.setAdapter(adapter6);    
    
		// el_6's handler works on tree 6's own childData and childCheckBox.
		el_6.setOnChildClickListener(new OnChildClickListener() {  

       public boolean onChildClick(ExpandableListView parent, View v,  
               int groupPosition, int childPosition, long id) {  
              CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
              chb.toggle();  
              if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
            	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
            } else {  
            	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
            }  
            
            // 收集被选项的产品ID
            for (int i = 0; i < adapter6.getGroupCount(); i++) {
            	  for (int j = 0; j < adapter6.getChildrenCount(i); j++) {
            		  // Same remove-then-conditionally-add step as the other trees, restricted to
            		  // tree 6's product IDs.
            		  array_proid.remove(childData.get(i).get(j).get("product_id"));
            		  if (childCheckBox.get(i).get(j).get("C_CB")) {
            			  array_proid.add(childData.get(i).get(j).get("product_id"));
					}
				}
			}
            
           return false;  
    }  
});  
	}
	
	/**
	 *  设置产品TreeNode7
	 * */
	private void SetTreeNode7(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		// Tree 7, for parent_catalog[6], is built the same way from list_product7 and secondlist7.
		for (int i = 0; i < secondlist7.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist7.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product7.size(); j++) {
				if (list_product7.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product7.get(j).get("C_TEXT"));
					map.put("product_id", list_product7.get(j).get("product_id"));
                list.add(map);
            }       
        }  
       childData.add(list);
    }        
    
    //设置子项目的CheckBox状态
    for(int i=0;i<groupData.size();i++){    
        List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
        for(int j=0;j<childData.get(i).size();j++){    
            Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
            childCB.add(curCB);    
            curCB.put("C_CB", false);     
        }    
        childCheckBox.add(childCB);    
    }    

		el_7.setGroupIndicator(null);
		adapter7 = new TreeViewAdapter(this,    
            18,
            groupData, childData, childCheckBox);    
		el_7.setAdapter(adapter7);    
    
		// el_7's click handler captures tree 7's lists and adapter7.
		el_7.setOnChildClickListener(new OnChildClickListener() {  

       public boolean onChildClick(ExpandableListView parent, View v,  
               int groupPosition, int childPosition, long id) {  
              CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
              chb.toggle();  
              if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
            	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
            } else {  
            	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
            }  
            
            // 收集被选项的产品ID
            for (int i = 0; i < adapter7.getGroupCount(); i++) {
            	  for (int j = 0; j < adapter7.getChildrenCount(i); j++) {
            		  // Recomputes tree 7's entries in array_proid from the C_CB flags after each
            		  // click.
            		  array_proid.remove(childData.get(i).get(j).get("product_id"));
            		  if (childCheckBox.get(i).get(j).get("C_CB")) {
            			  array_proid.add(childData.get(i).get(j).get("product_id"));
					}
				}
			}
            
           return false;  
    }  
});  
	}
	
	/**
	 *  设置产品TreeNode8
	 * */
	private void SetTreeNode8(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		// Tree 8, for parent_catalog[7], uses list_product8 grouped by the sorted names in
		// secondlist8.
		for (int i = 0; i < secondlist8.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist8.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product8.size(); j++) {
				if (list_product8.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product8.get(j).get("C_TEXT"));
					map.put("product_id", list_product8.get(j).get("product_id"));
                list.add(map);
            }       
        }  
       childData.add(list);
    }        
    
    //设置子项目的CheckBox状态
    for(int i=0;i<groupData.size();i++){    
        List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
        for(int j=0;j<childData.get(i).size();j++){    
            Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
            childCB.add(curCB);    
            curCB.put("C_CB", false);     
        }    
        childCheckBox.add(childCB);    
    }    

		el_8.setGroupIndicator(null);
		adapter8 = new TreeViewAdapter(this,    
            18,
            groupData, childData, childCheckBox);    
		el_8.setAdapter(adapter8);    
    
		// Clicks in el_8 flip one flag and then resynchronise the shared ID list for tree 8.
		el_8.setOnChildClickListener(new OnChildClickListener() {  

       public boolean onChildClick(ExpandableListView parent, View v,  
               int groupPosition, int childPosition, long id) {  
              CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
              chb.toggle();  
              if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
            	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
            } else {  
            	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
            }  
            
            // 收集被选项的产品ID
            for (int i = 0; i < adapter8.getGroupCount(); i++) {
            	  for (int j = 0; j < adapter8.getChildrenCount(i); j++) {
            		  // Only IDs from tree 8's children are removed here, and each is added back
            		  // when its flag is true.
            		  array_proid.remove(childData.get(i).get(j).get("product_id"));
            		  if (childCheckBox.get(i).get(j).get("C_CB")) {
            			  array_proid.add(childData.get(i).get(j).get("product_id"));
					}
				}
			}
            
           return false;  
    }  
});  
	}
	
	/**
	 *  设置产品TreeNode9
	 * */
	private void SetTreeNode9(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		// Tree 9, for parent_catalog[8], groups list_product9 by secondlist9.
		for (int i = 0; i < secondlist9.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist9.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product9.size(); j++) {
				if (list_product9.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product9.get(j).get("C_TEXT"));
					map.put("product_id", list_product9.get(j).get("product_id"));
                list.add(map);
            }       
        }  
       childData.add(list);
    }        
    
    //设置子项目的CheckBox状态
    for(int i=0;i<groupData.size();i++){    
        List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
        for(int j=0;j<childData.get(i).size();j++){    
            Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
            childCB.add(curCB);    
            curCB.put("C_CB", false);     
        }    
        childCheckBox.add(childCB);    
    }    

		el_9.setGroupIndicator(null);
		adapter9 = new TreeViewAdapter(this,    
            18,
            groupData, childData, childCheckBox);    
		el_9.setAdapter(adapter9);    
    
		// el_9's handler captures tree 9's lists, so its positions index only those lists.
		el_9.setOnChildClickListener(new OnChildClickListener() {  

       public boolean onChildClick(ExpandableListView parent, View v,  
               int groupPosition, int childPosition, long id) {  
              CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
              chb.toggle();  
              if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
            	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
            } else {  
            	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
            }  
            
            // 收集被选项的产品ID
            for (int i = 0; i < adapter9.getGroupCount(); i++) {
            	  for (int j = 0; j < adapter9.getChildrenCount(i); j++) {
            		  // Rebuilds tree 9's share of array_proid from its checkbox flags.
            		  array_proid.remove(childData.get(i).get(j).get("product_id"));
            		  if (childCheckBox.get(i).get(j).get("C_CB")) {
            			  array_proid.add(childData.get(i).get(j).get("product_id"));
					}
				}
			}
            
           return false;  
    }  
});  
	}
	
	/**
	 *  设置产品TreeNode10
	 * */
	private void SetTreeNode10(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		// Tree 10, for parent_catalog[9], is built from list_product10 and secondlist10.
		for (int i = 0; i < secondlist10.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist10.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product10.size(); j++) {
				if (list_product10.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product10.get(j).get("C_TEXT"));
					map.put("product_id", list_product10.get(j).get("product_id"));
                list.add(map);
            }       
        }  
       childData.add(list);
    }        
    
    //设置子项目的CheckBox状态
    for(int i=0;i<groupData.size();i++){    
        List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
        for(int j=0;j<childData.get(i).size();j++){    
            Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
            childCB.add(curCB);    
            curCB.put("C_CB", false);     
        }    
        childCheckBox.add(childCB);    
    }    

		el_10.setGroupIndicator(null);
		adapter10 = new TreeViewAdapter(this,    
                18,
                groupData, childData, childCheckBox);    
		el_10.setAdapter(adapter10);    
    
		// el_10's click handler, reading adapter10's counts and tree 10's own lists.
		el_10.setOnChildClickListener(new OnChildClickListener() {  

           public boolean onChildClick(ExpandableListView parent, View v,  
                   int groupPosition, int childPosition, long id) {  
                  CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
                  chb.toggle();  
                  if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
                	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
                } else {  
                	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
                }  

                // 收集被选项的产品ID
                for (int i = 0; i < adapter10.getGroupCount(); i++) {
                	  for (int j = 0; j < adapter10.getChildrenCount(i); j++) {
                		  // The same per-child remove and conditional add, here for tree 10's IDs.
                		  array_proid.remove(childData.get(i).get(j).get("product_id"));
                		  if (childCheckBox.get(i).get(j).get("C_CB")) {
                			  array_proid.add(childData.get(i).get(j).get("product_id"));
						}
					}
				}
                
               return false;  
        }  
	});  
	}
	
	/**
	 *  设置产品TreeNode11
	 * */
	private void SetTreeNode11(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		// Tree 11, for parent_catalog[10], groups list_product11 by secondlist11.
		for (int i = 0; i < secondlist11.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist11.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product11.size(); j++) {
				if (list_product11.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product11.get(j).get("C_TEXT"));
					map.put("product_id", list_product11.get(j).get("product_id"));
                list.add(map);
            }       
        }  
       childData.add(list);
    }        
    
    //设置子项目的CheckBox状态
    for(int i=0;i<groupData.size();i++){    
        List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
        for(int j=0;j<childData.get(i).size();j++){    
            Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
            childCB.add(curCB);    
            curCB.put("C_CB", false);     
        }    
        childCheckBox.add(childCB);    
    }    

		el_11.setGroupIndicator(null);
		adapter11 = new TreeViewAdapter(this,    
            18,
            groupData, childData, childCheckBox);    
		el_11.setAdapter(adapter11);    
    
		// Clicks in el_11 toggle a flag in tree 11's childCheckBox before the rebuild below.
		el_11.setOnChildClickListener(new OnChildClickListener() {  

       public boolean onChildClick(ExpandableListView parent, View v,  
               int groupPosition, int childPosition, long id) {  
              CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
              chb.toggle();  
              if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
            	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
            } else {  
            	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
            }  
            
            // 收集被选项的产品ID
            for (int i = 0; i < adapter11.getGroupCount(); i++) {
            	  for (int j = 0; j < adapter11.getChildrenCount(i); j++) {
            		  // Keeps array_proid in step with tree 11's flags after every click.
            		  array_proid.remove(childData.get(i).get(j).get("product_id"));
            		  if (childCheckBox.get(i).get(j).get("C_CB")) {
            			  array_proid.add(childData.get(i).get(j).get("product_id"));
					}
				}
			}
            
           return false;  
    }  
});  
	}
	
	/**
	 *  设置产品TreeNode12
	 * */
	private void SetTreeNode12(){
		// define group data collection (only one field in the map)
		List < Map < String, String>> groupData = new ArrayList < Map < String,String>>();
		// define child data collection (two fields in the map)
		List < List < Map < String,String>>> childData = new ArrayList < List < Map < String,String>>>();
         // define checkbox state
		final List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();    
		// Tree 12 is the last one, for parent_catalog[11]. Products of any later catalog were
		// filed in no list, so no tree shows them.
		for (int i = 0; i < secondlist12.size(); i++) {
			Map < String, String > curGroupMap = new HashMap < String, String > ();
			curGroupMap.put("G_TEXT", secondlist12.get(i));
			groupData.add(curGroupMap);
		
			List < Map < String, String>> list = new ArrayList < Map < String,String>> ();
			for (int j = 0; j < list_product12.size(); j++) {
				if (list_product12.get(j).get("child_catalog").equals(curGroupMap.get("G_TEXT")) ) {
					Map < String, String > map = new HashMap < String, String > ();
					map.put("C_TEXT", list_product12.get(j).get("C_TEXT"));
					map.put("product_id", list_product12.get(j).get("product_id"));
                list.add(map);
            }       
        }  
       childData.add(list);
    }        
    
    //设置子项目的CheckBox状态
    for(int i=0;i<groupData.size();i++){    
        List<Map<String,Boolean>> childCB=new ArrayList<Map<String,Boolean>>();    
        for(int j=0;j<childData.get(i).size();j++){    
            Map<String,Boolean> curCB=new HashMap<String, Boolean>();    
            childCB.add(curCB);    
            curCB.put("C_CB", false);     
        }    
        childCheckBox.add(childCB);    
    }    

		el_12.setGroupIndicator(null);
		adapter12 = new TreeViewAdapter(this,    
            18,
            groupData, childData, childCheckBox);    
		el_12.setAdapter(adapter12);    
    
		// el_12's handler captures tree 12's lists and uses adapter12's counts.
		el_12.setOnChildClickListener(new OnChildClickListener() {  

       public boolean onChildClick(ExpandableListView parent, View v,  
               int groupPosition, int childPosition, long id) {  
              CheckBox chb=(CheckBox)v.findViewById(R.id.multiple_checkbox) ;      
              chb.toggle();  
              if(childCheckBox.get(groupPosition).get(childPosition).get("C_CB")) {   
            	  childCheckBox.get(groupPosition).get(childPosition).put("C_CB", false);   
            } else {  
            	 childCheckBox.get(groupPosition).get(childPosition).put("C_CB", true);                        	         	
            }  
            
            // 收集被选项的产品ID
            for (int i = 0; i < adapter12.getGroupCount(); i++) {
            	  for (int j = 0; j < adapter12.getChildrenCount(i); j++) {
            		  // Recomputes tree 12's entries in array_proid, as in the other eleven
            		  // handlers.
            		  array_proid.remove(childData.get(i).get(j).get("product_id"));
            		  if (childCheckBox.get(i).get(j).get("C_CB")) {
            			  array_proid.add(childData.get(i).get(j).get("product_id"));
					}
				}
			}
            
           return false;  
    }  
	});  
	}
	
	/**
	 * 菜单、返回键响应 
	 * */
	OnClickListener listener=new OnClickListener() {
		
		// Handles back, more, dealer lookup and confirm. Confirm reads the shared state built by
		// LoadTreeViewData and the tree handlers: arrayList_store, the typed dealer text and
		// array_proid.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_back://退出当前activity
					finish();
					break;
				case R.id.btn_more:
					int lbottom = btn_more.getBottom();
					// Multiplying before dividing keeps the fraction in integer math: a bottom of
					// 81 gives 243/2 = 121, whereas 81*(3/2) would give 81.
					int h = lbottom*3/2;
					// The display width is passed as the x coordinate and the computed height as
					// the y coordinate of the popup.
					int w = getWindowManager().getDefaultDisplay().getWidth();
					showPopupWindow(w,h);
					break;
				case R.id.customer_inquire:
					// Opens the suggestion list built by InitStoreData without the user having to
					// type.
					customerName.showDropDown();
					break;
				case R.id.btnOK:
					/**
					 * flag order/sales/inventory/guide
					 * productIds 产品ID数组
					 * cust_id 经销商ID
					 * */
					Bundle bundle = new Bundle();
					// An empty storeid marks "no dealer matched" and blocks the confirm below.
					String storeid = "";
					String store = customerName.getText().toString();
					// The typed text must equal a cust_name exactly. The loop does not break, so
					// if two stores share a name, the later entry's id is used.
					for (int i = 0; i < arrayList_store.size(); i++) {
						if (arrayList_store.get(i).get("cust_name").equals(store)) {
							storeid = arrayList_store.get(i).get("id");
						}
					}
					// Needs at least one checked product and a matched dealer. Otherwise only the
					// toast is shown and the activity stays open.
					if (array_proid.size() != 0 && !storeid.equals("")) {
						// Dedupes and sorts the IDs as strings before joining. For example,
						// array_proid [P2, P1, P2] gives "P1,P2,".
						ArrayList<String> ArrayPID_List = GetNoRepeatList(array_proid);
						for (int i = 0; i < ArrayPID_List.size(); i++) {
							productIds +=ArrayPID_List.get(i) + ",";	
						}
						
						bundle.putString("cust_id", storeid);
						// Only this log line drops the last comma; the value stored in the bundle
						// keeps it.
						System.out.println("productIds="+productIds.substring(0, productIds.length()-1));
						
						bundle.putString("productIds", productIds);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						
						// Putting the constant first means a missing flag compares as false
						// instead of throwing.
						if ("order".equals(intent_bundle.getString("flag"))) {
							intent.setClass(ProductSelectUploadActivity.this,OrderDataUploadActivity.class);
						}else if ("sales".equals(intent_bundle.getString("flag"))) {	
							intent.setClass(ProductSelectUploadActivity.this,SalesDataUploadActivity.class);
						}else if ("inventory".equals(intent_bundle.getString("flag"))) {	
							intent.setClass(ProductSelectUploadActivity.this,InventoryDataUploadActivity.class);
						}
						else if ("guide".equals(intent_bundle.getString("flag"))) {	
							intent.setClass(ProductSelectUploadActivity.this,GuideDataUploadActivity.class);
						}
						
						
						// The selection screen is finished after starting the upload screen, so
						// going back from there skips it.
						startActivity(intent);
						finish();
					}else {
						Toast.makeText(ProductSelectUploadActivity.this, "您未选择经销商或产品", Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	};
	
	/**
	 * 弹出列表框
	 * 
	 * @param w
	 *            弹出位置的横坐标
	 * @param h
	 *            弹出位置的纵坐标
	 * */
	public void showPopupWindow(int w,int h) {
		/**
		 * 创建弹出窗体
		 * */
		popup_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.more_dialog, null);
		// The popup content is inflated fresh on each call, so no list or listener carries over
		// from an earlier popup.
		popup_listView = (ListView) popup_layout.findViewById(R.id.lv_dialog);
		
		//设置适配器
		this.popup_listView.setAdapter(new ArrayAdapter<String>(
				ProductSelectUploadActivity.this,
				R.layout.popupwindow_text, R.id.tv_text, parent_catalog));
		
		/**
		 * 设置相应属性
		 * 
		 * */
		popupWindow = new PopupWindow(this);
		// PopupWindow needs a background drawable for outside touches to dismiss it, so an empty
		// BitmapDrawable is set with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Width is half the display width and height a fixed 300 pixels; longer catalog lists
		// scroll inside it.
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2);
		popupWindow.setHeight(300);
		popupWindow.setOutsideTouchable(true);
		// Focusable lets the popup take key events, so the back key closes it first.
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popup_layout);
		View parent = findViewById(R.id.product_select);
		// The window is placed at (w, h) relative to the top-left corner, measured on the
		// product_select root view.
		popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP,w,h);//设置弹出框显示的位置

		// 选项点击事件
		popup_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				/** 当前所处目录*/
				txt_current_type.setText("当前目录:" + parent_catalog[position]);
				// The list rows come from parent_catalog in the same order, so row position p
				// selects tree el_(p+1), and the label shows parent_catalog[p]. Each case hides
				// every other tree, leaving only the chosen one visible.
				switch (position) {
					case 0:
						el_1.setVisibility(View.VISIBLE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.GONE);
						break;
						
					case 1:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.VISIBLE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.GONE);
						break;
						
					case 2:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.VISIBLE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.GONE);
						break;
						
					case 3:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.VISIBLE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.GONE);
						break;
					case 4:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.VISIBLE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.GONE);
						break;
					case 5:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.VISIBLE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.GONE);
						break;
					case 6:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.VISIBLE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.GONE);
						break;
					case 7:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.VISIBLE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.GONE);
						break;
					case 8:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.VISIBLE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.GONE);
						break;
					case 9:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.VISIBLE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.GONE);
						break;
					case 10:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.VISIBLE);
						el_12.setVisibility(View.GONE);
						break;
					case 11:
						el_1.setVisibility(View.GONE);
						el_2.setVisibility(View.GONE);
						el_3.setVisibility(View.GONE);
						el_4.setVisibility(View.GONE);
						el_5.setVisibility(View.GONE);
						el_6.setVisibility(View.GONE);
						el_7.setVisibility(View.GONE);
						el_8.setVisibility(View.GONE);
						el_9.setVisibility(View.GONE);
						el_10.setVisibility(View.GONE);
						el_11.setVisibility(View.GONE);
						el_12.setVisibility(View.VISIBLE);
						break;
					// The popup lists no more rows than parent_catalog has entries. A thirteenth
					// or later catalog row updates the label but changes no tree's visibility.
					default:
						break;
				}
				popupWindow.dismiss();
				// Cleared after dismissing, since the next popup is always built anew by
				// showPopupWindow.
				popupWindow = null;
			}
		});
	}
	
}
