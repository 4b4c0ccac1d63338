/*
 * Lets a user report stock counts per product specification for one month through a SOAP service.
 * onCreate shows a loading dialog and starts LoadThread, which fetches the specs for productIds
 * and hands them to mHandler as an ACTION_LOAD message. The handler then adds a title view per
 * product and a StorageItem row per spec to storageList. The OK button checks the counts and
 * starts LoadSubmitThread, which reads the checked rows, posts them with the customer and month,
 * and returns the reply as ACTION_SUBMIT. The handler dismisses myDialog after each message, and a
 * success reply closes the screen.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.util.DateUtil;
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.StorageItem;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.DatePickWheelDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Hashtable;

import org.kobjects.base64.Base64;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("HandlerLeak")
public class InventoryDataUploadActivity extends Activity {
	private ImageButton btn_back;
	private Button btnOK_kc,btnsetdate;
    private RelativeLayout storageList;
    private EditText report_date;
    private TextView title_name;
    /**
     * cust_id and productIds come from the launching intent's extras; productIds is sent unchanged
     * as the cpid parameter of the spec query, and cust_id goes with each submission.
     */
    private String cust_id="",productIds="";
    /**
     * Holds whichever progress dialog was shown last. The handler and the empty-selection path
     * both dismiss through this field, so each new dialog replaces the reference to the previous
     * one.
     */
    private Dialog myDialog;
	private Bundle intent_bundle;
	private DatePickWheelDialog datePickWheelDialog;
    /**
     * Values for Message.what that tell mHandler whether a message carries loaded specs or a
     * submission result.
     */
    private final int ACTION_LOAD = 1,ACTION_SUBMIT = 2;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_data_upload);
        intent_bundle = this.getIntent().getExtras();
        cust_id = intent_bundle.getString("cust_id");
        productIds = intent_bundle.getString("productIds");

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(this.getResources().getString(R.string.product_standard_inventorynum));

        report_date = (EditText) findViewById(R.id.report_date);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btnOK_kc = (Button) findViewById(R.id.btnOK_kc);
        btnsetdate = (Button) findViewById(R.id.btnsetdate);
        storageList = (RelativeLayout) findViewById(R.id.storageList);

        //为上报月份字段初始化日期
        report_date.setText(DateUtil.getCurrentDate().substring(0,7));


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryDataUploadActivity.this.finish();
            }
        });

        btnOK_kc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checked StorageItem rows need a count; product title views and unchecked
                // rows are skipped. One checked row with an empty count stops the submission
                // before any dialog or thread starts. Only the empty string is rejected, so a
                // count made of spaces passes.
                int cnt = storageList.getChildCount();
                for(int i=0;i<cnt;i++) {
                    View v = storageList.getChildAt(i);
                    if (!(v instanceof StorageItem)) continue;
                    StorageItem item = (StorageItem) v;
                    if(!item.isCheck()) continue;

                    if(item.getCountText().equals("")) {
                        Toast.makeText(InventoryDataUploadActivity.this,"请输入产品库存数量",Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                myDialog = MyProgressDialog.createLoadingDialog(InventoryDataUploadActivity.this, "正在上报数据");
                //点击屏幕或按Back键时，是否退出进度对话框
                myDialog.setCancelable(true);
                myDialog.show();
                LoadSubmitThread();
            }
        });

        btnsetdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						InventoryDataUploadActivity.this)
						.setPositiveButton("确定", new View.OnClickListener() {

							public void onClick(View v) {
								Calendar c = datePickWheelDialog
										.getSetCalendar();
                                // getFormatTime returns "yyyy-MM-dd HH:mm", so the first seven
                                // characters keep only the year and month, matching the initial
                                // value of report_date.
                                report_date.setText(getFormatTime(c).substring(0,7));
								datePickWheelDialog.dismiss();
							}
						})
						.setTitle("请选择日期与时间")
						.setNegativeButton("取消", null).create();
				datePickWheelDialog.show();
			}
		});

        //初始化上报产品库存信息列表
        myDialog = MyProgressDialog.createLoadingDialog(InventoryDataUploadActivity.this, "正在查询产品规格");
        //点击屏幕或按Back键时，是否退出进度对话框
        myDialog.setCancelable(true);
        myDialog.show();
        LoadThread();
	}
	/**
	 * 库存上报提交
	 */
    private void LoadSubmitThread() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                msg.what = ACTION_SUBMIT;
                try
                {
                    String product_info = "";
                    // Reads the same children as the OK button check, but from this worker thread.
                    // Each checked row becomes productId$spec$count, with ";" between rows. For
                    // example, a row tagged "7" with spec "500ml" and count "30", then one with
                    // spec "1L" and count "5", give "7$500ml$30;7$1L$5".
                    int cnt = storageList.getChildCount();
                    for(int i=0;i<cnt;i++) {
                        View v = storageList.getChildAt(i);
                        if (!(v instanceof StorageItem)) continue;
                        StorageItem item = (StorageItem) v;
                        if(!item.isCheck()) continue;

                        String str = item.getTag().toString() + "$" + item.getSpecText() + "$" + item.getCountText();
                        if(product_info.equals("")) product_info = str;
                        else product_info  += ";" + str;
                    }
                    // With no checked rows the thread returns without sending a message, so the
                    // handler's dismiss never runs; that is why the posted runnable closes the
                    // dialog itself.
                    if(product_info.equals("")) {
                        // The toast and the closing of the dialog run on the UI thread.
                        mHandler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(InventoryDataUploadActivity.this,"请选择上报产品信息",Toast.LENGTH_LONG).show();
                                myDialog.dismiss();
                            }
                        });
                        return;
                    }

                    //取得页面输入项
                    String report_month = report_date.getText().toString();
                    Hashtable<String, String> paras = new Hashtable<String, String>();
                    paras.put("session_username",((pubApplication)getApplication()).getUserName());
                    paras.put("cust_id",cust_id);
                    // Dashes are removed, so "yyyy-MM" is sent as "yyyyMM".
                    paras.put("report_month",report_month.replace("-", ""));
                    // The row string is encoded as GB2312 bytes and then as Base64, so the Chinese
                    // spec text and the "$" and ";" separators travel in one plain-text parameter.
                    paras.put("product_info", Base64.encode(product_info.getBytes("gb2312")));

                    SoapCommunication soapcom = new SoapCommunication();
                    // Calls the kcadd operation without a timeout argument, unlike the spec query,
                    // which passes one.
                    String strRet = soapcom.soapCommunication("xsserver.php","kcadd", paras);
                    //解析上报结果
                    XMLOperation xmlRet = new XMLOperation(strRet);
                    // resultMsg is carried in the bundle, but the handler reads only resultCode.
                    String resultCode = xmlRet.findFirstNodeValue("resultCode", null);
                    String resultMsg = xmlRet.findFirstNodeValue("resultMsg", null);
                    bundle.putString("resultCode", resultCode);
                    bundle.putString("resultMsg", resultMsg);
                    msg.setData(bundle);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // Any failure, from encoding through parsing, is reported as resultCode "-1".
                    // The handler treats this as unsuccessful because it isn't "000".
                    bundle.putString("resultCode", "-1");
                    msg.setData(bundle);
                }
                mHandler.sendMessage(msg);
            }
        });
        // Priority 9 is one below Thread.MAX_PRIORITY.
        mThread.setPriority(9);
        mThread.start();
    }
	/**
	 * 产品规格
	 */
    private void LoadThread() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                msg.what = ACTION_LOAD;
                try
                {
                    //通用参数设置
                    Hashtable<String, String> paras = new Hashtable<String, String>();
                    paras.put("session_username", ((pubApplication)getApplication()).getUserName());
                    paras.put("cpid", productIds);

                    //自定义加载超时值
                    int timeout = 30000;

                    SoapCommunication soapcom = new SoapCommunication();
                    // Queries the ddaddcxgg operation, passing 30000 to SoapCommunication as its
                    // timeout value.
                    String xmlInfo = soapcom.soapCommunication("xsserver.php","ddaddcxgg", paras, timeout);

                    //解析产品规格信息
                    XMLOperation xmlFunc = new XMLOperation(xmlInfo);
                    // 获取产品规格信息
                    NodeList listPorc = xmlFunc.findNodesList("product", null);
                    //如果无数据
                    if (listPorc == null) return;
                    //遍历各子节点
                    String info = "";
                    for (int m = 0; m < listPorc.getLength(); m++) {
                        Node nodeProc = listPorc.item(m);
                        // Each product node must carry id and name attributes. If one is missing,
                        // the lookup throws, the catch below leaves the bundle without "info", and
                        // the handler shows the failure toast.
                        String productId = nodeProc.getAttributes().getNamedItem("id").getNodeValue();
                        String productText = nodeProc.getAttributes().getNamedItem("name").getNodeValue();
                        // Only the first product_standard under the node is read, so each product
                        // node yields one id&name&spec row, such as "7&A&500ml"; rows are joined
                        // with ";".
                        String specText = xmlFunc.findFirstNodeValue("product_standard",nodeProc);
                        String str = productId + "&" + productText + "&" + specText;
                        if(info.equals("")) info = str;
                        else  info += ";"+str;
                    }
                    bundle.putString("info",info);
                    msg.what = ACTION_LOAD;
                    msg.setData(bundle);
                }
                catch(Exception e)
                {
                    // The message is still sent, with no "info" key, which the handler treats as a
                    // failed load.
                    e.printStackTrace();
                }
                mHandler.sendMessage(msg);
            }
        });
        mThread.setPriority(9);
        mThread.start();
    }

    @SuppressLint("InlinedApi")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every title and row takes the next id after 1000, so each new view can sit BELOW
            // chk_id-1, the view added just before it. For example, the first product title gets
            // 1001 at the top, and its spec row gets 1002 below 1001. A second spec of the same
            // product gets 1003 below 1002, and the next product's title gets 1004 below 1003.
            final int OID=1000;
            int chk_id = OID;
            TextView txtTitle;
            StorageItem item;

            Bundle bundle = msg.getData();

            switch(msg.what)
            {
                case ACTION_LOAD:
                    String info = bundle.getString("info", "");
                    // After the toast the loop still runs, but "" splits into one empty row with a
                    // single field, which the length check drops, so nothing is added.
                    if(!bundle.containsKey("info")) { // the load failed: nothing to list
                        Toast.makeText(InventoryDataUploadActivity.this, "获取产品规格失败,请重试", Toast.LENGTH_LONG).show();
                    }
                    String[] strRow = info.split(";");
                    String id="";
                    for(int i=0;i<strRow.length;i++) {
                        String row = strRow[i];

                        // The -1 limit keeps trailing empty fields. "7&A&" gives three fields with
                        // an empty spec and is kept, whereas the default split would give two
                        // fields and drop the row.
                        String[] cols = row.split("&", -1);
                        // A row that doesn't have exactly three fields is skipped; later rows
                        // still show.
                        if(cols.length!=3) continue;

                        String productId = cols[0];
                        String productText = cols[1];
                        String specText = cols[2];
                        RelativeLayout.LayoutParams relativeLayoutParams;
                        // Titles are grouped by consecutive rows only. Because id starts empty,
                        // the first row gets a title, and a product id that reappears after
                        // another product gets a second title.
                        if(!productId.equals(id)) { //如果与前一条产品不同，则新建产品标题并显示
                            relativeLayoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            txtTitle = new TextView(InventoryDataUploadActivity.this);
                            txtTitle.setId(++chk_id);
                            txtTitle.setTextColor(Color.rgb(0, 0, 0));
                            txtTitle.setText(productText);
                            // Only the view at index 0 anchors to the top of storageList; later
                            // titles chain below the previous view's id.
                            if(i==0) {
                                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            }
                            else {
                                relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, chk_id-1);
                                relativeLayoutParams.addRule(RelativeLayout.BELOW, chk_id-1);
                            }
                            txtTitle.setLayoutParams(relativeLayoutParams);
                            storageList.addView(txtTitle);
                        }
                        id = productId;

                        //新建规格输入项（即同产品的一条库存数输入信息）并显示
                        item = new StorageItem(InventoryDataUploadActivity.this);
                        item.setId(++chk_id);
                        // Rows start checked and carry the product id as their tag, which
                        // LoadSubmitThread puts first in each productId$spec$count entry.
                        item.setChecked(true);
                        item.setTag(productId);
                        item.setSpecText(specText);

                        relativeLayoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, chk_id-1);
                        relativeLayoutParams.addRule(RelativeLayout.BELOW, chk_id-1);
                        item.setLayoutParams(relativeLayoutParams);

                        storageList.addView(item);
                    }//end for
                    break;
                case ACTION_SUBMIT:
                    String resultCode = bundle.getString("resultCode");
                    // Only "000" counts as success, and the screen then closes. Any other code,
                    // including "-1" from a failed call, leaves the entered counts in place for
                    // another try.
                    if(resultCode.equals("000"))
                    {
                        Toast.makeText(InventoryDataUploadActivity.this,"上报成功",Toast.LENGTH_LONG).show();
                        InventoryDataUploadActivity.this.finish();
                    }
                    else
                    {
                        Toast.makeText(InventoryDataUploadActivity.this,"上报不成功,请重试",Toast.LENGTH_LONG).show();
                    }
                    break;
            }

            // Runs after both message kinds, closing whichever loading dialog myDialog refers to.
            myDialog.dismiss();
        }
    };

	/**
	 * Formats a Calendar as "yyyy-MM-dd HH:mm" with two-digit fields. Calendar.MONTH is
	 * zero-based, so month index 2 prints as "03", and the "00" pattern turns a minute of 5 into
	 * "05".
	 */
	public static String getFormatTime(Calendar calendar) {
		String parten = "00";
		DecimalFormat decimal = new DecimalFormat(parten);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		return year + "-" + decimal.format(month + 1) + "-"
				+ decimal.format(day) + " " + decimal.format(hour) + ":"
				+ decimal.format(minute);
	}
}
