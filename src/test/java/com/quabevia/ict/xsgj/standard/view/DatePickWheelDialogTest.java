/*
 * Tests the wheel date picker dialog built through its Builder. The first test shows the dialog,
 * sets the year, month and day wheels, drags the day wheel by touch, and reads back the chosen
 * calendar in the positive button's listener. The second test checks that a null negative listener
 * still closes the dialog. The dialog and picked are fields so that the anonymous listener can
 * reach them.
 */
package com.quabevia.ict.xsgj.standard.view;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quabevia.ict.xsgj.standard.activity.R;

@RunWith(RobolectricTestRunner.class)
public class DatePickWheelDialogTest {
	private DatePickWheelDialog dialog;
	private Calendar picked;

	@Test
	public void returnsTheDayTurnedToOnTheWheels() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		dialog = new DatePickWheelDialog.Builder(activity).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picked = dialog.getSetCalendar();
				dialog.dismiss();
			}
		}).setTitle("请选择日期").setNegativeButton("取消", null).create();
		dialog.show();
		// Idling the main looper lays out the dialog, so the wheels have a height for the drag
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		WheelView year = (WheelView) dialog.findViewById(R.id.year);
		WheelView month = (WheelView) dialog.findViewById(R.id.month);
		WheelView day = (WheelView) dialog.findViewById(R.id.day);
		// The year index is the year minus 2000. Month index 1 is February and day index 0 is the
		// first day.
		year.setCurrentItem(2024 - 2000);
		month.setCurrentItem(1);
		day.setCurrentItem(0);
		// February 2024 has 29 days: turning the wheel up past the first day comes round to the 29th.
		drag(day, 0, day.getHeight() / 5f);
		// Index 28 is the 29th day, which the sure button then returns in the calendar.
		assertEquals(28, day.getCurrentItem());
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals(2024, picked.get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, picked.get(Calendar.MONTH));
		assertEquals(29, picked.get(Calendar.DAY_OF_MONTH));
		assertEquals(false, dialog.isShowing());
	}

	@Test
	public void cancelWithoutListenerJustCloses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		dialog = new DatePickWheelDialog.Builder(activity).setPositiveButton("确定", null).setTitle("t")
				.setNegativeButton("取消", null).create();
		dialog.show();
		dialog.findViewById(R.id.btn_datetime_cancel).performClick();
		assertEquals(false, dialog.isShowing());
	}

	/**
	 * Sends down, move and up events 50 ms apart at the same x; a positive dy moves the finger
	 * down the wheel.
	 */
	private static void drag(View v, float fromY, float dy) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, fromY + dy, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, fromY + dy, 0));
	}
}
