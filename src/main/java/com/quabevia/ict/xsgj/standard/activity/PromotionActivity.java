/*
 * Collects a promotion's name, content, date range, store and group, then hands them to
 * CompetePhotoUploadActivity as intent extras. onCreate shows a cancelable loading dialog and
 * starts a background thread that makes two SOAP calls, one for stores and one for groups. That
 * thread packs both results into a single Bundle, with "storeid" and "groupid" key prefixes.
 * mHandler runs on the main thread, splits that Bundle back into two lists, fills the two spinners
 * and closes the dialog. Submission reads only what the spinners and text fields hold at click
 * time.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.adapter.SpinnerAdapter;
import com.quabevia.ict.xsgj.standard.model.SpinnerData;
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.DatePickWheelDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class PromotionActivity extends Activity
{
	private EditText txtStart,txtEnd, txtPromotionName, txtPromotionContent;
	private ImageButton btn_back;
	private TextView title_name;
	private Dialog myDialog;
	/**
	 * Shared by both date buttons. Each click replaces it with a new dialog, and the confirm
	 * listener reads this field when pressed, so it always acts on the dialog currently shown.
	 */
	private DatePickWheelDialog datePickWheelDialog;
	private Button btnStartDate, btnEndDate, btnSubmit;
	/**
	 * Their items are SpinnerData built by mHandler; until loading ends they are empty and
	 * getSelectedItem returns null.
	 */
	private Spinner spStoreId,spGroupId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.promotion_activity);
		findViews();

		myDialog = MyProgressDialog.createLoadingDialog(PromotionActivity.this,
				"正在加载数据");
		myDialog.setCancelable(true);
		myDialog.show();
		LoadOrderFormThread();

	}

	private void findViews()
	{
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.promotion_upload));

		spStoreId = (Spinner) findViewById(R.id.spstoreid_cx);
		spGroupId = (Spinner) findViewById(R.id.send_select);
		txtStart = (EditText) findViewById(R.id.promotion_startdate);
		txtEnd = (EditText) findViewById(R.id.promotion_enddate);
		txtPromotionName = (EditText) findViewById(R.id.promotion_name);
		txtPromotionContent = (EditText) findViewById(R.id.txtDesc_cx);
		btnStartDate = (Button) findViewById(R.id.btnStartDate_cx);
		btnEndDate = (Button) findViewById(R.id.btnEndDate_cx);
		btnSubmit = (Button) findViewById(R.id.btnSubmit_cx);
		
		btn_back.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				PromotionActivity.this.finish();
			}
		});

		btnStartDate.setOnClickListener(new OnClickListener()
		{

			public void onClick(View view)
			{
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						PromotionActivity.this).setPositiveButton("确定",
						new OnClickListener()
						{
							public void onClick(View v)
							{
								Calendar c = datePickWheelDialog
										.getSetCalendar();
								// getFormatTime returns yyyy-MM-dd HH:mm; the first 10 characters
								// keep just the date part when the year has four digits.
								txtStart.setText(getFormatTime(c).substring(0, 10));
								datePickWheelDialog.dismiss();
							}
						}).setTitle("请选择日期与时间").setNegativeButton("取消", null)
						.create();
				datePickWheelDialog.show();
			}
		});

		btnEndDate.setOnClickListener(new OnClickListener()
		{

			public void onClick(View view)
			{
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						PromotionActivity.this).setPositiveButton("确定",
						new OnClickListener()
						{
							public void onClick(View v)
							{
								Calendar c = datePickWheelDialog.getSetCalendar();
								txtEnd.setText(getFormatTime(c).substring(0, 10));
								datePickWheelDialog.dismiss();
							}
						}).setTitle("请选择日期与时间").setNegativeButton("取消", null)
						.create();
				datePickWheelDialog.show();
			}
		});
		
		btnSubmit.setOnClickListener(new OnClickListener(){

			// Only the name, content and both spinner selections are checked. The date fields are
			// passed as typed, possibly empty, and whitespace-only text counts as filled.
			@Override
			public void onClick(View v) {
				//判断数据是否都填写完整
				if("".equals(txtPromotionName.getText().toString())
						||"".equals(txtPromotionContent.getText().toString())
						|| spStoreId.getSelectedItem() == null || spGroupId.getSelectedItem() == null)
				{
					Toast.makeText(PromotionActivity.this, "请将信息填写完整",
							Toast.LENGTH_SHORT).show();
				}else
				{
					//数据填写完整，跳转到附件上传页面
					Bundle bl = new Bundle();
					// Both spinners have an item here; an empty one (after a failed load) is
					// stopped by the check above.
					bl.putString("storeid_info", ((SpinnerData) spStoreId
							.getSelectedItem()).getValue());
					
					// The group's value goes under "gzhu"; the target activity receives seven
					// extras together, with "flag" set to "promotion".
					bl.putString("gzhu", ((SpinnerData) spGroupId.getSelectedItem()).getValue());
					bl.putString("info_title", txtPromotionName.getText().toString());
					bl.putString("content", txtPromotionContent.getText().toString());
					bl.putString("eff_date", txtStart.getText().toString());
					bl.putString("exp_date", txtEnd.getText().toString());
					bl.putString("flag", "promotion");
					Intent intent = new Intent();
					intent.putExtras(bl);
					intent.setClass(PromotionActivity.this, CompetePhotoUploadActivity.class);
					startActivity(intent);
				}
			}
			
		});
		
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * the spinners; the worker thread only posts to it.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what)
			{
				//添加页面初始化
				case 1:
				{
					List<SpinnerData> lstStore = new ArrayList<SpinnerData>();
					List<SpinnerData> lstGroup = new ArrayList<SpinnerData>();
					Set<String> keySet = bundle.keySet();
					// Keys are sorted into the two lists by the prefix the worker added, and the
					// prefix is stripped for the SpinnerData's first argument. For example, key
					// "storeid12" with value "A" becomes SpinnerData("12", "A"). Item order
					// follows the Bundle's key-set iteration, not the reply order.
					for (Iterator<String> iterator = keySet.iterator(); iterator
							.hasNext();)
					{
						String key = iterator.next();
						String value = bundle.get(key).toString();
						if (key.indexOf("storeid") != -1)
						{
							SpinnerData spstores = new SpinnerData(key.replace("storeid", ""), value);
							lstStore.add(spstores);
						}else if (key.indexOf("groupid") != -1){
							SpinnerData spgroups = new SpinnerData(key.replace("groupid", ""), value);
							lstGroup.add(spgroups);
						}
					}

					SpinnerAdapter storeAdapter = new SpinnerAdapter(PromotionActivity.this,
							lstStore);
					spStoreId.setPrompt("签到类型");
					spStoreId.setAdapter(storeAdapter);
					SpinnerAdapter groupAdapter = new SpinnerAdapter(PromotionActivity.this,
							lstGroup);
					spGroupId.setAdapter(groupAdapter);
					spGroupId.setPrompt("群组名称");
					// The adapters are set even on failure, so the spinners end up empty and the
					// submit check refuses to continue.
					if ("-1".equals(bundle.getString("resultCode"))) {
						Toast.makeText(PromotionActivity.this, "数据获取失败,请重试", Toast.LENGTH_SHORT).show();
					}
				} break;

				default:
					break;
			}
			// Runs for every message, including unknown what values, so the loading dialog closes
			// however the load ended.
			myDialog.dismiss();
		}
	};

	private void LoadOrderFormThread()
	{
		// Runs both network calls off the main thread and hands the result to mHandler as what 1.
		// paras is built once and reused for both requests.
		Thread mThread = new Thread(new Runnable()
		{
			public void run()
			{
				// 实例化本地全局变量（存放用户信息）
				pubApplication app = (pubApplication) PromotionActivity.this
						.getApplication();
				Hashtable<String, String> paras = new Hashtable<String, String>();
				paras.put("session_username", app.getUserName());

				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				try
				{
					// Only this call passes 30 * 1000 as a fourth argument; the group request
					// below uses the three-argument form.
					String xmlInfo = new SoapCommunication().soapCommunication(
							"xsserver.php", "jpaddcx", paras, 30 * 1000);
					XMLOperation xmlFunc = new XMLOperation(xmlInfo);
					Hashtable<String, String> ht = xmlFunc.findNodes("stores", null);
					for (Iterator<String> it = ht.keySet().iterator(); it
							.hasNext();)
					{
						String key = it.next();
						String value = ht.get(key);
						// The prefix lets stores share one Bundle with the groups. These entries
						// are added before the group request, so if that request throws, the
						// handler still shows these stores with an empty group list.
						bundle.putString("storeid" + key, value);
					}
					
					//载入群组数据
					xmlInfo = new SoapCommunication().soapCommunication(
							"server.php", "GetQunzhu", paras);
					xmlFunc = new XMLOperation(xmlInfo);
					ht = xmlFunc.findNodes("gzhuman", null);
					for (Iterator<String> it = ht.keySet().iterator(); it
							.hasNext();)
					{
						String key = it.next();
						String value = ht.get(key);
						bundle.putString("groupid" + key, value);
					}
					
					msg.setData(bundle);
				} catch (Exception e)
				{
					// On failure the bundle holds only resultCode and resultMsg. Neither contains
					// "storeid" or "groupid", so the handler builds empty spinners, shows the
					// failure and still dismisses the dialog.
					bundle.putString("resultCode", "-1");
					// resultMsg is stored, but mHandler reads only resultCode.
					bundle.putString("resultMsg", e.getMessage());
					msg.setData(bundle);
				}

				PromotionActivity.this.mHandler.sendMessage(msg);
			}
		});
		// 9 is a java.lang.Thread priority between NORM_PRIORITY (5) and MAX_PRIORITY (10).
		mThread.setPriority(9);
		mThread.start();
	}

	/**
	 * Formats a Calendar as yyyy-MM-dd HH:mm. Calendar.MONTH is zero-based, hence month + 1, so a
	 * MONTH of 0 prints as 01. DecimalFormat("00") pads each part to two digits, so a minute of 7
	 * prints as 07; the year is not padded.
	 */
	public static String getFormatTime(Calendar c)
	{
		String parten = "00";
		DecimalFormat decimal = new DecimalFormat(parten);

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return year + "-" + decimal.format(month + 1) + "-"
				+ decimal.format(day) + " " + decimal.format(hour) + ":"
				+ decimal.format(minute);
	}
}
