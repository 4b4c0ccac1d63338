package com.quabevia.ict.xsgj.standard.view;

import java.util.Calendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quabevia.ict.xsgj.standard.activity.R;
import com.quabevia.ict.xsgj.standard.adapter.WheelAdapter;
import com.quabevia.ict.xsgj.standard.listener.OnWheelChangedListener;

/**
 * Picks a date and time on five wheels (year, month, day, hour, minute), starting at now.
 */
public class DatePickWheelDialog extends Dialog {
	private static final int START_YEAR = 2000;
	private static final int END_YEAR = 2050;

	private String title;
	private String positiveText, negativeText;
	private View.OnClickListener positiveListener, negativeListener;
	private WheelView year, month, day, hour, mins;

	private DatePickWheelDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_layout);
		setTitle(title);
		Calendar now = Calendar.getInstance();
		year = wheel(R.id.year, START_YEAR, END_YEAR, now.get(Calendar.YEAR) - START_YEAR, "年");
		month = wheel(R.id.month, 1, 12, now.get(Calendar.MONTH), "月");
		day = wheel(R.id.day, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH) - 1, "日");
		hour = wheel(R.id.hour, 0, 23, now.get(Calendar.HOUR_OF_DAY), "时");
		mins = wheel(R.id.mins, 0, 59, now.get(Calendar.MINUTE), "分");
		OnWheelChangedListener monthDays = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
				day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		};
		year.addChangingListener(monthDays);
		month.addChangingListener(monthDays);
		button(R.id.btn_datetime_sure, positiveText, positiveListener);
		button(R.id.btn_datetime_cancel, negativeText, negativeListener);
	}

	private WheelView wheel(int id, int min, int max, int current, String label) {
		WheelView w = (WheelView) findViewById(id);
		w.setAdapter(new NumericWheelAdapter(min, max));
		w.setCyclic(true);
		w.setLabel(label);
		w.setCurrentItem(current);
		return w;
	}

	private void button(int id, String text, final View.OnClickListener listener) {
		Button b = (Button) findViewById(id);
		if (text != null) {
			b.setText(text);
		}
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	}

	/** The date and time the wheels are turned to. */
	public Calendar getSetCalendar() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1,
				hour.getCurrentItem(), mins.getCurrentItem());
		return c;
	}

	public static class Builder {
		private final DatePickWheelDialog dialog;

		public Builder(Context context) {
			dialog = new DatePickWheelDialog(context);
		}

		public Builder setTitle(String title) {
			dialog.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			dialog.positiveText = text;
			dialog.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			dialog.negativeText = text;
			dialog.negativeListener = listener;
			return this;
		}

		public DatePickWheelDialog create() {
			return dialog;
		}
	}

	private static class NumericWheelAdapter implements WheelAdapter {
		private final int min, max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length();
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format("%02d", min + index);
		}
	}
}
