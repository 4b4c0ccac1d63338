/*
 * Tests the password change screen. submit opens the screen, fills the new password and its
 * confirmation, and presses the set button. The tests then check the success dialog and the stored
 * password, a refusal from the server, and a local mismatch that sends nothing.
 */
package com.quabevia.ict.xsgj.standard.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.StandInTest;

public class SystemConfigureTest extends StandInTest {

	private SystemConfigure submit(String pwd1, String pwd2) {
		SystemConfigure a = Robolectric.setupActivity(SystemConfigure.class);
		((EditText) a.findViewById(R.id.new_pwd_txt)).setText(pwd1);
		((EditText) a.findViewById(R.id.pwd_affirm_txt)).setText(pwd2);
		a.findViewById(R.id.set_pwd_btn).performClick();
		return a;
	}

	@Test
	public void changesThePasswordOnTheServer() throws Exception {
		loginAs("13800000002");
		final SystemConfigure a = submit("abc789", "abc789");
		// The success dialog appears asynchronously, so the wait checks that it is showing and
		// that its content view exists before the text is read.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.lb_passoword_success),
				((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		assertEquals("abc789", server.find("user", "terminal", "13800000002").get("password"));
		// Pressing the dialog's middle button finishes the screen.
		dialog.findViewById(R.id.dialog_mid_btn).performClick();
		assertEquals(true, a.isFinishing());
	}

	@Test
	public void wrongOldPasswordFails() throws Exception {
		loginAs("13800000003");
		// The stored password is changed behind the logged-in session, so the server refuses the
		// screen's request and its value stays "changed".
		server.find("user", "terminal", "13800000003").put("password", "changed");
		final SystemConfigure a = submit("x1", "x1");
		waitFor(() -> a.getString(R.string.lb_passoword_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("changed", server.find("user", "terminal", "13800000003").get("password"));
	}

	@Test
	public void mismatchClearsBothFields() {
		loginAs("13800000001");
		// Mismatching entries are caught before any request is sent: a tip toast appears, both
		// fields are cleared and the server keeps its starting password.
		SystemConfigure a = submit("one", "two");
		assertEquals(a.getString(R.string.lb_passoword_tip), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) a.findViewById(R.id.new_pwd_txt)).getText().toString());
		assertEquals("", ((EditText) a.findViewById(R.id.pwd_affirm_txt)).getText().toString());
		assertEquals("123456", server.find("user", "terminal", "13800000001").get("password"));
	}
}
