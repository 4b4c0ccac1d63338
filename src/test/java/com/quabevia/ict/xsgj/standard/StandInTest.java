package com.quabevia.ict.xsgj.standard;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.quabevia.ict.xsgj.standard.activity.R;
import com.quabevia.ict.xsgj.standard.activity.pubApplication;

import standin.StandInServer;

/** Starts the stand-in server for a test class and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
		System.setProperty("xsgj.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Logs the user in as the login screen leaves it: preferences and pubApplication. */
	protected static void loginAs(String terminal) {
		pubApplication app = (pubApplication) RuntimeEnvironment.getApplication();
		app.setUserName(terminal);
		app.setPower_code(server.find("user", "terminal", terminal).get("power_code"));
		app.getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE).edit().putString("username", terminal)
				.putString("userpassword", server.find("user", "terminal", terminal).get("password")).commit();
	}

	/** Starts the screen that the given screen asked for last, with the extras it passed. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The message of the dialog shown last (CustomAlertDialog), or null. */
	protected static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_content);
		return t == null ? null : t.getText().toString();
	}

	/** Presses the button of the dialog shown last. */
	protected static void pressDialog(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
