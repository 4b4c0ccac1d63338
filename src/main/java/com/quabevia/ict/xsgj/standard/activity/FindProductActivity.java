/*
 * Lists products parsed from the JSON passed in the starting intent's "strRet" extra, and opens a
 * detail screen for the row the user taps. onCreate binds the views first, then InitDatas turns
 * each product object into a map of id, name and catalogs and gives the list to a
 * ProductListAdapter. Tapping a row shows a cancelable loading dialog and starts a background
 * thread that asks a SOAP service for that product's specs by id. The thread posts a Message to
 * mHandler, which on the main thread either starts ProductDetailActivity with the product name and
 * the joined spec string or shows a failure toast, and dismisses the dialog in both cases. The
 * click listener therefore has to set myDialog before the thread starts.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.adapter.ProductListAdapter;
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.ToastUtil;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 查询产品资料
 */
@SuppressLint("HandlerLeak")
public class FindProductActivity extends Activity {
    // 标题title
    private ImageButton btn_back;
    private TextView title_name;
    private ListView lv_product;
    private String[] parent_catalog;// 大目录
    private ProductListAdapter productlistAdapter;
    /**
     * One map per product, in array order; the position of a tapped list row is used as the index
     * here, so the adapter and the detail thread read the same entries.
     */
    private ArrayList<HashMap<String, String>> arraylist=new ArrayList<HashMap<String, String>>();
    /**
     * Replaced on each row tap and dismissed by mHandler once the background load reports back.
     */
    private Dialog myDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_customer_activity);
        findViews();
        // InitDatas sets the adapter on lv_product, so findViews must run first.
        InitDatas();
    }

    private void InitDatas() {
        // It is parsed inside the try below, so a missing or malformed value ends in a toast and
        // an empty list rather than an uncaught exception.
        String strRet = getIntent().getExtras().getString("strRet");
        try {
            arraylist.clear();
            JSONObject json = new JSONObject(strRet);
            // The "ddaddcxcp" field holds JSON as a string, so it is parsed a second time to reach
            // the "product" array.
            JSONArray products = new JSONObject(json.getString("ddaddcxcp")).getJSONArray("product");
            // A LinkedHashSet drops repeated parent catalogs but keeps first-seen order, e.g.
            // parents A, B, A give A, B.
            Set<String> set=new LinkedHashSet<String>();
            for (int i = 0; i < products.length(); i++) {
                set.add(((JSONObject) products.get(i)).getString("parent_catalog"));
            }
            parent_catalog=new String[set.size()];
            int index=0;
            for(String str:set){
                parent_catalog[index]=str;
                index++;
            }
            // The child and parent catalogs are stored under "small_catalog" and "big_catalog";
            // the detail thread reads them back by these keys.
            for (int i = 0; i < products.length(); i++) {
                HashMap<String, String> hash_product = new HashMap<String, String>();
                hash_product.put("product_id", ((JSONObject) products.get(i)).getString("product_id"));
                hash_product.put("product_name", ((JSONObject) products.get(i)).getString("product_name"));
                hash_product.put("small_catalog", ((JSONObject) products.get(i)).getString("child_catalog"));
                hash_product.put("big_catalog", ((JSONObject) products.get(i)).getString("parent_catalog"));
                arraylist.add(hash_product);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(FindProductActivity.this, "获取产品资料失败,请重试");
        }
        productlistAdapter = new ProductListAdapter(FindProductActivity.this, arraylist);
        productlistAdapter.notifyDataSetChanged();
        lv_product.setAdapter(productlistAdapter);
    }

    private void findViews() {
        // 初始化标题
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getResources().getString(R.string.find_product));

        lv_product = (ListView) findViewById(R.id.lv_customer);

        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FindProductActivity.this.finish();
            }
        });
        
        lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myDialog = MyProgressDialog.createLoadingDialog(FindProductActivity.this, "正在查询");
                myDialog.setCancelable(true);
                myDialog.show();
                LoadProductDetailThread(position);
            }
        });
    }

    /**
     * Differs from a new Message's default what of 0, so a message the thread never marks falls to
     * the failure branch.
     */
    private final int ACTION_LOAD = 1;
    @SuppressLint("InlinedApi")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
            case ACTION_LOAD:
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(FindProductActivity.this, ProductDetailActivity.class);
                startActivity(intent);
                break;
            default:
                ToastUtil.show(FindProductActivity.this, "获取产品规格失败,请重试");
                break;
            }
            // Runs for success and failure alike, so the dialog never stays open after a reply.
            myDialog.dismiss();
        }
    };

// 加载单个产品的详情
    private void LoadProductDetailThread(final int position) {
        Thread mThread = new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // info collects one entry per spec, with fields (big catalog, small catalog, spec,
                // price, unit) joined by "&" and entries by ";", e.g. "饮料&瓶装水&550ml&1.5&瓶".
                String info="";
                // what is set only once the specs are read, so a failed request or a product with
                // no specs sends the default what, and the handler shows the failure.
                try {
                    Hashtable<String, String> paras;
                    paras = new Hashtable<String, String>();
                    paras.put("session_username", ((pubApplication) getApplication()).getUserName());
                    // The thread only reads arraylist, using the position captured when the row
                    // was tapped.
                    paras.put("cpid", arraylist.get(position).get("product_id"));
                    String xmlInfo = new SoapCommunication().soapCommunication("xsserver.php", "ddaddcxgg", paras);
                    XMLOperation xmlFunc=new XMLOperation(xmlInfo);
                    NodeList listPorc = xmlFunc.findNodesList("product", null);
                    if (listPorc == null || listPorc.getLength() == 0) {
                        // With no product nodes the handler still gets the (failure) message.
                        mHandler.sendMessage(msg);
                        return;
                    }
                    for (int m = 0; m < listPorc.getLength(); m++) {
                        Node nodeProc = listPorc.item(m);
                        String productId = nodeProc.getAttributes().getNamedItem("id").getNodeValue();
                        String productText = nodeProc.getAttributes().getNamedItem("name").getNodeValue();
                        String specText = xmlFunc.findFirstNodeValue("product_standard", nodeProc);        
                        String priceText = xmlFunc.findFirstNodeValue("price", nodeProc);
                        String unitText = xmlFunc.findFirstNodeValue("unit", nodeProc);
                        // Every entry takes both catalogs from the tapped row rather than from the
                        // node, so all entries share the same first two fields.
                        String item=arraylist.get(position).get("big_catalog")+"&"+arraylist.get(position).get("small_catalog")+"&"+specText+"&"+priceText+"&"+unitText;
                        // Only the first entry goes in without a separator, so two specs a and b
                        // give "a;b".
                        if(info.equals("")){
                            info=item;
                        }else{
                            info=info+";"+item;
                        }
                    }
                    // The bundle is filled only after the loop ends; an exception in the loop
                    // leaves the message empty with what 0.
                    bundle.putString("product_name", arraylist.get(position).get("product_name"));
                    bundle.putString("info", info);
                    msg.setData(bundle);
                    msg.what = ACTION_LOAD;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent exactly once on every path that gets past the early return, including after
                // an exception.
                mHandler.sendMessage(msg);
            }
        });
        // Priority 9 is just below Thread.MAX_PRIORITY (10).
        mThread.setPriority(9);
        mThread.start();
    }
}
