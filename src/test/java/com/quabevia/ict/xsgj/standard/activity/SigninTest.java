/*
 * Checks the sign-in and site-report screens. Each test fills the fields, takes a photo through
 * the inherited helper and submits, then finds the stored row on the server and checks its fields
 * and that the photo is JPEG. A last test submits with a field missing. Native graphics mode is on
 * so that bitmaps are really drawn and encoded, which the JPEG checks rely on.
 */
package com.quabevia.ict.xsgj.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.Spinner;

import com.quabevia.ict.xsgj.standard.StandInTest;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SigninTest extends StandInTest {

	@Test
	public void signInWithAPhoto() throws Exception {
		loginAs("13800000002");
		SigninActivity a = Robolectric.setupActivity(SigninActivity.class);
		((Spinner) a.findViewById(R.id.signin_type)).setSelection(1);
		type(a, R.id.signin_note, "拜访华联超市");
		click(a, R.id.signin_photograph);
		takePhoto(a);
		// Once a photo exists, the photo list replaces the default placeholder.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_list).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_default).getVisibility());
		click(a, R.id.signin_btn);
		// The screen closes itself after a successful upload, so finishing marks the request as
		// done.
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.lb_signin_success), ShadowToast.getTextOfLatestToast());
		Map<String, String> row = server.find("signin", "note", "拜访华联超市");
		assertEquals("13800000002", row.get("terminal"));
		assertEquals("拜访客户", row.get("type"));
		assertTrue(isJpeg(row.get("photo")));
	}

	@Test
	public void siteReportWithAPhoto() throws Exception {
		loginAs("13800000003");
		PhotoUploadActivity a = Robolectric.setupActivity(PhotoUploadActivity.class);
		type(a, R.id.et_site_place, "新街口门店");
		type(a, R.id.et_site_case, "堆头倒塌");
		click(a, R.id.btn_photograph);
		takePhoto(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_is_photo).getVisibility());
		click(a, R.id.btn_upload);
		waitFor(() -> "现场情况上报成功".equals(dialogMessage()));
		// The success dialog's middle button closes the screen.
		pressDialog(R.id.dialog_mid_btn);
		assertTrue(a.isFinishing());
		Map<String, String> row = server.find("message", "owner", "13800000003");
		assertEquals("新街口门店", row.get("title"));
		assertEquals("堆头倒塌", row.get("content"));
		assertTrue(isJpeg(row.get("filedata")));
		// Only one photo was taken, so the third photo slot is stored empty.
		assertEquals("", row.get("filedata3"));
	}

	@Test
	public void siteReportNeedsBothFields() {
		loginAs("13800000001");
		PhotoUploadActivity a = Robolectric.setupActivity(PhotoUploadActivity.class);
		type(a, R.id.et_site_place, "新街口门店");
		// The content field is left empty, so the upload is refused on the device with a toast and
		// no message row reaches the server.
		click(a, R.id.btn_upload);
		assertEquals("请填写数据完整", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("message", "owner", "13800000001"));
	}
}
