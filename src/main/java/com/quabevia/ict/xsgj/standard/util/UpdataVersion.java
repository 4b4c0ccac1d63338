/*
 * Supports app updates: it reads the installed version, asks the server over SOAP for the newest
 * client version, and downloads the package while reporting progress. getVersionName stores the
 * package info and application in static fields that getServerVersion reads, so it must run first.
 * getServerVersion returns a map only when the server answers with result code "00", and null
 * otherwise. getFileFromServer streams the package to external storage and returns null when that
 * storage is not mounted.
 */
package com.quabevia.ict.xsgj.standard.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.quabevia.ict.xsgj.standard.activity.pubApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 与升级相关Common类
 * @ClassName: UpdataVersion 
 * 
 */
public class UpdataVersion {
	/**
	 * Both statics are set by getVersionName and read by getServerVersion for the terminal user
	 * name and the current version name.
	 */
	static pubApplication app; 
	static PackageInfo packInfo;
	
	/**
	 * 获取app的版本号
	 * @Title: getVersionName 
	 * @param context 
	 * @return
	 * @throws Exception
	 * @return String    返回类型
	 */
		public static String getVersionName(Activity context) throws Exception{
			
			//返回包管理器
			PackageManager packageManager = context.getPackageManager();
			
			//获取包信息
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				
			// The cast requires the application class to be pubApplication.
			app = (pubApplication) context.getApplication();			
			
			return packInfo.versionName;	
			
		}
		
		/**
		 * 查询服务器上的最新版本号
		 * @Title: getServerVersion 
		 * @return Map<String,String>    返回类型  非空：versionCode&downloadUrl
		 */
		public static Map<String, String> getServerVersion(String companyid){

			Map<String,String> version=null;

			Hashtable<String,String> paras = new Hashtable<String,String>();
			paras.put("company_id",companyid );
			paras.put("terminalCode", app.getUserName());
			paras.put("client_version",packInfo.versionName);
			
			SoapCommunication sp=new SoapCommunication();
			// A 20 s budget for the retrying overload, which also stops after ten attempts.
			int timeout=20*1000;
			try {
				String strRet = sp.soapCommunication( "server.php", "CompanyClient",paras,timeout);	
				XMLOperation xmlRet=new XMLOperation(strRet);	
				// findFirstNodeValue returns an empty string for a missing tag, so resultCode is
				// not null here and absent fields go into the map as empty strings.
				String resultCode=xmlRet.findFirstNodeValue("resultCode", null);					   		
				String versionCode =xmlRet.findFirstNodeValue("clientId", null);	
				String downloadUrl =xmlRet.findFirstNodeValue("filePath", null);
				String download_flag =xmlRet.findFirstNodeValue("download_flag", null);
				if (resultCode.equals("00")) {
					version=new HashMap<String,String>();
					version.put("versionCode", versionCode);
					version.put("downloadUrl", downloadUrl);
//					判断是否是全量升级
					version.put("download_flag", download_flag);
				}				
			
			} catch (Exception e) {
				//通信或解析异常
				e.printStackTrace();
			}
			// Null when communication or parsing fails or when the result code is not "00", so
			// callers must check for null.
			return version;

		}

		/**
		 * 得到服务器上的安装包
		 * @Title: getFileFromServer 
		 * @param path
		 * @param pd
		 * @return
		 * @throws Exception
		 * @return File    返回类型
		 */
		 public static File getFileFromServer(String path,ProgressDialog pd) throws Exception{
			  if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				URL url =new URL(path);
				HttpURLConnection conn =(HttpURLConnection) url.openConnection();			
				conn.setConnectTimeout(20*1000);				
				// getContentLength returns -1 when the server sends no length, which leaves the
				// dialog without a usable maximum.
				pd.setMax(conn.getContentLength());
				InputStream is=conn.getInputStream();
				// The target is a fixed name in the root of external storage, taken from the data
				// directory's name, so each download overwrites the previous file.
				File file=new File(Environment.getExternalStorageDirectory(),Environment.getDataDirectory().getName());
				FileOutputStream fos=new FileOutputStream(file);
				BufferedInputStream bis=new BufferedInputStream(is);
				byte[] buffer=new byte[1024];
				int len;
				int total=0;
				while((len=bis.read(buffer))!=-1){
					fos.write(buffer, 0, len);
					total+=len;
					// Progress is counted in bytes, matching the maximum set from the content
					// length.
					pd.setProgress(total);					
				}
				fos.close();
				bis.close();
				is.close();
				return file;
			  }
			  else{
				  return null;
			  }
	
		}
	
}
