/*
 * Lets the user report quantities and prices for a customer's products, loading the product rows
 * from a SOAP service and sending the checked ones back. onCreate reads cust_id and productIds
 * from the intent, wires the back, submit and date buttons, then starts LoadOrderThread. Both
 * worker threads post a Message whose what is ACTION_LOAD or ACTION_SUBMIT to mHandler, which
 * fills xsList or shows the submit result on the UI thread. The submit thread builds its request
 * by scanning the children of xsList, so it depends on the load having filled that layout. The
 * myDialog progress dialog is shared: each caller shows it and the handler or an early exit
 * dismisses it.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.model.ProductItem;
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;
import com.quabevia.ict.xsgj.standard.view.DatePickWheelDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Hashtable;

import org.kobjects.base64.Base64;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Silences the lint warning raised by mHandler being an anonymous inner Handler subclass.
 */
@SuppressLint("HandlerLeak") 
public class GuideDataUploadActivity extends Activity {

	private ImageButton btn_back;
	
	private TextView title_name;
	
	/**
	 * Holds the date picked in the date dialog; the submit thread sends its current text unchanged
	 * as report_date, so if no date is picked the field's existing text is what goes out.
	 */
	private EditText report_date_xs;
	
	private Button btnOK;
	private Button btnsetdate_xs;
	
	/**
	 * Holds the generated title TextViews and ProductItem rows, added by the ACTION_LOAD handler
	 * and scanned by LoadSalesSubmitThread.
	 */
	private RelativeLayout xsList;
	
	/**弹出框对象*/
	private CustomAlertDialog customAd;
    
	private DatePickWheelDialog datePickWheelDialog;//日期选择器
			
	/**
	 * Set from the intent extras in onCreate and sent as the cust_id request parameter when
	 * submitting.
	 */
	private String cust_id = "";
	
	/**
	 * Set from the intent extras and sent as the cpid parameter of the product query.
	 */
	private String productIds = "";
	
	private Bundle intent_bundle;
	
	/**查询产品*/
	private final int ACTION_LOAD = 1;
	/**提交信息*/
	private final int ACTION_SUBMIT = 2;
	
	/**
	 * Replaced by each new progress dialog; whichever dialog was last assigned is the one the
	 * handler or an early return in the submit thread dismisses.
	 */
	private Dialog myDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_data_upload);
		// The launching intent must carry extras; if getExtras() returns null the next line throws
		// before any view is set up.
		intent_bundle = getIntent().getExtras();
    	cust_id=intent_bundle.getString("cust_id");
    	productIds=intent_bundle.getString("productIds");
		
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.guide_upload));
		
		report_date_xs = (EditText)findViewById(R.id.report_date_xs);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btnOK = (Button)findViewById(R.id.btnOK_xs);
		btnsetdate_xs = (Button)findViewById(R.id.btnsetdate_xs);
		xsList = (RelativeLayout)findViewById(R.id.xsList);
		
		
		btn_back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
        btnOK.setOnClickListener(new OnClickListener(){   
             public void onClick(View v){
        	  	myDialog = MyProgressDialog.createLoadingDialog(GuideDataUploadActivity.this,"正在上报数据");
          	 	myDialog.setCancelable(true);
          	 	myDialog.show();
          	 	
              	/*-------新建线程通过webservice提交数据---------*/
          	 	LoadSalesSubmitThread();
             }  
        });
        
        btnsetdate_xs.setOnClickListener(new OnClickListener(){   
            public void onClick(View v){ 
           	  	// Each click builds a new picker; its positive button reads the chosen Calendar
           	  	// back from this same field, so it must be assigned before the dialog is shown.
           	  	datePickWheelDialog = new DatePickWheelDialog.Builder(GuideDataUploadActivity.this)    
                		.setPositiveButton("确定", new OnClickListener(){
                    		public void onClick(View v){ 
                    	        Calendar c = datePickWheelDialog.getSetCalendar();
                    	        // getFormatTime returns "yyyy-MM-dd HH:mm" for a four-digit year,
                    	        // so the first ten characters keep only the date.
                    	        report_date_xs.setText(getFormatTime(c).substring(0,10));
                    	        datePickWheelDialog.dismiss();
                    	    }
                    	})
                		.setTitle("请选择日期与时间")     
                		.setNegativeButton("取消", null)     
                		.create();
           	  	datePickWheelDialog.show();
            }  
       	});
        myDialog = MyProgressDialog.createLoadingDialog(GuideDataUploadActivity.this,"正在查询产品规格");
	 	myDialog.setCancelable(true);
	 	myDialog.show();
	 	LoadOrderThread();
	}
	
	/**
	 * Builds the submission from the rows in xsList, posts it to xsserver.php as action xsadd, and
	 * sends the returned resultCode to mHandler as ACTION_SUBMIT.
	 */
	private void LoadSalesSubmitThread() {

		Thread mThread = new Thread(new Runnable() {
			public void run() {
		           // 申请一个新消息
		           Message msg = new Message();
		           Bundle bundle = new Bundle();
		            // 设置要处理的消息标识
		           msg.what = ACTION_SUBMIT;
			   		try	{
			   			String product_info = "";
			   			int cnt = xsList.getChildCount();
			   			for(int i=0;i<cnt;i++)
			   			{
			   				View v = xsList.getChildAt(i);
			   				if(v instanceof ProductItem)
			   				{
			   					ProductItem item = (ProductItem) v;
			   					// Only checked rows are reported; unchecked rows are ignored even
			   					// if they have a count filled in.
			   					if(item.isCheck()) {
				   					// One checked row with an empty count or price aborts the
				   					// whole submit. The return skips mHandler, so the dialog is
				   					// dismissed here.
				   					if(item.getCountText().equals("") || item.getPriceText().equals(""))
				   					{
				   						runOnUiThread(new Runnable() {
				   							public void run() {
				   								Toast.makeText(GuideDataUploadActivity.this, "请输入产品数量和价格", Toast.LENGTH_LONG).show();
				   								myDialog.dismiss();
				   							}
				   						});
				   						return;
				   					}
				   					
				   					// Each entry is tag$spec$count$price$unit and entries are
				   					// joined with ";". For example, two rows give
				   					// "7$S1$3$2.5$U;8$S2$1$4$U", where the tag is the product id
				   					// set by the load handler.
				   					String productEntry = item.getTag().toString() + "$" + item.getSpecText() + "$"
				   							+ item.getCountText() + "$" + item.getPriceText() + "$" + item.getUnitText();
				   					if(product_info.equals(""))
				   					{
				   						product_info = productEntry;
				   					}
				   					else
				   					{
				   						product_info += ";" + productEntry;
				   					}				   					
			   					}
			   				}
			   			}
			   			
			   			// Nothing checked leaves product_info empty, so the user is told to choose
			   			// products and no request is made.
			   			if(product_info.equals(""))
			   			{
			   				runOnUiThread(new Runnable() {
			   					public void run() {
			   						Toast.makeText(GuideDataUploadActivity.this, "请选择上报产品信息", Toast.LENGTH_LONG).show();
			   						myDialog.dismiss();
			   					}
			   				});
			   				return;
			   			}
			   			
			   			EditText txtReportMonth = (EditText)findViewById(R.id.report_date_xs);
			            String report_date = txtReportMonth.getText().toString();
			            
			            String up_type = "b";
			            Hashtable<String, String> paras = new Hashtable<String, String>();
		                paras.put("session_username", ((pubApplication)GuideDataUploadActivity.this.getApplication()).getUserName());
		                paras.put("cust_id", cust_id);
			            paras.put("report_date", report_date);
			            // product_info and up_type are sent as Base64 of their GB2312 bytes, while
			            // the date and customer id go as plain strings.
			            paras.put("product_info", Base64.encode(product_info.getBytes("gb2312")));
			            paras.put("up_type", Base64.encode(up_type.getBytes("gb2312")));
			            
			            SoapCommunication sc = new SoapCommunication();
			            String strRet = sc.soapCommunication("xsserver.php" , "xsadd", paras);
			            
			            XMLOperation xmlRet = new XMLOperation(strRet);
			            String resultCode = xmlRet.findFirstNodeValue("resultCode", null);
			            
			            bundle.putString("resultCode", resultCode);
			            msg.setData(bundle);
		            }catch(Exception e){
		            	e.printStackTrace();
		            	bundle.putString("resultCode", "-1");
		            	msg.setData(bundle);
		            }
			   		
			   		mHandler.sendMessage(msg);
			}
		});

		// MAX_PRIORITY - 1 gives the worker priority 9, one below the maximum.
		mThread.setPriority(Thread.MAX_PRIORITY - 1);
		mThread.start();
	}	
	
	/**查询产品规格*/
	private void LoadOrderThread()
	{
		// Queries the product specs for productIds from xsserver.php as action ddaddcxgg and sends
		// them to mHandler as one packed string under "info".
		Thread mThread = new Thread(new Runnable() {
			public void run() {  
				   // 申请一个新消息
		           Message msg = new Message();
		           Bundle bundle = new Bundle();
		           // 设置要处理的消息标识
		           msg.what = ACTION_LOAD;
		           
		           try	{
		        	  Hashtable<String, String> paras = new Hashtable<String, String>();
		        	  paras.put("session_username", ((pubApplication)GuideDataUploadActivity.this.getApplication()).getUserName());
		        	  paras.put("cpid",productIds);
		        	  
		        	  int timeout = 30000;
		        	  String xmlInfo = new SoapCommunication().soapCommunication("xsserver.php", "ddaddcxgg", paras, timeout);
		              XMLOperation xmlFunc = new XMLOperation(xmlInfo);
		              
		              NodeList listPorc = xmlFunc.findNodesList("product", null);
		              if(listPorc == null)
		            	  return;
		              
		              String info = "";
		              for(int m=0;m<listPorc.getLength();m++) {
		            	  Node nodeProc = listPorc.item(m);
		            	  String productId = nodeProc.getAttributes().getNamedItem("id").getNodeValue();
		            	  String productText = nodeProc.getAttributes().getNamedItem("name").getNodeValue();
		            	  String specText = xmlFunc.findFirstNodeValue("product_standard", nodeProc);
		            	  String priceText = xmlFunc.findFirstNodeValue("price", nodeProc);
		            	  String unitText = xmlFunc.findFirstNodeValue("unit", nodeProc);
		            	  // Each product becomes id&name&spec&price&unit and products are joined
		            	  // with ";". For example, "7&A&S1&2.5&box;8&B&S2&3&kg" is unpacked again
		            	  // by the ACTION_LOAD handler.
		            	  String item = productId + "&" + productText + "&" + specText + "&"
		            			  + priceText + "&" + unitText;
		            	  if(info.equals(""))
		            	  {
		            		  info = item;
		            	  }
		            	  else
		            	  {
		            		  info += ";" + item;
		            	  }
		              }
		              
		              bundle.putString("info", info);
		              msg.what = ACTION_LOAD;
		              msg.setData(bundle);
		           }catch(Exception e){
		        	  e.printStackTrace();
		           }
		            
		           mHandler.sendMessage(msg);
			}
		}); 
		mThread.setPriority(Thread.MAX_PRIORITY - 1);
		mThread.start();
	}	
	
	/**
	 * Created while the activity is being constructed, so it handles messages on the main thread,
	 * where view changes and dialogs are allowed.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)  
	    {  
			super.handleMessage(msg);
			
			// 处理UI消息  
	        Bundle bundle = msg.getData(); 
		      switch(msg.what)
			  {
		      case ACTION_LOAD:
		    	  {
		    		  /**
	            	   * [ [0] = ProductId
	            	   *   [1] = Name
	            	   *   [2] = Standard
	            	   *   [3] = Price
	            	   *   [4] = Unit]
	            	   * 
	            	   **/	
	            	   int chk_id = 1000;
		    		   String info = bundle.getString("info"); 
		    		   if(info == null) { // the load failed: nothing to list
		    			   info = "";
		    			   Toast.makeText(GuideDataUploadActivity.this, "获取产品规格失败,请重试", Toast.LENGTH_LONG).show();
		    		   }
		    		   
		    		   // An empty info string splits into one empty row. That row has one column,
		    		   // not five, so it is skipped and no product views are added.
		    		   String[] strRow = info.split(";");
		    		   String id = "";
		    		   
		    		   int j=0;
		    		   for(int i =0;i<strRow.length;i++)
		    		   {
		    			   String row = strRow[i];
		    			   // The -1 limit keeps trailing empty strings, so a row with an empty
		    			   // unit such as "7&A&S1&2.5&" still gives five columns.
		    			   String[] cols = row.split("&", -1);
		    			   // A row without exactly five columns (a name or spec containing "&" or
		    			   // ";") is skipped; the rows after it still show.
		    			   if(cols.length!=5)
					          continue;
		    			   
		    			   String productId = cols[0];
		    			   String productText = cols[1];
		    			   String specText = cols[2];
		    			   String priceText = cols[3];
		    			   String unitText = cols[4];
		    			   
		    			   RelativeLayout.LayoutParams relativeLayoutParams;
		    			    // Consecutive rows with the same product id share one title; a title
		    			    // is added only when the id differs from the previous row's id.
		    			    if(!productId.equals(id))
		    			    {
		    			    	relativeLayoutParams = new RelativeLayout.LayoutParams(
		    				    			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		    			    	TextView txtTitle = new TextView(GuideDataUploadActivity.this);
		    			    	// Ids start at 1001 and every added view takes the next one. For
		    			    	// example, title 1001, item 1002, then title 1003, so each view is
		    			    	// placed below the view added just before it (chk_id-1).
		    			    	chk_id++;
			    				txtTitle.setId(chk_id);
			    				txtTitle.setTextColor(Color.rgb(0, 0, 0));
			    				txtTitle.setText(productText); 
			    				
			    				//设置标题的布局属性
				    			if(i==0)
				    			{
				    				// Only the title for row index 0 is pinned to the parent's
				    				// top-left; every later view is chained below its predecessor.
				    				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				    			}
				    			else
				    			{
				    				relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,chk_id-1);
				    				relativeLayoutParams.addRule(RelativeLayout.BELOW,chk_id-1);
				    			}
				    			txtTitle.setLayoutParams(relativeLayoutParams);
		    			    	
		    					xsList.addView(txtTitle);
		    			    }
		    			    id = productId;
							
							//添加产品项
							ProductItem productItem = new ProductItem(GuideDataUploadActivity.this);//创建产品项
					    	chk_id++;
							productItem.setId(chk_id);   
							// New rows start checked with an empty count, so a submit fails with
							// the count/price prompt until every checked row has a count.
							productItem.setChecked(true);
							// The product id is kept as the view tag; LoadSalesSubmitThread reads
							// it back with getTag() as the first field of each entry.
							productItem.setTag(productId);
							productItem.setSpecText(specText);
							productItem.setCountText("");
							productItem.setPriceText(priceText);
							productItem.setUnitText("元");
							
							//创建产品项的布局属性
			    			relativeLayoutParams = new RelativeLayout.LayoutParams(
			    				    	LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    			relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,chk_id-1);//与上一个组件左对齐
			    			relativeLayoutParams.addRule(RelativeLayout.BELOW,chk_id-1);//位于上一个组件下方
			    			productItem.setLayoutParams(relativeLayoutParams);//设置产品项的布局属性
			    			
			    			xsList.addView(productItem);//为主布局添加产品项
				        	j=j+1;  
		    		   }
		        		break;
		    		}
		    	case ACTION_SUBMIT:
		    		{
		    			String resultCode = bundle.getString("resultCode");
		    			// Only "000" counts as success; any other code, including the "-1" from a
		    			// failed thread, shows the retry toast.
		    			if(resultCode.equals("000"))
		    			{
				        	customAd = new CustomAlertDialog(GuideDataUploadActivity.this);
					        customAd.setTitle("温馨提示");
					        customAd.setMessage("上报成功");
	
					        customAd.setOnNeutralButton("确定",new View.OnClickListener(){
					        	@Override
					        	public void onClick(View v) {
					        		// The dialog cannot be cancelled, so its button is the only
					        		// way out and it closes the activity after a successful
					        		// upload.
					        		GuideDataUploadActivity.this.finish();
					        		customAd.dismiss();
					        	}
					        });
					        customAd.setCancelable(false);
					        customAd.show();
		    			}
			        	else
			        	{
			        		Toast.makeText(GuideDataUploadActivity.this, "上报不成功,请重试", Toast.LENGTH_LONG).show();
			        	}
		    			break;
		    		}
			  }
		      // Runs after both message kinds, ending the progress dialog started before the load
		      // or the submit.
		      myDialog.dismiss();
	    }  	 
	};
	
	/**
	 * Formats a Calendar as year-MM-dd HH:mm, padding each field except the year to two digits
	 * with the "00" pattern.
	 */
	public static String getFormatTime(Calendar calendar){
		String parten = "00";
		DecimalFormat decimal = new DecimalFormat(parten);
		
		
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 below. For example, month field 2 prints as
        // "03", day 5 as "05", and 9:07 as "09:07".
        int month = calendar.get(Calendar.MONTH); 
        int day = calendar.get(Calendar.DAY_OF_MONTH); 
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);  
        
        return year + "-" + decimal.format(month + 1) + "-" + decimal.format(day) + " " +
               decimal.format(hour) + ":" + decimal.format(minute);
	}
}
