/*
 * Lets the user take one photo and record one short video, preview each in its own list, and then
 * send both with a place and a case text to the server. The camera and video buttons start capture
 * activities whose results come back in onActivityResult under request codes 0 and 1. Those
 * results fill the shared byteimgArr and byteVideoBuffer fields. The upload button starts
 * UploadThread, which reads those fields and the two text boxes, posts them, and hands the parsed
 * reply to MyHandler on the UI thread. MyHandler then closes the loading dialog.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.util.HttpCommunication;
import com.quabevia.ict.xsgj.standard.util.IsExistSDCard;
import com.quabevia.ict.xsgj.standard.util.JavaBase64;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PhotoUploadActivity extends Activity {

	private ImageButton btn_back;
	private Button btn_photograph,btn_vedio,btn_upload;
	private TextView title_name,txt_is_photo,txt_is_vedio;
	private ImageView img_photo,img_vedio;
	private pubApplication app = null;
	private Dialog myDialog;
	private String session_username = "";
	private EditText et_site_place = null;
	private EditText et_site_case = null;
	//实现HTTP通讯的线程类
	private UploadThread uploadThread;
	//自定义消息传递Handler
	private MyHandler myHandler;
	//上传请求的消息常量
	private final int LOAD_HAND_UP = 0x00;
    //通用上传提示框
    private CustomAlertDialog customAd; 
    /**
     * upload 照片的字节数组
     */
    private byte[] byteimgArr;
    /**
     * upload 视频字节数组
     */
    private byte[] byteVideoBuffer;
    /**
	 * 照片listview控件
	 */
	private ListView signin_listphotoshow1,signin_listphotoshow2 ;
	/**
	 * listview 图片集
	 */
	private ArrayList<HashMap<String, Object>> listItems ;
	/**
	 * 照片bitmap
	 */
	private Bitmap bitmap;
	/**
	 * 视频filename
	 */
	private String filename;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_upload);
		
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		title_name = (TextView)findViewById(R.id.title_name);
		txt_is_photo = (TextView)findViewById(R.id.txt_is_photo);
		txt_is_vedio = (TextView)findViewById(R.id.txt_is_vedio);
		title_name.setText(getResources().getString(R.string.menu_photo));
		
		btn_photograph = (Button)findViewById(R.id.btn_photograph);
		btn_vedio = (Button)findViewById(R.id.btn_vedio);
		btn_upload = (Button)findViewById(R.id.btn_upload);
		et_site_place = (EditText)findViewById(R.id.et_site_place);
		et_site_case = (EditText)findViewById(R.id.et_site_case);
		signin_listphotoshow1 = (ListView)findViewById(R.id.signin_listphotoshow1);
		signin_listphotoshow2 = (ListView)findViewById(R.id.signin_listphotoshow2);
		
		img_photo = (ImageView)findViewById(R.id.img_photo);
		img_vedio = (ImageView)findViewById(R.id.img_vedio);
		
		// Built here on the UI thread, so messages that UploadThread sends are handled on the UI
		// thread, where touching views is allowed.
		myHandler = new MyHandler();
		
		app = ((pubApplication) this.getApplication());
		session_username = app.getUserName();
		
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoUploadActivity.this.finish();
			}
		});
		
		/**
		 * 照相方法
		 */
		btn_photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IsExistSDCard isExistSDCard = new IsExistSDCard();
				// The camera is told to write the full image to the external storage root, so
				// capture is only started when that storage is present.
				if(isExistSDCard.ExistSDCard()){
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The temp file has a fixed name and is overwritten by each capture.
					// onActivityResult decodes the image from this same path, not from the
					// returned Intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"xsgj_temp.jpg")));
					// Request code 0 selects the photo branch in onActivityResult.
					startActivityForResult(intent,0);
				}else{
					Toast.makeText(PhotoUploadActivity.this,"请插入SD卡!",Toast.LENGTH_LONG).show();
				}
			}
		});
		
		/**
		 * 上报方法
		 */
		btn_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both texts must be non-empty. A text of only spaces passes this check. A missing
				// photo or video does not block the upload; its data field is then sent empty.
				if("".equals(et_site_place.getText().toString()) || "".equals(et_site_case.getText().toString())){
					Toast.makeText(PhotoUploadActivity.this,"请填写数据完整",Toast.LENGTH_LONG).show();
				}else{
					//显示提示信息
					myDialog = MyProgressDialog.createLoadingDialog(PhotoUploadActivity.this, "上报中,请稍候...");
					myDialog.setCancelable(true);
					myDialog.show();
					//启动处理上传请求的线程
					uploadThread = new UploadThread();
					Thread nthread = new Thread(uploadThread);
					// MAX_PRIORITY - 1 gives a priority of 9.
					nthread.setPriority(Thread.MAX_PRIORITY - 1);
					nthread.start();
				}
			}
		});
		
		/**
		 * 录视频
		 */
		btn_vedio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// Quality 0 asks for the low-quality recording, which keeps the Base64 payload
				// sent later small.
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);//画质,0模糊,1清晰,最小值为0,最大值为1
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);//可选,限制录制时长(秒)
				// Request code 1 selects the video branch in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		try {
			// A cancelled capture returns a code other than RESULT_OK, and the earlier photo or
			// video stays as it was.
			if(resultCode == RESULT_OK){
				if(requestCode == 0){//拍照上传
					// A new single-item list is built each time, so the list only ever shows the
					// latest capture.
					listItems = new ArrayList<HashMap<String, Object>>();
					HashMap<String, Object> map = new HashMap<String, Object>();
					//图片缩放
					int dw = getWindowManager().getDefaultDisplay().getWidth();
			        // The target height is half the screen, since the photo shares the screen with
			        // the video list.
			        int dh = getWindowManager().getDefaultDisplay().getHeight()/2;
			        //Get the dimensions of the bitmap
			        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			        // This bounds-only pass reads outWidth and outHeight without allocating
			        // pixels, so a large camera image is not loaded at full size.
			        bmOptions.inJustDecodeBounds = true;
			        BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() +"/xsgj_temp.jpg", bmOptions);
			        int photoW = bmOptions.outWidth;
			        int photoH = bmOptions.outHeight;
			        //Determine how much to scale down the image
			        int scaleFactor = Math.min(photoW/dw, photoH/dh);
			        //Decode the image file into bitmap sized to fill the view
			        bmOptions.inJustDecodeBounds = false;
			        bmOptions.inSampleSize = scaleFactor;
			        bmOptions.inPurgeable = true;
			        bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() +"/xsgj_temp.jpg",bmOptions);
			        
			        ByteArrayOutputStream baos = new ByteArrayOutputStream();
			        // The upload bytes are taken from the subsampled bitmap at JPEG quality 75,
			        // before the halving below. The server therefore gets the larger image, and
			        // only the preview is halved.
			        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
					
					Matrix matrix=new Matrix();
				    matrix.postScale((float)0.5, (float)0.5); //长和宽放大缩小的比例
				    // This halves the preview only. For example, a 1088x816 decoded bitmap becomes
				    // 544x408 for the list row.
				    bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
				    
					// The stream was filled at the compress call, so its bytes are the pre-halving
					// JPEG.
					byteimgArr = baos.toByteArray();
					
					map.put("photo", bitmap);
					listItems.add(map);
					SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItems,// listItems数据源 
							R.layout.listviewitem_photo,//ListItem的XML布局实现   
							new String[] {"photo"},
							new int[] {R.id.photoshow}
					);
					//set  viewbinder
					listItemAdapter.setViewBinder(new ViewBinder(){
						@Override
						public boolean setViewValue(View view, Object data,String textRepresentation) {
							boolean result = false;
							if ((view instanceof ImageView) && (data instanceof Bitmap)){
								ImageView iv = (ImageView)view;
								iv.setImageBitmap((Bitmap)data);
								result = true;
							}
							return result;
						}
					});
					//add and show listView
					signin_listphotoshow1.setAdapter(listItemAdapter);
					img_photo.setVisibility(View.GONE);
					signin_listphotoshow1.setVisibility(View.VISIBLE);
					txt_is_photo.setVisibility(View.VISIBLE);
				}else if(requestCode == 1){//传视频
					listItems = new ArrayList<HashMap<String,Object>>();
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The capture result carries a content Uri. Querying it gives the MediaStore
					// row with the file path and id.
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					/**
					 * 查询视频和缩略的数据库
					 */
					Cursor cursor = cr.query(uri, null, null, null, null);
					if (cursor != null && cursor.getCount() != 0) {
						cursor.moveToFirst();//指向第一条记录
						// The DATA column holds the file path of the recording on storage.
						filename = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)); // 获取视频文件名路径
						File file = new File(filename); // 将路径构造成文件
						FileInputStream fin = new FileInputStream(file);
						// The buffer is sized from available() and filled by a single read call,
						// so the whole recording is held in memory until the upload.
						int length = fin.available();
						byteVideoBuffer = new byte[length];
						// 将byte数据读取到buffer中。
						fin.read(byteVideoBuffer, 0, length);
						fin.close();
					
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inDither=false;
						options.inPreferredConfig=Bitmap.Config.ARGB_8888;
						
						//	将BitMap显示在ImageView中
						String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
						if (videoId != null) {
							// The cursor is closed here because both needed columns have already
							// been read.
							cursor.close();
							long videoidLong = Long.parseLong(videoId);
							// MINI_KIND asks MediaStore for its smaller preview thumbnail of the
							// video.
							bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoidLong, MediaStore.Video.Thumbnails.MINI_KIND, options);
							
							map.put("photo", bitmap);
							listItems.add(map);
							SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItems,// listItems数据源 
									R.layout.listviewitem_photo,//ListItem的XML布局实现   
									new String[] {"photo"},
									new int[] {R.id.photoshow}
							);
							//set  viewbinder
							listItemAdapter.setViewBinder(new ViewBinder(){
								@Override
								public boolean setViewValue(View view, Object data,String textRepresentation) {
									boolean result = false;
									if ((view instanceof ImageView) && (data instanceof Bitmap)){
										ImageView iv = (ImageView)view;
										iv.setImageBitmap((Bitmap)data);
										result = true;
									}
									return result;
								}
							});
							//add and show listView
							signin_listphotoshow2.setAdapter(listItemAdapter);
							img_vedio.setVisibility(View.GONE);
							signin_listphotoshow2.setVisibility(View.VISIBLE);
							txt_is_vedio.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "读取失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 保存界面元素在销毁和重建期间的数据
	 */
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
		// Only the user name survives recreation. The captured bytes and previews are not saved.
		outState.putString("session_username", session_username);
	}
	
	/**
	 * 恢复界面元素在销毁和重建期间的数据
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		
		session_username = savedInstanceState.getString("session_username");
	}
	
	/**
	 * 自定义Handler
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			//获取处理结果信息
			Bundle bundle = msg.getData();
			String resultCode = bundle.getString("resultCode");
			String resultMsg = bundle.getString("resultMsg");
			// LOAD_HAND_UP is the only message code sent, and it comes from UploadThread.
			switch (msg.what) {
			case LOAD_HAND_UP:
				// Only "00" counts as success. Any other code, including the "-1" set on an
				// exception, shows resultMsg in a toast.
				if(null != resultCode && resultCode.equals("00")){
					customAd = new CustomAlertDialog(PhotoUploadActivity.this);
					customAd.setTitle("温馨提示");
					customAd.setMessage(resultMsg);
					customAd.setOnNeutralButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The activity is finished before the dialog is dismissed. The dialog
							// cannot be cancelled, so this button is the only way out after a
							// success.
							PhotoUploadActivity.this.finish();
							customAd.dismiss();
						}
					});
					customAd.setCancelable(false);
					customAd.show();
				}else{
					Toast.makeText(PhotoUploadActivity.this, resultMsg, Toast.LENGTH_LONG).show();
				}
				break;
			}
			//取消提示
			myDialog.dismiss();
		}
	}
	
	/**
	 * 上传线程类
	 */
	class UploadThread implements Runnable{
		@Override
		public void run(){
			Message msg = new Message();
			Bundle bl = new Bundle();
			try{
				// what is set first so that the message keeps the same code on the exception path
				// too.
				msg.what = LOAD_HAND_UP;
				Hashtable<String, String> paras = null;
				HttpCommunication htpObj = new HttpCommunication();
				String strRet = "";
				paras = new Hashtable<String, String>();
				
				String filename = "photo_upload.jpg";
				String filetype = ".jpg";
				String filedata = "";
				// With no photo captured, filedata stays empty, and the photo name and type are
				// still sent.
				if(byteimgArr == null || byteimgArr.length == 0){
				}else{
					filedata = JavaBase64.encode(byteimgArr, 0 , byteimgArr.length);
				}
				
				String filename3 = "vedio_upload.3gp";
				String filetype3 = ".3gp";
				String filedata3 = "";
				if(byteVideoBuffer == null || byteVideoBuffer.length == 0){
				}else{
					filedata3 = JavaBase64.encode(byteVideoBuffer, 0 , byteVideoBuffer.length);
				}
				
				//系统标识
				paras.put("functiontype", "message_add");
				// Text parameters are sent as Base64 of their gb2312 bytes, while the file data
				// fields carry Base64 of the raw file bytes.
				paras.put("function_code", JavaBase64.encode("2877".getBytes("gb2312"),0,"2877".getBytes("gb2312").length));
				// 会话用户名
				paras.put("session_username",((pubApplication) PhotoUploadActivity.this.getApplication()).getUserName());
				
				paras.put("title",JavaBase64.encode(et_site_place.getText().toString().getBytes("gb2312"),0,et_site_place.getText().toString().getBytes("gb2312").length));
				paras.put("content",JavaBase64.encode(et_site_case.getText().toString().getBytes("gb2312"),0,et_site_case.getText().toString().getBytes("gb2312").length));
				paras.put("mess_type",JavaBase64.encode("".getBytes("gb2312"),0,"".getBytes("gb2312").length));
				paras.put("is_location",JavaBase64.encode("N".getBytes("gb2312"),0,"N".getBytes("gb2312").length));
				paras.put("filename",JavaBase64.encode(filename.getBytes("gb2312"),0,filename.getBytes("gb2312").length));
				paras.put("filetype",JavaBase64.encode(filetype.getBytes("gb2312"),0,filetype.getBytes("gb2312").length));
				paras.put("filedata",filedata);
				paras.put("filename3",JavaBase64.encode(filename3.getBytes("gb2312"),0,filename3.getBytes("gb2312").length));
				paras.put("filetype3",JavaBase64.encode(filetype3.getBytes("gb2312"),0,filetype3.getBytes("gb2312").length));
				paras.put("filedata3",filedata3);
				
				// The reply is expected to be JSON with a "message_add" object holding resultCode
				// and resultMsg. A missing key throws, and the catch below handles it.
				strRet = htpObj.communication(
						"ServerServlet",
						paras,10000);
				
				JSONObject obj = null;
				JSONObject objTemp = new JSONObject(strRet);
				obj = objTemp.getJSONObject("message_add");
				
				bl.putString("resultCode", obj.getString("resultCode"));
				bl.putString("resultMsg", obj.getString("resultMsg"));
				msg.setData(bl);
			}catch (Exception e) {
				// The exception message may be null, and the toast then shows empty text.
				bl.putString("resultCode", "-1");
				bl.putString("resultMsg", e.getMessage());
				msg.setData(bl);
				e.printStackTrace();
			}
			// The message is sent on both the success and failure paths, so the handler always
			// runs and dismisses the loading dialog.
			PhotoUploadActivity.this.myHandler.sendMessage(msg);
		}
	}
}
