/*
 * Captures one photo with the camera app, shows a reduced preview and uploads the picture over
 * SOAP together with text passed in the launching intent. The intent's flag extra, "compete" or
 * "promotion", picks both the screen title and which of two server calls is made. The camera
 * writes to a fixed file on external storage; onActivityResult decodes it downsampled, keeps JPEG
 * bytes in byteimgArr for the upload and lists a half-size preview. Pressing affirm runs
 * SubmitThread on a worker thread, which posts the parsed resultCode and resultMsg to MyHandler
 * for display on the main thread.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.util.IsExistSDCard;
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.kobjects.base64.Base64;

/**
 * 
 * 竞品照片上传
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class CompetePhotoUploadActivity extends Activity {

	private ImageButton btn_back;
	private Button photograph;
	private Button affirm;

	private RelativeLayout rl_list;
	private RelativeLayout rl_default;
	private ListView listphotoshow;

	private TextView title_name;

	private Dialog myDialog;
	private CustomAlertDialog customAd;
	private Bitmap bitmap;

	/**
	 * JPEG bytes of the latest photo, read by SubmitThread on another thread; while it is null, an
	 * empty jpfile is sent.
	 */
	private byte[] byteimgArr;

	private MyHandler myHandler;

	private SubmitThread submitThread;

	private ArrayList<HashMap<String, Object>> listItems;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compete_photo);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_name = (TextView) findViewById(R.id.title_name);
		// getExtras() must be non-null here; a flag other than the two known values leaves the
		// layout's own title.
		if ("compete".equals(getIntent().getExtras().getString("flag"))) {
			title_name.setText(getResources().getString(R.string.compete_upload));
		} else if ("promotion".equals(getIntent().getExtras().getString("flag"))) {
			title_name.setText(getResources().getString(R.string.promotion_upload));
		}
		photograph = (Button) findViewById(R.id.photograph);
		affirm = (Button) findViewById(R.id.affirm);

		rl_list = (RelativeLayout) findViewById(R.id.rl_list);
		rl_default = (RelativeLayout) findViewById(R.id.rl_default);
		listphotoshow = (ListView) findViewById(R.id.listphotoshow);

		myHandler = new MyHandler();

		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		photograph.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				IsExistSDCard exist = new IsExistSDCard();
				// Storage is checked first because the camera is told to write its output onto
				// external storage.
				if (exist.ExistSDCard()) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定接受数据路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xsgj_temp.jpg")));
					startActivityForResult(intent, 0);
				} else {
					Toast.makeText(CompetePhotoUploadActivity.this, "请插入SD卡!", Toast.LENGTH_LONG).show();
				}
			}
		});

		affirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The upload starts even if no photo has been taken; the progress dialog stays up
				// until MyHandler dismisses it.
				myDialog = MyProgressDialog.createLoadingDialog(CompetePhotoUploadActivity.this, "数据上报中");
				myDialog.setCancelable(true);
				myDialog.show();

				submitThread = new SubmitThread();
				Thread nthread = new Thread(submitThread);
				// Priority 9 is just below Thread.MAX_PRIORITY, which is 10.
				nthread.setPriority(9);
				nthread.start();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// listItems is recreated on every result, so the list only ever shows the newest photo,
		// and byteimgArr is overwritten below.
		listItems = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();

		// 0 is the request code used when the camera was started.
		if (resultCode == RESULT_OK && requestCode == 0) {
			try {
				// The decode target is the full screen width and half the screen height.
				int dw = getWindowManager().getDefaultDisplay().getWidth();
				int dh = getWindowManager().getDefaultDisplay().getHeight() / 2;

				// Get the dimensions of the bitmap
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/xsgj_temp.jpg", bmOptions);

				int photoW = bmOptions.outWidth;
				int photoH = bmOptions.outHeight;

				// Determine how much to scale down the image
				int scaleFactor = Math.min(photoW / dw, photoH / dh);

				// Decode the image file into a Bitmap sized to fill the view
				bmOptions.inJustDecodeBounds = false;
				bmOptions.inSampleSize = scaleFactor;
				bmOptions.inPurgeable = true;

				bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/xsgj_temp.jpg", bmOptions);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The upload bytes are compressed at quality 75 from the downsampled bitmap before
				// it is halved below, so the sent image is larger than the preview.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

				Matrix matrix = new Matrix();
				matrix.postScale(0.5f, 0.5f);

				// The half-scale copy replaces bitmap and serves only as the preview row.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				byteimgArr = baos.toByteArray();

				map.put("photo", bitmap);
				listItems.add(map);

				SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItems, // listItems数据源
						R.layout.listviewitem_photo, // ListItem的XML实现
						// 动态数组与ImageItem对应的子项
						new String[] { "photo" },
						// ImageItem的XML文件里面的一个ImageView,ItemText
						new int[] { R.id.photoshow });

				// SimpleAdapter cannot bind a Bitmap to an ImageView by itself, so this binder
				// handles that pair and returns false otherwise to keep the default binding.
				listItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

					public boolean setViewValue(View view, Object data, String textRepresentation) {
						// 判断是否为我们要处理的对象
						if ((view instanceof ImageView) && (data instanceof Bitmap)) {
							ImageView iv = (ImageView) view;
							Bitmap bm = (Bitmap) data;
							// 如果是则由我们自己处理，这里只是显示图片而已
							iv.setImageBitmap(bm);
							return true;
						}
						return false;
					}
				});

				listphotoshow.setAdapter(listItemAdapter);

				rl_list.setVisibility(View.VISIBLE);

				rl_default.setVisibility(View.GONE);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	class MyHandler extends Handler {

		/**
		 * The no-argument form binds to the looper of the creating thread, which is the main
		 * thread because onCreate builds it.
		 */
		public MyHandler() {

		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String resultCode = bundle.getString("resultCode");
			String resultMsg = bundle.getString("resultMsg");
			// The progress dialog is closed before either outcome is shown.
			myDialog.dismiss();
			// "000" means success; both branches pass on the server's resultCode, and any
			// exception reports "-1" with the exception message.
			if (resultCode != null && resultCode.equals("000")) {
				customAd = new CustomAlertDialog(CompetePhotoUploadActivity.this);
				customAd.setTitle("温馨提示");
				customAd.setMessage(getResources().getString(R.string.lb_upload_success));
				customAd.setOnNeutralButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
						customAd.dismiss();
					}
				});

				customAd.setCancelable(false);
				customAd.show();
			} else {
				Toast.makeText(CompetePhotoUploadActivity.this, resultMsg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Builds the request for the flag's scenario, encodes Chinese text as GB2312 then Base64,
	 * calls the SOAP service and copies resultCode and resultMsg into the message. A message is
	 * sent even when the flag matches neither branch; its bundle is then empty, which MyHandler
	 * treats as failure.
	 */
	class SubmitThread implements Runnable {

		@Override
		public void run() {
			Message msg = new Message();
			Bundle bl = new Bundle();
			Hashtable<String, String> paras = new Hashtable<String, String>();
			try {

				// The file name and type are fixed for every upload; the bytes are JPEG.
				String jpfilename = "名称";
				String jpfiletype = "image/jpeg";
				String jpfile = "";
				if (byteimgArr != null && byteimgArr.length != 0) {
					jpfile = Base64.encode(byteimgArr);
				}

				// The named extras must be present: a null value throws on getBytes or replace and
				// is reported as code "-1".
				Bundle bundle = getIntent().getExtras();
				if ("compete".equals(bundle.getString("flag"))) {
					String store_name = bundle.getString("store_name");
					String compete_name = bundle.getString("compete_name");
					String compete_details = bundle.getString("compete_details");

					// 竞品采集
					paras.put("session_username",((pubApplication)getApplication()).getUserName());
					paras.put("store_name", Base64.encode(store_name.getBytes("gb2312")));
					paras.put("competing_name", Base64.encode(compete_name.getBytes("gb2312")));
					paras.put("promotion_content", Base64.encode(compete_details.getBytes("gb2312")));
					paras.put("jpfilename", Base64.encode(jpfilename.getBytes("gb2312")));
					paras.put("jpfiletype", jpfiletype);
					paras.put("jpfile", jpfile);

					SoapCommunication soap = new SoapCommunication();
					// File mode is switched on for the jpadd call but not for the promotion call
					// below.
					soap.setFile(true);
					String strRet = soap.soapCommunication("xsserver.php", "jpadd",paras);
					XMLOperation xmlRet = new XMLOperation(strRet);

					String resultCode = xmlRet.findFirstNodeValue("resultCode", null);
					String resultMsg = xmlRet.findFirstNodeValue("resultMsg", null);
					bl.putString("resultCode", resultCode);
					bl.putString("resultMsg", resultMsg);
				} else if ("promotion".equals(bundle.getString("flag"))) {
					String storeid = bundle.getString("storeid_info");
					String groupid= bundle.getString("gzhu");
					String pmtname = bundle.getString("info_title");
					String pmtcontent = bundle.getString("content");
					String pmtstartdate = bundle.getString("eff_date");
					String pmtenddate = bundle.getString("exp_date");

					// The promotion call sends the store and group ids as plain text but
					// Base64-encodes jpfiletype, unlike the compete branch.
					paras.put("terminalCode", ((pubApplication)getApplication()).getUserName());  //用户的终端号
					paras.put("storeid_info", storeid);// 门店编号
					paras.put("gzhu", groupid);// 用户集团标示
					paras.put("info_title", Base64.encode(pmtname.getBytes("gb2312")));// 宣传活动名称
					paras.put("content", Base64.encode(pmtcontent.getBytes("gb2312")));// 宣传活动详细信息
					// Dashes are removed, so a date in yyyy-MM-dd form is sent as yyyyMMdd.
					paras.put("eff_date", pmtstartdate.replace("-", ""));// 宣传活动类型时间
					paras.put("exp_date", pmtenddate.replace("-", ""));// 宣传活动类型时间
					paras.put("jpfilename", Base64.encode(jpfilename.getBytes("gb2312")));// 照片名称
					paras.put("jpfiletype", Base64.encode(jpfiletype.getBytes("gb2312")));// 照片类型
					paras.put("jpfile", jpfile);// 照片文件流

					String strRet = new SoapCommunication().soapCommunication("server.php", "UpinfoAdd", paras);
	
					XMLOperation xmlRet = new XMLOperation(strRet);
	
					String resultMsg = xmlRet.findFirstNodeValue("resultMsg", null);
	
					bl.putString("resultCode", xmlRet.findFirstNodeValue("resultCode", null));
					bl.putString("resultMsg", resultMsg);
				}

			} catch (Exception e) {
				// "-1" never equals "000", so MyHandler shows the exception message in a toast.
				bl.putString("resultCode", "-1");
				bl.putString("resultMsg", e.getMessage());
				e.printStackTrace();
			}
			msg.setData(bl);
			myHandler.sendMessage(msg);
		}

	}

}
