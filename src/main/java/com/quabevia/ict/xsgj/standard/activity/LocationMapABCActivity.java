/*
 * Shows terminal locations on an AMap map in one of two modes, chosen by the "flag" intent extra.
 * Mode "a" fetches a current position on a background thread, passes the JSON reply by message to
 * a main-thread handler, and places one marker there. Mode "b" parses a location history passed in
 * the intent, merges nearby fixes into the points held in list, and adds start, middle and end
 * markers; the red line and the camera fit are added once the map reports it has loaded. Tapping
 * any marker starts an asynchronous reverse geocode whose result appears as a toast. A progress
 * dialog is shown before each network step and dismissed when its answer arrives.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quabevia.ict.xsgj.standard.util.CaculateCoordinateDistance;
import com.quabevia.ict.xsgj.standard.util.PHP_HttpCommunication;
import com.quabevia.ict.xsgj.standard.util.ToastUtil;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") 
public class LocationMapABCActivity extends Activity  implements AMap.OnMapLoadedListener,AMap.OnMarkerClickListener,GeocodeSearch.OnGeocodeSearchListener,AMap.InfoWindowAdapter{

	private AMap aMap;
	private MapView mMapView;
	private MyHandler mHandler;
	private ImageButton btn_back;
	private TextView title_name,tv_location_addr;
	private String username;
	private Dialog myDialog;
	/**
	 * x and y keep the raw strings of the last fetched position, and xd and yd keep their parsed
	 * values; only the handler's success branch sets them.
	 */
	private String x;
	private String y;
	private double xd;
	private double yd;
	private String flag ="";
	/**
	 * Message code that the background lookup sends and the handler switches on.
	 */
	private final int LOAD_LOCATING=0;
	private GeocodeSearch geocoderSearch;
	private String addressName;
	private Polyline polyline;
	/**
	 * Merged history points. The field stays null in mode "a", which is why onMapLoaded draws
	 * nothing in that mode.
	 */
	private ArrayList<LocatePoint> list;
	/**
	 * Collects every history point so that onMapLoaded can fit the camera to all of them.
	 */
	private LatLngBounds.Builder bounds=new LatLngBounds.Builder();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationmessage_mapabc);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.menu_locate));
        tv_location_addr =(TextView) findViewById(R.id.tv_location_addr);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.mapView);
		// The MapView must receive onCreate before getMap is used; onSaveInstanceState and
		// onDestroy below forward the other lifecycle calls.
		mMapView.onCreate(savedInstanceState);
		
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setInfoWindowAdapter(this);
        mHandler = new MyHandler();
        geocoderSearch = new GeocodeSearch(this);   
        geocoderSearch.setOnGeocodeSearchListener(this);  
		Bundle bundle = getIntent().getExtras();
		username = bundle.getString("terminalCode");
		flag = bundle.getString("flag");
		
		if("a".equals(flag)){
			LoadlocatingThread();
		}else if("b".equals(flag)){
			String strRet = bundle.getString("strRet");
			JSONObject json;
			try {
				json = new JSONObject(strRet);
				JSONArray array  =json.getJSONArray("gethisaddress");
				list =new ArrayList<LocatePoint>();
				// Both arrays match the JSON length. renpoint holds every fix in reverse order,
				// while locatepoint receives the merged groups and may end with unused null slots,
				// which the copy into list skips.
				LocatePoint[] renpoint=new LocatePoint[array.length()];
				LocatePoint[] locatepoint=new LocatePoint[array.length()];
				for(int i=0;i<array.length();i++){
					String time = ((JSONObject)array.get(i)).getString("time");
					Double y = Double.parseDouble(((JSONObject)array.get(i)).getString("y"));
					Double x = Double.parseDouble(((JSONObject)array.get(i)).getString("x"));
					// Label numbers follow the JSON order, so with three entries the label "定位3"
					// lands in renpoint[0] and "定位1" lands at the end.
					LocatePoint point  =new LocatePoint(y, x, "定位"+(i+1)+"(定位时间:"+time+")");
					renpoint[array.length()-i-1]=point;
				}
				
				// nudge the first point when start and end nearly coincide; an empty track has none
				if(renpoint.length>0){
					// Multiplying by 1000 puts the utility's result on the scale of the 200
					// threshold: a result of 0.15 becomes 150, which triggers a shift of 0.0001 on
					// both coordinates.
					Double m=CaculateCoordinateDistance.caculateCoordinateDistance(renpoint[0].lon, renpoint[0].lat, renpoint[renpoint.length-1].lon, renpoint[renpoint.length-1].lat)*1000;
					if(m<200){
						renpoint[0].setLat(renpoint[0].lat+0.0001);
						renpoint[0].setLon(renpoint[0].lon+0.0001);
					}
					locatepoint[0]=renpoint[0];
				}
				
				// merge points closer than 200 m into one, joining their labels
				int j=0;
				// Each fix is compared with the first point of the current group, not with the
				// previous fix. With A, B 150 m from A, and C 150 m from B but 300 m from A, B's
				// label joins A while C opens a new group. The joined text is stored on the
				// group's first point object, which is the same object held in renpoint.
				for (int i=1;i<renpoint.length;i++) {
					Double mm=CaculateCoordinateDistance.caculateCoordinateDistance(locatepoint[j].lon, locatepoint[j].lat, renpoint[i].lon, renpoint[i].lat)*1000;
					if(mm<200){
						locatepoint[j].addr+="\n";
						locatepoint[j].addr+=renpoint[i].addr;
					}else{
						j++;
						locatepoint[j]=renpoint[i];
					}
				}
				
				for(int i=0;i<locatepoint.length;i++){
					if(locatepoint[i]!=null){
					  list.add(locatepoint[i]);
					}
				}
				
			    // A single point gets a plain marker titled "P0" and zoom 18. With two or more
			    // points, the first gets the start bubble, the last gets the end bubble, and each
			    // one between gets a middle bubble titled "P" plus its index.
			    if(list.size()>0){
					if(list.size()==1){
						aMap.addMarker((new MarkerOptions()).title("P"+0).perspective(true).position(new LatLng(list.get(0).lat, list.get(0).lon)));
						aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
					}else if(list.size()>1&&list.size()<=5){
						for(int i=0;i<list.size();i++){
							if(i==0){
								aMap.addMarker((new MarkerOptions()).icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_start)).perspective(true).position(new LatLng(list.get(i).lat, list.get(i).lon)));
							}else if(i==list.size()-1){
								aMap.addMarker((new MarkerOptions()).icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_end)).perspective(true).position(new LatLng(list.get(i).lat, list.get(i).lon)));
							}else{
								aMap.addMarker((new MarkerOptions()).icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_midd)).title("P"+i).perspective(true).position(new LatLng(list.get(i).lat, list.get(i).lon)));
							}
						}
					}else if(list.size()>5){
						for(int i=0;i<list.size();i++){
							if(i==0){
								aMap.addMarker((new MarkerOptions()).icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_start)).perspective(true).position(new LatLng(list.get(i).lat, list.get(i).lon)));
							}else if(i==list.size()-1){
								aMap.addMarker((new MarkerOptions()).icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_end)).perspective(true).position(new LatLng(list.get(i).lat, list.get(i).lon)));
							}else{
								aMap.addMarker((new MarkerOptions()).icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_midd)).title("P"+i).perspective(true).position(new LatLng(list.get(i).lat, list.get(i).lon)));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show(LocationMapABCActivity.this, "查询失败");
			}
		}
	}

	/**
	 * 定位
	 */
	private void LoadlocatingThread() {
		myDialog = MyProgressDialog.createLoadingDialog(
				LocationMapABCActivity.this, "正在查询位置信息..");
		myDialog.setCancelable(true);
		myDialog.show();
		// The request runs off the main thread. Whether it succeeds or fails, one message is sent
		// to mHandler, which runs on the thread that created it in onCreate and is where the
		// dialog gets dismissed.
		Thread mThread = new Thread() {
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				try {
					msg.what = LOAD_LOCATING;
					// The application's user name is sent as terminalCode, while the terminalCode
					// extra read in onCreate is sent as username.
					pubApplication app = (pubApplication) getApplication();
					Hashtable<String, String> paras = new Hashtable<String, String>();
					paras.put("functiontype","returnxybymapabc"); 
					paras.put("terminalCode", (String) app.getUserName());
					paras.put("username", username);
					PHP_HttpCommunication fn = new PHP_HttpCommunication();
					String serverInfo = "HttpMapabc.php";
					String strRet = fn.communication(serverInfo, paras, 10000);
					JSONObject json = new JSONObject(strRet);
					bundle.putString("strRet", strRet);
					// getString throws if either key is missing, so such a reply takes the catch
					// path with code "-1".
					bundle.putString("resultCode", json.getString("resultCode"));
					bundle.putString("resultMsg", json.getString("resultMsg"));
					msg.setData(bundle);
				} catch (Exception e) {
					e.printStackTrace();
					// "-1" never equals "00", so every failure caught here makes the handler show
					// its retry toast.
					bundle.putString("resultCode", "-1");
					bundle.putString("resultMessage", "查询失败，无定位信息，请确认");
					msg.setData(bundle);
				}
				mHandler.sendMessage(msg);
			}
		};

		// 9 is one below Thread.MAX_PRIORITY.
		mThread.setPriority(9);
		mThread.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Splits on commas with StringTokenizer, which skips empty fields: "1.5,,2.5" gives
	 * ["1.5","2.5"], and "" gives an empty array. countTokens sizes the array before the loop
	 * fills it.
	 */
	public static String[] convertStrToArray(String str) {
        StringTokenizer st = new StringTokenizer(str, ",");
        String[] strArray = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            strArray[i] = st.nextToken();
            i++;
        }
        return strArray;
   }

	/**
	 * The no-argument constructor binds to the looper of the creating thread, here the main thread
	 * in onCreate, so handleMessage can update views and the map.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String resultCode = bundle.getString("resultCode");
			String resultMessage = bundle.getString("resultMsg");
			String strRet;
			switch (msg.what) {
			// 定位处理
			case LOAD_LOCATING: {
				if (resultCode != null && resultCode.equals("00")) {
					JSONObject json;
					strRet = bundle.getString("strRet");
					String latitude = "";
					String longitude = "";
					String name="";
					try {
						json = new JSONObject(strRet);
						JSONArray jarray = json.getJSONArray("returnxybymapabc");
						JSONObject[] returnxybymapabc = new JSONObject[jarray
								.length()];
						// Each pass overwrites latitude, longitude and name, so with several
						// entries only the last one is used. An empty array leaves all three as ""
						// and leads to the failure toast.
						for (int i = 0; i < jarray.length(); i++) {
							returnxybymapabc[i] = jarray.getJSONObject(i);
							latitude = returnxybymapabc[i].getString("xxxxxx");
							longitude = returnxybymapabc[i].getString("yyyyyy");
							name =returnxybymapabc[i].getString("terminalName");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (latitude.equals("") || longitude.equals("")) {
						Toast.makeText(LocationMapABCActivity.this,
								getResources().getString(R.string.lb_locate_fail_t),
								Toast.LENGTH_SHORT).show();
					} else {
						x = longitude;
						y = latitude;
						xd = Double.parseDouble(x);
						yd = Double.parseDouble(y);
						MarkerOptions marker = new MarkerOptions();
						// The LatLng receives xd, parsed from the "yyyyyy" field, as its first
						// argument and yd, parsed from "xxxxxx", as its second.
						marker.position(new LatLng(xd, yd));
						marker.title(name);
						marker.snippet("点击图标获取位置信息");
						marker.perspective(true);
						marker.icon(BitmapDescriptorFactory
							       .fromResource(R.drawable.bubble_locate));
						Marker locateMarker = aMap.addMarker(marker);
						getInfoWindow(locateMarker);
						// Because both adapter methods return null, the marker's title and snippet
						// appear at once in the map's default window.
						locateMarker.showInfoWindow();
						aMap.moveCamera(CameraUpdateFactory
								.changeLatLng(new LatLng(xd, yd)));
						aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
					}

				} // end if
				else {
					Toast.makeText(LocationMapABCActivity.this, "定位失败,请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

			default:
				break;
			}// end switch
			// Reached after both the success and failure branches, so the dialog opened in
			// LoadlocatingThread closes either way.
			myDialog.dismiss();
		}//end handler
	}

	@Override
	public void onMapLoaded() {
		// Only mode "b" fills list, so nothing is drawn in mode "a" or when the history was empty
		// or failed to parse.
		if(list!=null&& list.size()>0){
	         PolylineOptions options= new PolylineOptions();
	 	    for(int i=0;i<list.size();i++){
	 	    	bounds.include(new LatLng(list.get(i).lat, list.get(i).lon));
	 	    	options.add(new LatLng(list.get(i).lat, list.get(i).lon))  
	 	         .width(5)  
	 	         .color(Color.RED);  
	 	    }
	 	    // Fits the camera to all history points with a padding of 10. Waiting for the
	 	    // map-loaded callback means the markers from onCreate are already placed.
	 	    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 10));
	 	    polyline = aMap.addPolyline(options);  
		}
	}
	@Override
	public boolean onMarkerClick(Marker mark) {
		getAddress(new LatLonPoint(mark.getPosition().latitude,mark.getPosition().longitude));
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		// Returning null from both adapter methods keeps the map's default info window.
		return null;
	}
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		 // Only the search library's success code is treated as success. Any other code shows a
		 // failure toast and still dismisses the dialog.
		 if (rCode == AMapException.CODE_AMAP_SUCCESS) {
             if (result != null && result.getRegeocodeAddress() != null
                     && result.getRegeocodeAddress().getFormatAddress() != null) {
                 // The formatted address gets "附近" appended, is kept in addressName and is shown
                 // as a toast.
                 addressName = result.getRegeocodeAddress().getFormatAddress()
                 		+"附近";
                 ToastUtil.show(LocationMapABCActivity.this, addressName);
             } else {
            	 ToastUtil.show(LocationMapABCActivity.this, "无查询结果");
             }
         } else {
        	 ToastUtil.show(LocationMapABCActivity.this, "查询失败");
         }
		 if(myDialog!=null){
		   myDialog.dismiss();
		 } 
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
	}
	
	
	public void getAddress(final LatLonPoint latLonPoint) {
		myDialog = MyProgressDialog.createLoadingDialog(LocationMapABCActivity.this, "正在查询位置信息..");
		myDialog.setCancelable(true);
		myDialog.show();
        // Searches within a radius of 200 around the point, using AMap coordinates. The answer
        // arrives later in onRegeocodeSearched, which dismisses the dialog shown here. Each call
        // replaces myDialog with a new dialog.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }
}//end class
