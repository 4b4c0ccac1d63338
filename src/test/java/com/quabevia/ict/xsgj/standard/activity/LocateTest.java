/*
 * Tests locating staff: the live map, the history map, a fix the GPS service reports, and the
 * hours in which locating is allowed. setHour sets the device clock, which the instrumented util
 * package reads, so the hour check sees the test's time. staff() logs the admin in, opens the
 * chosen tile of the locate menu and waits until the first department's two employees load; OK
 * then starts LocationMapABCActivity, whose markers and polylines are read back from its map. One
 * test builds the map screen straight from a history reply passed as an extra.
 */
package com.quabevia.ict.xsgj.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quabevia.ict.xsgj.standard.StandInTest;
import com.quabevia.ict.xsgj.standard.service.GetGPSService;

/** The app's util package is instrumented so that its clock (DateUtil) is the device clock the tests set. */
@Config(instrumentedPackages = "com.quabevia.ict.xsgj.standard.util")
public class LocateTest extends StandInTest {

	/** Sets the device clock to the given hour of 2026-12-18. */
	private static void setHour(int hour) {
		Calendar c = Calendar.getInstance();
		// The minutes are always 30, so setHour(10) means 10:30 and setHour(20) means 20:30.
		c.set(2026, Calendar.DECEMBER, 18, hour, 30, 0);
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
	}

	/** From the locate menu's tile to the staff screen, with the first department's first employee (李明) chosen. */
	private static StaffSelectActivity staff(int tile) throws Exception {
		loginAs("13800000001");
		LocateActivity menu = Robolectric.setupActivity(LocateActivity.class);
		click(menu, tile);
		StaffSelectActivity staff = next(menu, StaffSelectActivity.class);
		Spinner employees = (Spinner) staff.findViewById(R.id.locate_selectcompanyemployee);
		// The employee list fills from the server; this department has two employees.
		waitFor(() -> employees.getAdapter() != null && employees.getAdapter().getCount() == 2);
		return staff;
	}

	private static AMap map(LocationMapABCActivity a) {
		return ((MapView) a.findViewById(R.id.mapView)).getMap();
	}

	/** The live map of the staff screen's first employee, opened at 10:30. */
	private static LocationMapABCActivity liveMap() throws Exception {
		// 10:30 lies inside the allowed hours, so OK opens the map.
		setHour(10);
		StaffSelectActivity staff = staff(R.id.create_locating);
		click(staff, R.id.locate_OK_button);
		return next(staff, LocationMapABCActivity.class);
	}

	@Test
	public void liveLocateShowsTheLatestFixAndATapAsksForTheAddress() throws Exception {
		LocationMapABCActivity a = liveMap();
		assertEquals("13800000002", a.getIntent().getStringExtra("terminalCode"));
		waitFor(() -> map(a).getMapScreenMarkers().size() == 1);
		Marker marker = map(a).getMapScreenMarkers().get(0);
		assertEquals("李明", marker.getTitle());
		assertEquals(32.03, marker.getPosition().latitude, 1e-9);
		assertEquals(118.77, marker.getPosition().longitude, 1e-9);
		// A live fix is drawn with the locate bubble; history markers use start, middle and end
		// bubbles.
		assertEquals(R.drawable.bubble_locate, marker.getIcon().resourceId);

		MapView view = (MapView) a.findViewById(R.id.mapView);
		PointF p = view.toScreen(marker.getPosition());
		long t = SystemClock.uptimeMillis();
		// A release 10 pixels above the marker's screen point; the wait ends on the toast the
		// screen shows when the address search fails.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
		waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aSuccessfulAddressSearchShowsTheAddress() throws Exception {
		LocationMapABCActivity a = liveMap();
		RegeocodeAddress address = new RegeocodeAddress();
		address.setFormatAddress("江苏省南京市玄武区中山路1号");
		// Calls the search callback directly with a success code; the toast is the formatted
		// address with a fixed suffix.
		a.onRegeocodeSearched(new RegeocodeResult(null, address), AMapException.CODE_AMAP_SUCCESS);
		assertEquals("江苏省南京市玄武区中山路1号附近", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDepartmentWithNoStaffSaysSo() throws Exception {
		Map<String, String> empty = new HashMap<String, String>();
		empty.put("id", "9");
		empty.put("name", "行政部");
		// A department added with no employees comes last in the department spinner.
		server.rows("department").add(empty);
		setHour(10);
		StaffSelectActivity staff = staff(R.id.create_locating);
		Spinner departments = (Spinner) staff.findViewById(R.id.locate_selectcompanydepartment);
		departments.setSelection(departments.getAdapter().getCount() - 1);
		Spinner employees = (Spinner) staff.findViewById(R.id.locate_selectcompanyemployee);
		waitFor(() -> employees.getAdapter().getCount() == 0);
		click(staff, R.id.locate_OK_button);
		// OK with no employee chosen shows this toast and starts nothing.
		assertEquals("您选择的员工为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyMergesCloseFixesAndDrawsTheTrack() throws Exception {
		setHour(10);
		StaffSelectActivity staff = staff(R.id.create_history_location);
		// The typed day picks the history asked for; the map screen starts only after the reply.
		type(staff, R.id.et_date, "2026-12-10");
		click(staff, R.id.locate_OK_button);
		waitFor(() -> shadowOf(staff).peekNextStartedActivity() != null);
		LocationMapABCActivity a = next(staff, LocationMapABCActivity.class);
		List<Marker> markers = map(a).getMapScreenMarkers();
		// The history is drawn as a start, a middle and an end marker.
		assertEquals(3, markers.size());
		assertEquals(R.drawable.bubble_start, markers.get(0).getIcon().resourceId);
		assertEquals(R.drawable.bubble_midd, markers.get(1).getIcon().resourceId);
		assertEquals(R.drawable.bubble_end, markers.get(2).getIcon().resourceId);
		assertEquals(118.79, markers.get(1).getPosition().longitude, 1e-9);
		waitFor(() -> map(a).getPolylines().size() == 1);
		assertEquals(3, map(a).getPolylines().get(0).getPoints().size());
		// One polyline through the three markers, in opaque red (ARGB 0xFFFF0000).
		assertEquals(0xFFFF0000, map(a).getPolylines().get(0).getColor());
	}

	@Test
	public void historyOfOnePosition() throws Exception {
		setHour(17);
		StaffSelectActivity staff = staff(R.id.create_history_location);
		type(staff, R.id.et_date, "2026-12-11");
		click(staff, R.id.locate_OK_button);
		waitFor(() -> shadowOf(staff).peekNextStartedActivity() != null);
		LocationMapABCActivity a = next(staff, LocationMapABCActivity.class);
		assertEquals(1, map(a).getMapScreenMarkers().size());
		// A single position shows one marker at zoom 18.
		assertEquals(18f, map(a).getZoom(), 0);
	}

	@Test
	public void anEmptyHistoryOpensAnEmptyMap() throws Exception {
		// Flag "b" with a strRet extra builds the history map from the given reply, without the
		// server; an empty list gives no markers.
		LocationMapABCActivity a = Robolectric.buildActivity(LocationMapABCActivity.class, new Intent().putExtra("flag", "b")
				.putExtra("terminalCode", "13800000002").putExtra("strRet", "{\"resultCode\":\"00\",\"gethisaddress\":[]}"))
				.setup().get();
		assertEquals(0, map(a).getMapScreenMarkers().size());
	}

	@Test
	public void reportedFixIsWhatLiveLocateShows() throws Exception {
		loginAs("13800000003");
		// The permission is granted before the service starts, as it asks for location updates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Robolectric.buildService(GetGPSService.class).create().startCommand(0, 1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		// The service sends the simulated fix; the wait ends when the server holds a gps row for
		// this terminal.
		waitFor(() -> server.find("gps", "terminal", "13800000003") != null);

		setHour(9);
		StaffSelectActivity staff = staff(R.id.create_locating);
		((Spinner) staff.findViewById(R.id.locate_selectcompanydepartment)).setSelection(1);
		Spinner employees = (Spinner) staff.findViewById(R.id.locate_selectcompanyemployee);
		waitFor(() -> employees.getAdapter().getCount() == 1);
		click(staff, R.id.locate_OK_button);
		LocationMapABCActivity a = next(staff, LocationMapABCActivity.class);
		waitFor(() -> map(a).getMapScreenMarkers().size() == 1);
		assertEquals(31.23, map(a).getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals("王芳", map(a).getMapScreenMarkers().get(0).getTitle());
	}

	@Test
	public void okOnlyFromEightToSix() throws Exception {
		// 20:30 lies outside the allowed hours: a toast, and no screen is started.
		setHour(20);
		StaffSelectActivity staff = staff(R.id.create_locating);
		click(staff, R.id.locate_OK_button);
		assertEquals("定位时间为:08:00~18:00", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(staff).peekNextStartedActivity() == null);
	}
}
