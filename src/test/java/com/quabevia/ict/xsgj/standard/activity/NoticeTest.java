/*
 * Drives the company notice screens against the server fixture reached through the inherited
 * helpers. The tests cover reading the paged notice list, opening a notice and downloading its
 * attachment, publishing a notice to one department, and the cases with no notices or no server.
 * readNotices logs in a terminal, presses the read tile, waits for the latest dialog to close and
 * then takes the flip screen that was started. The publish test calls it twice, as two other
 * terminals, to check who sees the new notice.
 */
package com.quabevia.ict.xsgj.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quabevia.ict.xsgj.standard.StandInTest;

public class NoticeTest extends StandInTest {

	private static CompanyNoticeFlipActivity readNotices(String terminal) throws Exception {
		loginAs(terminal);
		CompanyNoticeActivity menu = Robolectric.setupActivity(CompanyNoticeActivity.class);
		click(menu, R.id.create_notice_read);
		// The flip screen is taken only after the latest dialog, shown while the list loads, is no
		// longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return next(menu, CompanyNoticeFlipActivity.class);
	}

	/**
	 * Reads one text cell by id from a page view; the pages are plain children of the flipper, so
	 * either page can be read whether or not it is showing.
	 */
	private static String row(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void readsSevenNoticesOverTwoPagesAndDownloadsAnAttachment() throws Exception {
		CompanyNoticeFlipActivity flip = readNotices("13800000002");
		ViewFlipper flipper = (ViewFlipper) flip.findViewById(R.id.viewFlipper);
		// Seven notices make two pages. Titles sit on odd ids with a time on the following even
		// id, so page one runs up to txt_9 (five notices) and page two holds two, which leaves
		// txt_5 there blank and unclickable.
		assertEquals(2, flipper.getChildCount());
		View first = flipper.getChildAt(0), second = flipper.getChildAt(1);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(first, flipper.getCurrentView());
		assertEquals("报销制度", row(first, R.id.txt_1));
		assertEquals("2026-12-07 09:00:00", row(first, R.id.txt_2));
		assertEquals("新品上市", row(first, R.id.txt_9));
		assertEquals("1 / 2", row(first, R.id.txt_page));
		assertEquals("年终考核安排", row(second, R.id.txt_1));
		assertEquals("元旦放假通知", row(second, R.id.txt_3));
		assertEquals("", row(second, R.id.txt_5));
		assertEquals(false, second.findViewById(R.id.txt_5).isClickable());
		assertTrue(second.findViewById(R.id.txt_3).isClickable());
		assertEquals("2 / 2", row(second, R.id.txt_page));
		assertEquals(getString(R.string.menu_notice), ((TextView) second.findViewById(R.id.btn_title_name)).getText().toString());

		// A fling longer than 120 px turns the page; a shorter one does not.
		long t = SystemClock.uptimeMillis();
		// Both flings start at x 300. Ending at 50 is a 250 px move and turns the page; ending at
		// 250 is only 50 px, so onFling returns false.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0);
		assertTrue(flip.onFling(down, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0), -1000, 0));
		assertEquals(false, flip.onFling(down, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, 100, 0), -1000, 0));

		// Clicking a filled title opens the detail screen for that notice; the blank slot was
		// shown to be unclickable above.
		second.findViewById(R.id.txt_3).performClick();
		final CompanyNoticeDetailActivity detail = next(flip, CompanyNoticeDetailActivity.class);
		assertEquals("元旦放假通知", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("元旦放假一天", ((TextView) detail.findViewById(R.id.txt_content)).getText().toString());
		click(detail, R.id.btn_file_down);
		// The download runs in the background, so the completion toast is the signal that the file
		// exists. Its UTF-8 text and the ACTION_VIEW intent with type text/plain are checked after
		// it.
		waitFor(() -> "文件下载完成".equals(ShadowToast.getTextOfLatestToast()));
		File file = new File(Environment.getExternalStorageDirectory(), "xsgj/notice/holiday.txt");
		assertEquals("元旦放假一天,一月二日上班。", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("text/plain", viewer.getType());
	}

	@Test
	public void noNoticesShowsTheServersMessage() throws Exception {
		loginAs("13800000004");
		CompanyNoticeActivity menu = Robolectric.setupActivity(CompanyNoticeActivity.class);
		click(menu, R.id.create_notice_read);
		// With no notices the server's message appears as a toast instead, and the assertion below
		// confirms that no screen was started.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(menu.getString(R.string.lb_notice_no)));
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void publishedNoticeReachesOnlyTheChosenDepartment() throws Exception {
		loginAs("13800000001");
		// a user name in Chinese characters (two bytes each in GB2312) is sent whole
		((pubApplication) RuntimeEnvironment.getApplication()).setUserName("李明01");
		CompanyNoticeActivity menu = Robolectric.setupActivity(CompanyNoticeActivity.class);
		click(menu, R.id.create_notice_publish);
		CompanyPublishActivity publish = next(menu, CompanyPublishActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(publish, R.id.btn_person);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The departments load asynchronously, so the chooser is used only after its three rows
		// exist. Item 1, the second row, is 销售二部, which the positive button writes into the
		// department field.
		waitFor(() -> choice.getListView().getChildCount() == 3);
		shadowOf(choice).clickOnItem(1);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "销售二部".equals(((TextView) publish.findViewById(R.id.et_department)).getText().toString()));
		type(publish, R.id.notice_title, "二部例会");
		type(publish, R.id.notice_content, "周一上午开会");
		click(publish, R.id.btn_publish);
		waitFor(() -> "上报成功!".equals(dialogMessage()));
		// The newest notice is the last row of the server's notice table, and its author must
		// equal the full multibyte name set above.
		assertEquals("李明01", server.rows("notice").get(server.rows("notice").size() - 1).get("author"));

		// The member of the chosen department sees the new notice first, which pushes 新品上市 down
		// one slot to txt_3. Another terminal's first notice is unchanged.
		ViewFlipper member = (ViewFlipper) readNotices("13800000003").findViewById(R.id.viewFlipper);
		assertEquals("二部例会", row(member.getChildAt(0), R.id.txt_1));
		assertEquals("新品上市", row(member.getChildAt(0), R.id.txt_3));
		ViewFlipper other = (ViewFlipper) readNotices("13800000002").findViewById(R.id.viewFlipper);
		assertEquals("报销制度", row(other.getChildAt(0), R.id.txt_1));
	}

	@Test
	public void publishWhenTheDepartmentsCantBeLoaded() throws Exception {
		loginAs("13800000001");
		// The server is taken down before the publish screen is created, so the department fetch
		// made during setup fails. Afterwards the person button opens no chooser at all.
		serverDown();
		CompanyPublishActivity publish = Robolectric.setupActivity(CompanyPublishActivity.class);
		waitFor(() -> "获取部门失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		click(publish, R.id.btn_person);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
