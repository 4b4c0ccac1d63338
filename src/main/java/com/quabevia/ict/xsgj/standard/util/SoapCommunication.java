/*
 * Sends a SOAP 1.1 RPC call to a server path and returns the response text, decoded from Base64
 * and read as GB2312. Both overloads build the request element from the parameter table, register
 * Base64 marshalling and post through MyAndroidHttpTransport. They then strip encoded-word markers
 * and whitespace from the response before decoding it. The second overload retries the call until
 * it succeeds, ten attempts are used or its time budget runs out. The isFile flag is instance
 * state passed to every call, so it must be set before calling; any failure reaches the caller as
 * an IOException with the underlying message.
 */
package com.quabevia.ict.xsgj.standard.util;

import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SoapCommunication {
	/**
	 * Passed unchanged to the transport's call on every attempt; false unless setFile is called.
	 */
	private boolean isFile=false;
	public  boolean isFile() {
		return isFile;
	}
	public void setFile(boolean isFile) {
		this.isFile = isFile;
	}
	//所有接口使用同一个命名空间
	private static final String NAMESPACE = "http://203.0.113.10/wsdl/";
	/**
	 * 
	 * @param server service端
	 * @param method_name 方法名
	 * @param paras 方法参数
	 * @return String:解码之后的返回报文
	 * @throws IOException
	 */
	public  String soapCommunication(String server,String method_name, Hashtable<String,String> paras) throws IOException{
		
		
	  	String soap_action =NAMESPACE+method_name;
		try {
			
			SoapObject rpc = new SoapObject(NAMESPACE,method_name);
			//添加参数
			Iterator<String> it = paras.keySet().iterator();
			String key;
			while(it.hasNext())
			{
				key = it.next();
				// Each table entry becomes one property of the RPC element, in the Hashtable's
				// iteration order.
				Object value = paras.get(key);
				rpc.addProperty(key, value);
			}
			
			System.out.println("WerbService组请求报文开始："+Calendar.getInstance().getTimeInMillis());
			//设置其他参数
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;			
			 new MarshalBase64().register(envelope);
			//封装请求参数
			envelope.setOutputSoapObject(rpc);
			
			//http地址，调用WebService
			String URL = System.getProperty("xsgj.server", NAMESPACE)+server;
			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(URL);
			
			ht.debug = true;

			System.out.println("WerbService组请求报文结束："+Calendar.getInstance().getTimeInMillis());
			System.out.println("WerbService通信开始："+Calendar.getInstance().getTimeInMillis());
			try {
				ht.call(soap_action, envelope,isFile);
			} catch (Exception e) {
				System.out.println("Error上传=========="+e);
				e.printStackTrace();
				// Caught by the outer catch below and rethrown as an IOException that carries this
				// exception's fixed message.
				throw new MySoapException();
			}								 
        	System.out.println("WerbService通信结束："+Calendar.getInstance().getTimeInMillis());
        	System.out.println("解析返回报文开始："+Calendar.getInstance().getTimeInMillis());
			String strCode = envelope.getResponse().toString();
			// Because of the \s* alternative, replaceAll with an empty string removes every
			// whitespace run, including tabs, CR and LF.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			// Dropping the "=?UTF-8?B?" and "?=" markers leaves only the Base64 payload, whose
			// bytes are then read as GB2312 text.
			Matcher m = p.matcher(strCode.replace("=?UTF-8?B?", "").replace("?=", ""));
			byte[] byteCode = JavaBase64.decode(m.replaceAll(""));
			String strReturn = new String (byteCode, "gb2312"); 
			
			System.out.println("解析返回报文结束："+Calendar.getInstance().getTimeInMillis());
			return strReturn;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * 
	 * @param server service端
	 * @param method_name 方法名
	 * @param paras 方法参数
	 * @return String:解码之后的返回报文
	 * @throws IOException
	 */
	public  String soapCommunication(String server,String method_name, Hashtable<String,String> paras,int timeOut) throws IOException{		
	  	String soap_action =NAMESPACE+method_name;
		try {			
			SoapObject rpc = new SoapObject(NAMESPACE,method_name);
			//添加参数
			Iterator<String> it = paras.keySet().iterator();
			String key;
			while(it.hasNext())
			{
				key = it.next();
				Object value = paras.get(key);
				rpc.addProperty(key, value);
			}
			
			System.out.println("WerbService组请求报文开始："+Calendar.getInstance().getTimeInMillis());
			//设置其他参数
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;			
			 new MarshalBase64().register(envelope);
			//封装请求参数
			envelope.setOutputSoapObject(rpc);
			
			//http地址，调用WebService
			String URL = System.getProperty("xsgj.server", NAMESPACE)+server;
			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(URL);
			
			ht.debug = true;

			System.out.println("WerbService组请求报文结束："+Calendar.getInstance().getTimeInMillis());
			System.out.println("WerbService通信开始："+Calendar.getInstance().getTimeInMillis());
			// count is incremented before the check, so attempts run only while count is at most
			// 10 and elapsed time is within timeOut ms. With a 20000 ms budget and instant
			// failures, ten attempts run and the 11th pass throws. A single long attempt is not
			// interrupted, because time is checked only before each attempt.
			int s=10,  count=0;		//10次失败重请求
			long startTime = System.currentTimeMillis();
			while(true){
				count++;
			//超时重新请求
			if(System.currentTimeMillis() - startTime<=timeOut&&count<=s){				
				try {
					// reset runs before every attempt, including the first, and the same envelope
					// is reused each time.
					ht.reset();
					ht.call(soap_action, envelope,isFile);
					break;
				} catch (Exception e) {
					System.out.println("WebService 请求失败======="+e);
					e.printStackTrace();
				}
			}else
			{
				System.out.println("WebService 请求超时=======");
				throw new MySoapException();
			}											 
			}			
        	System.out.println("WerbService通信结束："+Calendar.getInstance().getTimeInMillis());
        	System.out.println("解析返回报文开始："+Calendar.getInstance().getTimeInMillis());
			String strCode = envelope.getResponse().toString();
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(strCode.replace("=?UTF-8?B?", "").replace("?=", ""));
			byte[] byteCode = JavaBase64.decode(m.replaceAll(""));
			String strReturn = new String (byteCode, "gb2312"); 
			
			System.out.println("解析返回报文结束："+Calendar.getInstance().getTimeInMillis());
			return strReturn;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * A non-static inner class, so creating it needs an enclosing SoapCommunication instance; its
	 * fixed message asks the user to check the network settings.
	 */
	public class MySoapException extends Exception {
		MySoapException() {
			super("网络通信异常，请检查您的网络设置。");
		}
	}	
}
