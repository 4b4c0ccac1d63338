package com.quabevia.ict.xsgj.standard;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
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

	/**
	 * The device has its storage card mounted. The host's ActivityThread has no system context,
	 * which its launch path for the activities that LocalActivityManager embeds (the notice pages)
	 * needs only for the SDK-sandbox check: that check is turned off, as on a device without one.
	 */
	@Before
	public void prepareDevice() throws Exception {
		System.setProperty("xsgj.server", server.url());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final FeatureFlags flags = new FeatureFlagsImpl();
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(), new Class<?>[] { FeatureFlags.class },
				(proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext") ? false
						: method.invoke(flags, args)));
	}

	/** From here on the server can't be reached: the setting points at a port that no one listens on. */
	protected static void serverDown() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("xsgj.server", "http://127.0.0.1:" + closed.getLocalPort() + "/wsdl/");
		}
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

	/** Takes a picture as the camera would: a JPEG where the request's EXTRA_OUTPUT points, then RESULT_OK. */
	protected static void takePhoto(Activity a) throws Exception {
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Whether the Base64 text holds a JPEG picture. */
	protected static boolean isJpeg(String base64) {
		byte[] b = java.util.Base64.getMimeDecoder().decode(base64);
		return b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
	}

	/** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
