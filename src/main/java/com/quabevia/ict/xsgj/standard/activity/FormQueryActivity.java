/*
 * Report query menu: four rows open DateSelectActivity with a "flag" extra naming the report
 * (signin, order, inventory or sale), and a fifth row fetches the product list. For the product
 * row a cancelable loading dialog is shown and LoadThread sends an HTTP request with functiontype
 * "ddaddcxcp" from a background thread. The thread puts the result code and, on success, the raw
 * JSON reply into a Bundle and posts it to mHandler. On the main thread the handler opens
 * FindProductActivity with that bundle when the code is "00", otherwise shows a toast, and then
 * dismisses the dialog, so myDialog must be set before LoadThread runs.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.util.HttpCommunication;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 报表查询（查询页）
 */
@SuppressLint("HandlerLeak")
public class FormQueryActivity extends Activity {
    // 标题title
    private ImageButton btn_back;
    private TextView title_name;
    private LinearLayout create_signin_form;
    private LinearLayout create_order_form;
    private LinearLayout create_invl_form;
    private LinearLayout create_sale_form;
    private LinearLayout create_product_query;
    private Dialog myDialog;
    /**
     * Equals the default what of a new Message; the thread still sets it explicitly before
     * sending.
     */
    private final int LOAD_ORDER = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_form);
        findViews();
    }

    private void findViews() {
        // 初始化标题
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getResources().getString(R.string.menu_reportlookup));

        create_signin_form = (LinearLayout) findViewById(R.id.create_signin_form);
        create_order_form = (LinearLayout) findViewById(R.id.create_order_form);
        create_invl_form = (LinearLayout) findViewById(R.id.create_invl_form);
        create_sale_form = (LinearLayout) findViewById(R.id.create_sale_form);
        create_product_query = (LinearLayout) findViewById(R.id.create_product_query);

        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FormQueryActivity.this.finish();
            }
        });

        // The four report rows differ only in the flag value they pass on.
        create_signin_form.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("flag", "signin");
                Intent intent = new Intent();
                intent.setClass(FormQueryActivity.this, DateSelectActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        create_order_form.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("flag", "order");
                Intent intent = new Intent();
                intent.setClass(FormQueryActivity.this, DateSelectActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        create_invl_form.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("flag", "inventory");
                Intent intent = new Intent();
                intent.setClass(FormQueryActivity.this, DateSelectActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        create_sale_form.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("flag", "sale");
                Intent intent = new Intent();
                intent.setClass(FormQueryActivity.this, DateSelectActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        create_product_query.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Created before the thread starts because the handler dismisses it when the reply
                // arrives.
                myDialog = MyProgressDialog.createLoadingDialog(FormQueryActivity.this, "正在查询产品");
                myDialog.setCancelable(true);
                myDialog.show();
                LoadThread();
            }
        });
    }

/**
 * 从服务器加载产品数据信息
 */
    private void LoadThread() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = LOAD_ORDER;
                Bundle bundle = new Bundle();
                Hashtable<String, String> paras=new Hashtable<String, String>();
                // Read on the worker thread for the session username sent with the request.
                pubApplication app = (pubApplication) getApplication();
                try {
                    paras.put("functiontype", "ddaddcxcp");
                    paras.put("session_username", app.getUserName());
                    // An empty customer name is sent along with the session username.
                    paras.put("cust_name", "");
                    // The timeout is 30 * 1000 = 30000 ms, i.e. 30 seconds.
                    String strRet = new HttpCommunication().communication("ServerServlet", paras, 30 * 1000);
                    JSONObject json = new JSONObject(strRet);
                    String resultCode = json.getString("resultCode");
                    // Only "00" counts as success, and only then is the raw reply stored under
                    // "strRet", the key FindProductActivity reads.
                    if ("00".equals(resultCode)) {
                        bundle.putString("resultCode", resultCode);
                        bundle.putString("strRet", strRet);
                    } else {
                        // Any other server code collapses to "-1", so the handler sees the same
                        // failure for every non-success code.
                        bundle.putString("resultCode", "-1");
                    }
                } catch (Exception e) {
                    // Network, timeout and JSON errors also end here as "-1", so one toast covers
                    // all failures.
                    bundle.putString("resultCode", "-1");  
                    bundle.putString("resultMsg", e.getMessage());
                }
                // The message is sent on every path, so the loading dialog is always dismissed.
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
        mThread.setPriority(9);
        mThread.start();
    }

    /**
     * Built on the main thread with no Looper given, so handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String resultCode = bundle.getString("resultCode");
            String resultMsg;
            switch (msg.what) {
            case LOAD_ORDER:
                // The null check also covers a bundle that carries no resultCode.
                if (resultCode != null && resultCode.equals("00")) {
                    Intent intent = new Intent();
                    intent.setClass(FormQueryActivity.this, FindProductActivity.class);
                    // The whole bundle is passed on, so "strRet" reaches FindProductActivity as an
                    // intent extra.
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    resultMsg = "获取产品资料失败,请重试";
                    Toast.makeText(FormQueryActivity.this, resultMsg, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
            }
            // Runs for every what value, including ones no case handles.
            myDialog.dismiss();
        }
    };
}
