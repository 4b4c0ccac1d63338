/*
 * Exercises the home screen: login handing its extras to MainActivity, each tile starting its
 * screen, dragging and deleting tiles, shake compaction, the client update offer and the back key.
 * Tiles sit in DragGrid pages of eight inside a ScrollLayout; grid, tile, tap and centre turn a
 * page and a position into the grid, its adapter item or a screen point. drag and touch feed
 * hand-made MotionEvents to a grid as screen coordinates, idling the looper after each one so that
 * posted work runs in order. Frames are paused before each test.
 */
package com.quabevia.ict.xsgj.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.StandInTest;
import com.quabevia.ict.xsgj.standard.service.GetGPSService;
import com.quabevia.ict.xsgj.standard.util.Configure;
import com.quabevia.ict.xsgj.standard.view.DragGrid;
import com.quabevia.ict.xsgj.standard.view.ScrollLayout;

public class HomeTest extends StandInTest {

	/**
	 * Home's background moves for ever: frames then come only as the clock moves on, as on a
	 * device, rather than as soon as the looper idles.
	 */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Opens home with the power_code extra that login passes on.
	 */
	private static MainActivity home(String powerCode) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("power_code", powerCode)).setup().get();
	}

	private static DragGrid grid(MainActivity a, int page) {
		// Each ScrollLayout child is a page whose first child is that page's DragGrid.
		return (DragGrid) ((ViewGroup) ((ScrollLayout) a.findViewById(R.id.views)).getChildAt(page)).getChildAt(0);
	}

	private static String tile(MainActivity a, int page, int position) {
		// Adapter items are tile names; a deleted slot yields null, as the drag test shows.
		return (String) grid(a, page).getAdapter().getItem(position);
	}

	/**
	 * A flat tile index becomes page index / 8 and slot index % 8; for example index 10 is page 1,
	 * slot 2.
	 */
	private static void tap(MainActivity a, int index) {
		DragGrid g = grid(a, index / 8);
		int pos = index % 8;
		// A freshly made cell view stands in for the clicked view; position and id are both the
		// slot.
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
	}

	/** Presses a tile long, drags it through the screen points (x, y, x, y...) and lets go at the last. */
	private static void drag(MainActivity a, int page, int position, float... path) {
		DragGrid g = grid(a, page);
		float[] from = centre(a, page, position);
		// Screen location of the grid, used by touch to make each event's coordinates
		// grid-relative.
		int[] grid = new int[2];
		g.getLocationOnScreen(grid);
		long t = SystemClock.uptimeMillis();
		touch(g, grid, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		for (int i = 0; i < path.length; i += 2) {
			// Moves are stamped 1100 ms and more after the down, which makes the press a long one;
			// adding i keeps their times rising, e.g. 1100 and 1102 for two points.
			touch(g, grid, MotionEvent.obtain(t, t + 1100 + i, MotionEvent.ACTION_MOVE, path[i], path[i + 1], 0));
		}
		// The release is at the last path point, 1200 ms after the down, later than every move
		// while the path has fewer than 100 numbers.
		touch(g, grid, MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, path[path.length - 2], path[path.length - 1], 0));
	}

	/** Hands the grid an event made at screen coordinates, as its parent would, then lets a second pass. */
	private static void touch(DragGrid g, int[] grid, MotionEvent e) {
		// A screen point (300, 500) over a grid at (0, 200) becomes (300, 300) in grid
		// coordinates.
		e.offsetLocation(-grid[0], -grid[1]);
		g.dispatchTouchEvent(e);
		// Idles up to one second so that work posted by this event runs before the next one.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static float[] centre(MainActivity a, int page, int position) {
		View cell = grid(a, page).getChildAt(position);
		int[] at = new int[2];
		cell.getLocationOnScreen(at);
		// Centre of the cell: its screen location plus half its width and height.
		return new float[] { at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f };
	}

	@Test
	public void loginOpensHomeWithTheUsersRoleAndWrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_edit_username, "13800000001");
		type(login, R.id.login_edit_pwd, "bad");
		click(login, R.id.login_btn_login);
		// A wrong password ends in a toast with the message the server sent back.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.login_edit_pwd, "123456");
		click(login, R.id.login_btn_login);
		// A good password finishes the login screen; the start it asked for is then read back.
		waitFor(() -> login.isFinishing());
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("100", intent.getStringExtra("power_code"));
		assertEquals("\u7cbe\u5b9a\u4f4d", intent.getStringExtra("location_type"));
		assertEquals("7", intent.getStringExtra("notice"));
		pubApplication app = (pubApplication) login.getApplication();
		assertEquals("13800000001", app.getUserName());
		assertEquals("C001", app.getCompanyid());
		// After a good login the password is saved in the MyUserInfo preferences.
		assertEquals("123456", app.getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE).getString("userpassword", ""));
		// This location type reports positions: home starts the GPS service.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(GetGPSService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void everyTileOpensItsScreen() throws Exception {
		loginAs("13800000002");
		MainActivity a = home("800");
		// Tile order for power code 800: twelve tiles, and indices 10 and 11 both open the same
		// screen, told apart by their int flag.
		Class<?>[] screens = { LocateActivity.class, SigninActivity.class, CompanyNoticeActivity.class, CustomerActivity.class,
				WorkPlanActivity.class, FormQueryActivity.class, PhotoUploadActivity.class, WorkPlanUploadActivity.class,
				SystemConfigure.class, DataUploadActivity.class, CustomerAddNewOldActivity.class, CustomerAddNewOldActivity.class };
		for (int i = 0; i < screens.length; i++) {
			tap(a, i);
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Tiles 4 and 7 pass a string flag, "b" and "a"; tiles 10 and 11 pass int flags 1 and
			// 2, which is i - 9.
			if (i == 4 || i == 7) {
				assertEquals(i == 4 ? "b" : "a", intent.getStringExtra("flag"));
			} else if (i >= 10) {
				assertEquals(i - 9, intent.getIntExtra("flag", 0));
			}
		}
		click(a, R.id.setting);
		assertEquals(SystemConfigure.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adminsNoticeTileOpensTheNoticesUnderTheNoticeTitle() throws Exception {
		loginAs("13800000001");
		MainActivity a = home("100");
		tap(a, 2);
		// The start comes only after the looper has run, so the test waits for it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(CompanyNoticeFlipActivity.class.getName(), intent.getComponent().getClassName());
		// The name extra is the label of tile 2 from menu_name.
		assertEquals(a.getResources().getStringArray(R.array.menu_name)[2], intent.getStringExtra("name"));
	}

	@Test
	public void dragSwapsTilesDeletesOneAndAShakeCompacts() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// An accelerometer must exist before home starts, so that a shake listener can be
		// registered.
		shadowOf(sm).addSensor(accelerometer);
		loginAs("13800000002");
		MainActivity a = home("800");
		String[] names = a.getResources().getStringArray(R.array.menu_name);
		// Cells are laid out only after the looper runs; centre() needs all eight of page 0.
		waitFor(() -> grid(a, 0).getChildCount() == 8);
		float[] second = centre(a, 0, 1);
		// Dropping tile 0 on tile 1's centre swaps the two names.
		drag(a, 0, 0, second[0], second[1]);
		assertEquals(names[1], tile(a, 0, 0));
		assertEquals(names[0], tile(a, 0, 1));

		// Past the right edge the next page comes; dropped on its first tile, the two change places.
		float[] first = centre(a, 0, 0);
		// Held near the right edge, the drag moves to page 1 (Configure.curentPage); released over
		// the first slot, tile 2 swaps with page 1's first tile, names[8].
		drag(a, 0, 2, a.getResources().getDisplayMetrics().widthPixels - 2, first[1], first[0], first[1]);
		assertEquals(1, Configure.curentPage);
		// tv_page counts from 1, so page index 1 shows "2".
		waitFor(() -> "2".equals(((TextView) a.findViewById(R.id.tv_page)).getText().toString()));
		assertEquals(names[8], tile(a, 0, 2));
		assertEquals(names[2], tile(a, 1, 0));
		((ScrollLayout) a.findViewById(R.id.views)).snapToScreen(0);

		// Dragging tile 3 to the top of the screen deletes it: its slot yields null and its cell
		// is tagged "none".
		drag(a, 0, 3, second[0], 5);
		assertNull(tile(a, 0, 3));
		assertEquals("none", grid(a, 0).getAdapter().getView(3, null, grid(a, 0)).getTag());

		for (int i = 0; i <= 10; i++) {
			// Eleven readings swinging between +25 and -25 on the x axis make the shake.
			float v = i % 2 == 0 ? 25 : -25;
			shadowOf(sm).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { v, 0, 0 }).build());
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Compaction closes the gap: page 0 is full again with names[4] in slot 3, and page 1
		// keeps 3, eleven tiles in all after the deletion.
		assertEquals(8, grid(a, 0).getAdapter().getCount());
		assertEquals(names[4], tile(a, 0, 3));
		assertEquals(3, grid(a, 1).getAdapter().getCount());
	}

	@Test
	public void newerClientIsOfferedAndDownloaded() throws Exception {
		loginAs("13800000002");
		((pubApplication) RuntimeEnvironment.getApplication()).setCompanyid("C001");
		// The version row is looked up by company id, so the company id set above decides which
		// row is raised.
		server.find("version", "company_id", "C001").put("client_version", "1.10");
		server.putFile("client.apk", "xsgj client package 1.10".getBytes("UTF-8"));
		MainActivity a = home("800");
		waitFor(() -> dialogMessage() != null && dialogMessage().contains("1.10"));
		// The left button accepts: the client is downloaded, then an install view is started.
		pressDialog(R.id.dialog_left_btn);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file holds exactly the bytes the server was given.
		assertEquals("xsgj client package 1.10", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void backAsksBeforeClosing() throws Exception {
		loginAs("13800000002");
		MainActivity a = home("800");
		// Back does not finish home; it shows a confirm dialog, and only its left button closes
		// the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("\u786e\u5b9a\u8981\u9000\u51fa\u5417?", dialogMessage());
		assertTrue(!a.isFinishing());
		pressDialog(R.id.dialog_left_btn);
		assertTrue(a.isFinishing());
	}
}
