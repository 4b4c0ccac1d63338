/*
 * Records a sign-in: the user picks one of three fixed sign-in types, can add a note and a camera
 * photo, and then submits. The camera writes to a temp file; onActivityResult decodes it at
 * reduced size, keeps the JPEG bytes in byteimgArr and shows a preview. Submitting shows a
 * progress dialog, disables the button and starts SigninThread on a new thread. That thread
 * encodes the fields, calls UserSignIn through SoapCommunication and reads resultCode and
 * resultMsg from the XML reply. It hands them back in a Message to MyHandler, which clears the
 * waiting state on the UI thread and closes the screen only on success.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.adapter.SpinnerAdapter;
import com.quabevia.ict.xsgj.standard.model.SpinnerData;
import com.quabevia.ict.xsgj.standard.util.SoapCommunication;
import com.quabevia.ict.xsgj.standard.util.XMLOperation;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.kobjects.base64.Base64;

/**
 * The lint check is silenced for MyHandler, a non-static inner Handler that keeps a reference to
 * the activity.
 */
@SuppressLint("HandlerLeak")
public class SigninActivity extends Activity{
	private ImageButton btn_back;
	private ArrayList<HashMap<String, Object>> listItems;      //照片列表数据
	private MyHandler myHandler;
	private Dialog myDialog;
	
	private TextView title_name;
	private Button signin_photo;     //拍照照片
	private Button signin_btn;       //上报按键
	private Button signin_exit_button;    //退出按键
	private Bitmap bitmap;           //位图
	private RelativeLayout rl_list;      //listView布局
	private RelativeLayout rl_default;   //默认布局
	private ListView signin_listphotoshow; //显示照片的list
	private ImageView signin_photoshow;   //显示照片
	private EditText txt_signin_describe = null;
	private Spinner signTypeList = null; 
	
	private byte[] byteimgArr;
	
	private pubApplication app;
	private String session_username;          //全局变量
	private SigninThread signinThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.signin_photo);
		btn_back=(ImageButton)this.findViewById(R.id.btn_back);
		title_name=(TextView)this.findViewById(R.id.title_name);
		title_name.setText(this.getResources().getString(R.string.menu_sign));
		
		
		signTypeList = (Spinner)this.findViewById(R.id.signin_type);
		signin_photo=(Button)this.findViewById(R.id.signin_photograph);  
		signin_btn=(Button)this.findViewById(R.id.signin_btn); 
		signin_exit_button=(Button)this.findViewById(R.id.signin_exit);
		rl_list=(RelativeLayout)this.findViewById(R.id.rl_list);
		rl_default=(RelativeLayout)this.findViewById(R.id.rl_default);
		signin_photoshow=(ImageView)this.findViewById(R.id.photoshow);
		signin_listphotoshow=(ListView)this.findViewById(R.id.signin_listphotoshow);
		
		
		txt_signin_describe=(EditText)this.findViewById(R.id.signin_note);
		
		// Created on the UI thread during onCreate, so the no-argument constructor binds it to the
		// main looper and handleMessage runs on the UI thread.
		myHandler=new MyHandler();
		
		// contsruct data
        List<SpinnerData> lst = new ArrayList<SpinnerData>();
        
        SpinnerData c1 = new SpinnerData("01", "公司办公");
        SpinnerData c2 = new SpinnerData("02", "拜访客户");
        SpinnerData c3 = new SpinnerData("03", "其它");
        lst.add(c1);
        lst.add(c2);
        lst.add(c3);
		
		SpinnerAdapter myAdapter = new SpinnerAdapter(this, lst);
		
		signTypeList.setPrompt("签到类型");
		signTypeList.setAdapter(myAdapter);
		
		// The user name tags each upload and is the start of the transaction id;
		// onRestoreInstanceState replaces it with the saved copy after the activity is recreated.
		app=(pubApplication)getApplication();
		session_username=app.getUserName();
		
		//点击返回上一页
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点击拍照按钮
		signin_photo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The camera writes the full-size picture to xsgj_temp.jpg in external storage,
				// and onActivityResult reads that same path back, so the two paths must stay in
				// step.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				// 根据文件地址创建文件
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xsgj_temp.jpg"))); 
				startActivityForResult(intent, 0); 
			}});
		 
		signin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This waiting state is undone only in MyHandler.handleMessage.
				myDialog = MyProgressDialog.createLoadingDialog(SigninActivity.this, "上报中,请稍候...");         
				myDialog.setCancelable(true);         
				myDialog.show();
				// the button stays off until the reply, so one sign-in is sent
				signin_btn.setEnabled(false);
				
				//执行签到
				signinThread=new SigninThread();
				Thread nthread=new Thread(signinThread);
				nthread.setPriority(9);
				nthread.start();
			}
		});
		
		signin_exit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		 // A new list each time means only the latest photo is previewed. When the camera is
		 // cancelled, the list is rebuilt but never shown, and byteimgArr keeps any earlier photo
		 // for upload.
		 listItems = new ArrayList<HashMap<String, Object>>();
		 HashMap<String, Object> map = new HashMap<String, Object>();
		 // 0 matches the request code used when the camera was started.
		 if (resultCode == RESULT_OK && requestCode == 0) {//拍照成功后返回
			 try {
				    //设置图片显示大小 
					// Get the dimensions of the display   
					int dw = getWindowManager().getDefaultDisplay().getWidth();
					// The decode target is the full screen width and half the screen height.
					int dh = getWindowManager().getDefaultDisplay().getHeight()/2;  
					
					
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();  
					  bmOptions.inJustDecodeBounds = true;              
					  // With inJustDecodeBounds set, this call only fills outWidth and outHeight
					  // and allocates no pixels.
					  BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/xsgj_temp.jpg", bmOptions);   
					  
					  int photoW = bmOptions.outWidth;  
					  int photoH = bmOptions.outHeight;     
					  // Determine how much to scale down the image   
					  int scaleFactor = Math.min(photoW/dw, photoH/dh);     
					  // Decode the image file into a Bitmap sized to fill the view   
					  bmOptions.inJustDecodeBounds = false;   
					  // Integer division picks the smaller whole ratio. A 3264x2448 photo on a
					  // 1080x1920 screen gives min(3264/1080, 2448/960) = min(3, 2) = 2, so it
					  // decodes at 1632x1224. A photo smaller than the target gives 0, which
					  // BitmapFactory treats as 1.
					  bmOptions.inSampleSize = scaleFactor;   
					  bmOptions.inPurgeable = true;     		
					
					bitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/xsgj_temp.jpg",bmOptions);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The JPEG bytes are taken at quality 75 from the sampled bitmap before the
					// half-size scaling below. The upload therefore keeps the larger size and only
					// the preview is halved, e.g. 1632x1224 sent and 816x612 shown.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);  

					Matrix matrix = new Matrix();
					matrix.postScale(0.5f, 0.5f);   // 所要缩放的尺寸(0.5等于图片的原来大小的二分之一)
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					
					
					byteimgArr = baos.toByteArray(); 
				   	
					map.put("photo", bitmap);	
					listItems.add(map);
					 
			         //生成适配器的Item和动态数组对应的元素  
					 SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItems,  
					             //ListItem的XML实现  
						         R.layout.listviewitem_photo,  
						         //动态数组与ImageItem对应的子项          
						         new String[] {"photo"},   
				                 //ImageItem的XML文件里面的一个ImageView ID  
						         new int[] {R.id.photoshow}  
						  );  
						 //添加并且显示  
						 listItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){

							@Override
							public boolean setViewValue(View view,Object data,String textRepresentation) {
								// SimpleAdapter's default binding does not put a Bitmap into an
								// ImageView, so this binder handles that pair; returning false for
								// anything else leaves the default binding in place.
								if((view instanceof ImageView) && (data instanceof Bitmap) ){ 
							        ImageView iv = (ImageView) view; 
							        Bitmap bmp = (Bitmap) data; 
							        iv.setImageBitmap(bmp); 
							        return true; 
							    } 
								return false;
							}}); 
						 
						 signin_listphotoshow.setAdapter(listItemAdapter);
						 // Showing the list layout and hiding the default one swaps the
						 // placeholder for the photo preview.
						 rl_list.setVisibility(View.VISIBLE);
						 rl_default.setVisibility(View.GONE);
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
				 Toast.makeText(this, "读取失败,请重试", Toast.LENGTH_SHORT).show();
			 }
		 }
	 } 
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("session_username", session_username);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the saved name replaces the one read from the application
		// object.
		session_username=savedInstanceState.getString("session_username");
	}
	
	/**
	 * 
	 * 用于更新主界面的任务
	 *
	 */
	 class MyHandler extends Handler {
			public MyHandler() {
		      }

		    public MyHandler(Looper looper) {
		    	super(looper);
		    }
		    // 子类必须重写此方法,接受数据
		   @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        Bundle bundle=msg.getData();
		        String resultCode=bundle.getString("resultCode");
		        String resultMsg=bundle.getString("resultMsg");
		        
		        // myDialog is set here because the worker that sends this message is only started
		        // after the dialog is created in the submit handler.
		        myDialog.dismiss();
		        signin_btn.setEnabled(true);
		        
		        // Only "00" counts as success and closes the screen. A missing resultCode, any
		        // other server code or the worker's "-1" keeps the screen open and shows
		        // resultMsg, which after an exception is the exception message.
		        if(resultCode!=null && resultCode.equals("00")){
		        	Toast.makeText(SigninActivity.this,SigninActivity.this.getResources().getString(R.string.lb_signin_success),Toast.LENGTH_LONG).show();
		        	finish();
		        }
		        else {
		        	Toast.makeText(SigninActivity.this,resultMsg, Toast.LENGTH_LONG).show();
		        }
		    }
	 }
	 
	 /**
	  * 
	  * 用于进行签到的线程方法
	  *
	  */
	 class SigninThread implements Runnable {
			@Override
			public void run() {
				Message msg=new Message();
				Bundle bl=new Bundle();
				
				try {
					String signin_type=((SpinnerData)signTypeList.getSelectedItem()).getText(); //签到类型
					String signin_discribe=txt_signin_describe.getText().toString(); //描述
					
					String jpfilename="门店1";
					String jpfiletype="image/jpeg";
					String jpfile="";
					// Without a photo, jpfile stays an empty string and is sent that way.
					if(byteimgArr!=null && byteimgArr.length!=0)
						jpfile=Base64.encode(byteimgArr); 
					
					// The transaction id is the user name followed directly by the current time in
					// milliseconds, with no separator.
					String tran_id=session_username+String.valueOf(Calendar.getInstance().getTimeInMillis());    //交易号
					
					Hashtable<String,String> paras=new Hashtable<String,String>();
					paras.put("terminalCode",session_username);
					// Text fields are encoded as GB2312 bytes and then Base64; jpfile is already
					// Base64 of the JPEG bytes, so it is put as is.
					paras.put("timecard_type",Base64.encode(signin_type.getBytes("gb2312")));
					paras.put("sign_note",Base64.encode(signin_discribe.getBytes("gb2312")));
					paras.put("jpfilename",Base64.encode(jpfilename.getBytes("gb2312")));
					paras.put("jpfiletype",Base64.encode(jpfiletype.getBytes("gb2312")));
					paras.put("jpfile",jpfile);
					paras.put("tran_id", tran_id);
					
					SoapCommunication soap=new SoapCommunication();
					soap.setFile(true);     //发送二进制数据
					String strRet=soap.soapCommunication("server.php", "UserSignIn", paras, 30000);
				
					XMLOperation xmlRet=new XMLOperation(strRet);
					 
					// Only the first resultCode and resultMsg nodes of the reply are read and
					// passed on to the handler.
					String resultCode=xmlRet.findFirstNodeValue("resultCode", null);
					String resultMsg=xmlRet.findFirstNodeValue("resultMsg", null);
					
					bl.putString("resultCode", resultCode);
					bl.putString("resultMsg", resultMsg);
					msg.setData(bl);
				} catch (Exception e) {
					// Any failure, from reading the inputs through the SOAP call to parsing the
					// reply, is reported as resultCode "-1".
					bl.putString("resultCode", "-1");
					bl.putString("resultMsg", e.getMessage());
					msg.setData(bl);
					e.printStackTrace();
				}
				// Sent after the try/catch, so it goes out on success and failure alike and the
				// dialog is always dismissed and the button re-enabled.
				myHandler.sendMessage(msg);
				
			}				
	 }
	 
}
