/*
 * Shows one notice's title, content and time from the intent extras and lets the user download its
 * attachment, whose URL is the fj extra. A click starts down_file, whose thread streams the URL
 * into external storage under xsgj/notice/, named by the URL's last path segment. While it runs,
 * it updates the shared fields fileSize and downLoadFileSize and sends codes 0, 1, 2 or -1 through
 * sendMsg. downloadHandler turns those codes into progress bar updates, an error toast, or, once
 * done, a view intent built by getFileIntent from the file's extension.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 公司通知详情
 */ 
public class CompanyNoticeDetailActivity extends Activity{
	private TextView txt_title,txt_content,txt_time;
	private Button btn_file_down;
	private String fileName,localFilePath;
	ProgressBar pb; 
	
	/**
	 * Written by the download thread and read by downloadHandler on the main thread; the handler
	 * uses whatever value is current when a message is processed, so the bar may skip steps.
	 */
	int fileSize = 0;
	int downLoadFileSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_notice_detail);
		Bundle bundle= getIntent().getExtras();
		pb= (ProgressBar) findViewById(R.id.down_pb);   

		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_content = (TextView)findViewById(R.id.txt_content);
		txt_time = (TextView)findViewById(R.id.txt_time);
		btn_file_down = (Button)findViewById(R.id.btn_file_down);
		
		
		// An empty fj hides the download button; a missing fj gives null, which is not equal to
		// "", so the button stays visible.
		if("".equals(bundle.getString("fj"))){
			btn_file_down.setVisibility(View.GONE);
		}
		
		txt_title.setText(bundle.getString("notice_title"));
	    txt_content.setText(bundle.getString("content"));
	    txt_time.setText(bundle.getString("create_date_time"));
	
		btn_file_down.setOnClickListener(new View.OnClickListener() {

					
			
			@Override 
			public void onClick(View v) {	
				// downloadHandler case 2 also uses fileName to rebuild the saved path, so it must
				// be the same URL that is passed to down_file.
				fileName=getIntent().getExtras().getString("fj");  //URL
				// Must match SDPath + dirName in down_file, since case 2 opens localFilePath plus
				// the URL's last segment.
				localFilePath = Environment.getExternalStorageDirectory()+"/xsgj/notice/";
				try {
					down_file(fileName);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(CompanyNoticeDetailActivity.this, "下载失败",Toast.LENGTH_LONG).show();
					
				}
			}
		});
		
	}
	/*根据文件名获得打开文件的intent*/
	public Intent getFileIntent(String pathName) {  
        // The extension is the text after the last dot, e.g. .../notice/report.xlsx gives xlsx.
        // With no dot, lastIndexOf is -1 and the whole path is taken, which matches none of the
        // known types.
        String end = pathName.substring(pathName.lastIndexOf(".") + 1, pathName  
                .length());  
          
          
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.addCategory(Intent.CATEGORY_DEFAULT);  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
          
  
          
        File file = new File(pathName);          
        Uri uri = Uri.fromFile(file);  
        Log.i("log.i",end);  
          
        if(end == null&&end.equals("")){//没有后缀  
                return null;  
        }else{  
                // Each known extension pair maps to one MIME type; any other extension sets intent
                // to null, so the caller shows the cannot-open toast.
                if(end.equalsIgnoreCase("ppt") || end.equalsIgnoreCase("pptx")){  
                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");  
                }else if(end.equalsIgnoreCase("xls") ||end.equalsIgnoreCase("xlsx")){  
                        intent.setDataAndType(uri, "application/vnd.ms-excel");  
                }else if(end.equalsIgnoreCase("doc") ||end.equalsIgnoreCase("docx")){  
                        intent.setDataAndType(uri, "application/msword");  
                }else if(end.equalsIgnoreCase("txt")){  
                        intent.setDataAndType(uri, "text/plain");  
                }else{  
                	intent = null;  
                }  
                  
        }  
  
          
        return intent;  
}  
	
	/*
	 * 异步加载,由当前应用提供容器存储下载下来的文件
	 * 处理函数
	 * */
	@SuppressLint({ "HandlerLeak", "ShowToast" }) 
	Handler downloadHandler = new Handler() {    
	    @Override    
	    public void handleMessage(Message msg) {    
	        if (!Thread.currentThread().isInterrupted()) {    
	            switch (msg.what) {    
	            // Code 0 arrives once, after the content length is known, to size and show the
	            // bar; code 1 follows every buffer written.
	            case 0:    
	                pb.setVisibility(View.VISIBLE); 
	                pb.setMax(fileSize);    
	                pb.setProgress(downLoadFileSize);  
	                break;    
	            case 1:  
	                pb.setProgress(downLoadFileSize);     
	                break;    
	            case 2:    
	                pb.setVisibility(View.GONE);  
	                Toast.makeText(CompanyNoticeDetailActivity.this, "文件下载完成", Toast.LENGTH_LONG).show();	                
	                
	                // Rebuilds the local path the same way down_file named the file, e.g. a URL
	                // ending in /a/b.doc gives localFilePath + b.doc, which opens as
	                // application/msword.
	                String file = fileName.substring(fileName.lastIndexOf("/") + 1);  
	                Intent intent = getFileIntent(localFilePath+file);  
	                if (intent != null) {
	                	startActivity(intent); 
	                } else {
	                	Toast.makeText(CompanyNoticeDetailActivity.this, "无法打开此类文件", Toast.LENGTH_LONG).show();	
	                }
	                break;    
	            case -1:    
	                pb.setVisibility(View.GONE);  
	                String error = msg.getData().getString("error");    
	                Toast.makeText(CompanyNoticeDetailActivity.this, error, Toast.LENGTH_LONG).show();	                  
	            }    
	        }    
	        super.handleMessage(msg);    
	    }    
	};    
	public void down_file(final String fileName) throws IOException {    
	    new Thread() {    
	        public void run() {    
	            try {    
	            	// The local name is everything after the last slash of the URL, so two URLs
	            	// ending in the same name write to one file.
	            	String file = fileName.substring(fileName.lastIndexOf("/") + 1);   
	                URL myURL = new URL(fileName);    
	                HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();    
	                conn.setAllowUserInteraction(true);  
	                conn.connect();    
	                InputStream is = conn.getInputStream();    
	                // getContentLength returns -1 when the server sends no length. That and 0 are
	                // turned into an exception, so the handler gets -1 instead of a bar with no
	                // maximum.
	                fileSize = conn.getContentLength(); 
	                if (fileSize <= 0)  
	                    throw new RuntimeException("无法获知文件大小 ");  
	                if (is == null)  
	                    throw new RuntimeException("stream is null");  
	                String dirName="xsgj/notice/";
	                String SDPath = Environment.getExternalStorageDirectory()+"/";
	                File dir = new File(SDPath + dirName);    
	                if (!dir.exists())  
	                    dir.mkdirs();  
	                File localfile = new File(SDPath + dirName + file);    
	                // createNewFile does nothing if the file exists; FileOutputStream then
	                // truncates it, so a repeat download replaces the old copy.
	                localfile.createNewFile();  
	                FileOutputStream output = new FileOutputStream(localfile);    
	                sendMsg(0);    
	                // Reads in 1024-byte chunks and sends one code-1 message per chunk, e.g. a
	                // 10,240-byte file produces at least 10 progress messages.
	                byte[] buffer = new byte[1024];  
	                int readCount = 0; 
	                // Reset here so a second download starts the bar from zero.
	                downLoadFileSize = 0;    
	                while ((readCount = is.read(buffer)) != -1) {    
	                    output.write(buffer, 0, readCount);  
	                    downLoadFileSize += readCount;    
	                    sendMsg(1);    
	                }   
	                
	                output.flush();  
	                output.close();
	                is.close();    

	                // 下载完成  
	                sendMsg(2);  
	            } catch (Exception e) {    
	                e.printStackTrace();    
	                sendMsg(-1);    
	            }    
	                
	        }    
	    }.start();    
	} 
	
	/**
	 * Wraps a bare what code for downloadHandler; the download thread reaches the views only
	 * through this call.
	 */
	private void sendMsg(int flag) {    
	    Message msg = new Message();    
	    msg.what = flag;    
	    downloadHandler.sendMessage(msg);    
	}    

}
