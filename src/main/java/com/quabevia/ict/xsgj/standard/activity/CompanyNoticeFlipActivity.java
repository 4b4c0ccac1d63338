/*
 * Shows the notices from the strRet reply as swipeable pages of five, each page a
 * CompanyNoticeListActivity hosted inside this ActivityGroup. onCreate calls LoadDatas, FindViews
 * and setDatas in that order. The list must be parsed and sorted newest first before setDatas
 * splits it into pages, and FindViews must have found the flipper before setDatas fills it.
 * Horizontal flings caught by the GestureDetector move the ViewFlipper to the next or previous
 * page with matching slide animations.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.quabevia.ict.xsgj.standard.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyNoticeFlipActivity extends ActivityGroup implements
												  GestureDetector.OnGestureListener{
	private ViewFlipper viewFlipper;
	private GestureDetector detector;
	private static final String TAG = "MainActivity";
	private Animation rightInAnimation;
	private Animation rightOutAnimation;
	private Animation leftInAnimation;
	private Animation leftOutAnimation;
	/**
	 * Parsed notices, one map per entry with keys id, notice_title, content, fj and
	 * create_date_time; filled by LoadDatas and read by setDatas.
	 */
	private ArrayList<HashMap<String, String>> arrayList_notice = new ArrayList<HashMap<String, String>>();
	private String title_name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_notice_flip);
		Bundle bundle= getIntent().getExtras();
		title_name = bundle.getString("name");
		LoadDatas();
		FindViews();
		setDatas();
	}
	
	protected void LoadDatas() {
		String strRet;
		HashMap<String, String> hashmap_notice;
		JSONArray getnotice; 
		JSONObject obj;
		try {
			strRet = getIntent().getExtras().getString("strRet");
			JSONObject mJson = new JSONObject(strRet);
			getnotice = mJson.getJSONArray("getnotice");
			// A missing key or malformed entry throws, and the catch ends the whole loop, leaving
			// only the entries read so far, unsorted.
			for (int i = 0; i < getnotice.length(); i++) {
				hashmap_notice = new HashMap<String, String>();
				obj = (JSONObject)getnotice.get(i);
				if (obj != null){
					hashmap_notice.put("id", obj.getString("id"));
					hashmap_notice.put("notice_title", obj.getString("notice_title"));
					hashmap_notice.put("content",obj.getString("content"));
					hashmap_notice.put("fj",obj.getString("fj"));
					// Dates are stored already reformatted by transformDate, so the comparator
					// compares the dashed form.
					hashmap_notice.put("create_date_time", transformDate(obj.getString("create_date_time")));
				}
				arrayList_notice.add(hashmap_notice);
			}
			
			Collections.sort(arrayList_notice, comparator);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	protected void FindViews() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// GestureDetector(this) uses this activity as the listener that receives onFling and the
		// other callbacks.
		detector = new GestureDetector(this);
		//注册动画(左/右进入、出去)
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}
	
	/*每页5条，按页数生成相同数目的视图*/
	protected void setDatas() {
		int page = 0;
		int last_page_count = 0;
		
		// Page count rounds up: 12 notices give 12/5+1 = 3 pages with last_page_count 2. Ten
		// notices give 2 pages, and last_page_count stays 0 because the last page is full. No
		// notices give no pages.
		if(arrayList_notice.size()%5==0){
			page = arrayList_notice.size()/5;
		}else{
			page = arrayList_notice.size()/5+1;
			last_page_count =arrayList_notice.size()%5;
		}
		
		// Clears previously hosted page activities so ids 0 to page-1 start fresh.
		getLocalActivityManager().removeAllActivities();  
		for(int i=0;i<page;i++){
			Bundle bundle = new Bundle();
			// Keys carry the global index i*5+j, so page 1 holds id5 to id9, and the last partial
			// page simply lacks the higher indexes.
			for(int j=0;j<5;j++){
				if(i*5+j<arrayList_notice.size()){				
					bundle.putString("id"+(i*5+j),arrayList_notice.get(i*5+j).get("id"));
					bundle.putString("notice_title"+(i*5+j),arrayList_notice.get(i*5+j).get("notice_title"));
					bundle.putString("content"+(i*5+j),arrayList_notice.get(i*5+j).get("content"));
					bundle.putString("create_date_time"+(i*5+j),arrayList_notice.get(i*5+j).get("create_date_time"));
					bundle.putString("fj"+(i*5+j),arrayList_notice.get(i*5+j).get("fj"));
				}
			}
			
			bundle.putString("current_page",String.valueOf(i));
			bundle.putString("page",String.valueOf(page));
			bundle.putString("name",title_name);
			bundle.putString("last_page_count",String.valueOf(last_page_count));
			// An integer from 0 to 4, picked separately for each page.
			int ran = (int)(Math.random()*1000%5);
			bundle.putInt("random", ran);
			Intent intent = new Intent(this, CompanyNoticeListActivity.class);
			intent.putExtras(bundle);
			// Each page has its own id, so every page's activity stays alive with its view.
			viewFlipper.addView(getLocalActivityManager().startActivity(String.valueOf(i), intent).getDecorView(), i);
        }
		viewFlipper.setDisplayedChild(0);

	}
	
	/**
	 * Splits by fixed positions 4-2-2-2-2-rest, e.g. ABCDEFGHIJKLMN becomes ABCD-EF-GH IJ:KL:MN.
	 * Null gives "", and fewer than 12 characters throws, which LoadDatas catches.
	 */
	private String transformDate(String date){
		String tr_date = "";
		if(date!=null){
			tr_date = date.substring(0, 4)
			+"-"+date.substring(4, 6)
			+"-"+date.substring(6, 8)
			+" "+date.substring(8, 10)
			+":"+date.substring(10, 12)
			+":"+date.substring(12,date.length());
		}	
		return tr_date ;
	}
	
	private Comparator<HashMap<String, String>> comparator = new Comparator<HashMap<String, String>>()
	{
	  public int compare(HashMap<String, String> object1, HashMap<String, String> object2)
	  {
		  String date1 = object1.get("create_date_time");
		  String date2 = object2.get("create_date_time");
		  
		  // Newest first; equal dates compare as 0.
		  if (DateUtil.isDateBefore(date1, date2)) {
			  return 1;
		  }else if (DateUtil.isDateBefore(date2, date1)) {
			  return -1;
		  }
		  return 0;
	  }
	};
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by child views reach the activity here and go to the detector,
		// which calls onFling.
		return detector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		boolean result = false;
		Log.i(TAG, "e1=" + e1.getX() + " e2=" + e2.getX() + " e1-e2="+ (e1.getX() - e2.getX()));
		// Horizontal travel over 120 pixels picks the direction: e1 at x=400 and e2 at x=200 gives
		// 200, a leftward swipe that shows the next page. Velocities are not checked.
		if (e1.getX() - e2.getX() > 120 ) {
			viewFlipper.setInAnimation(leftInAnimation);
			viewFlipper.setOutAnimation(leftOutAnimation);
			viewFlipper.showNext();
			result = true;
		} else if (e1.getX() - e2.getX() < -120 ) {
			viewFlipper.setInAnimation(rightInAnimation);
			viewFlipper.setOutAnimation(rightOutAnimation);
			viewFlipper.showPrevious();
			result = true;
		} 
		
		return result;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {return false;}
	@Override
	public void onShowPress(MotionEvent e) {}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {return false;}
	
}
