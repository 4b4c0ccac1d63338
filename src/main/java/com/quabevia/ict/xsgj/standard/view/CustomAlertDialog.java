/*
 * Wraps a platform AlertDialog around one inflated layout, whose title bar, message, button row
 * and buttons are filled in and made visible by the setters. The constructor inflates the layout
 * and creates the dialog. show() displays the dialog and then puts that view in as the window
 * content. Because the setters change the inflated view directly, they work whether they are
 * called before or after show().
 */
package com.quabevia.ict.xsgj.standard.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.activity.R;

/**
 * 
 * 说明：自定义弹出框
 */
public class CustomAlertDialog {
	private AlertDialog dialog;
	private LinearLayout titleLay,bottomLay;
	private TextView title, contentMsg;
	private Button leftBtn, rightBtn, midBtn;
	private LayoutInflater inflater;
	private View dialogView;
	private ScrollView contentLay;

	public CustomAlertDialog(Context context) {
		inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the view is not attached to anything until show() puts
		// it into the dialog window.
		dialogView = inflater.inflate(R.layout.dialog_alert, null);
		bottomLay = (LinearLayout) dialogView.findViewById(R.id.dialog_btns);
		contentLay = (ScrollView) dialogView
				.findViewById(R.id.dialog_content_lay);
		dialog = new AlertDialog.Builder(context).create();
	}

	public void show() {
		// The window content is replaced only after show(), because AlertDialog puts in its own
		// default content when it is first shown, which would cover a view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(dialogView);
	}

	public void dismiss() {
		// Does nothing when the dialog is not showing, so it is harmless to call twice.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	public void setContentView(View view) {
		// A ScrollView takes only one direct child, so the old content is removed before the new
		// view is added.
		contentLay.removeAllViews();
		contentLay.addView(view);
	}

	public void setMessage(String message) {
		contentMsg = (TextView) dialogView.findViewById(R.id.dialog_content);
		contentMsg.setText(message);
		contentMsg.setVisibility(View.VISIBLE);
	}

	public void setTitle(String text) {
		titleLay = (LinearLayout) dialogView
				.findViewById(R.id.dialog_title_lay);
		title = (TextView) dialogView.findViewById(R.id.dialog_title);
		titleLay.setVisibility(View.VISIBLE);
		title.setText(text);
	}

	public void setOnPositiveButton(String text, View.OnClickListener listener) {
		// Positive maps to the left button, negative to the right and neutral to the middle. Each
		// setter also shows the shared button row.
		bottomLay.setVisibility(View.VISIBLE);
		leftBtn = (Button) dialogView.findViewById(R.id.dialog_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText(text);
		leftBtn.setOnClickListener(listener);
	}

	public void setOnNegativeButton(String text, View.OnClickListener listener) {
		bottomLay.setVisibility(View.VISIBLE);
		rightBtn = (Button) dialogView.findViewById(R.id.dialog_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(text);
		rightBtn.setOnClickListener(listener);
	}

	public void setOnNeutralButton(String text, View.OnClickListener listener) {
		bottomLay.setVisibility(View.VISIBLE);
		midBtn = (Button) dialogView.findViewById(R.id.dialog_mid_btn);
		midBtn.setVisibility(View.VISIBLE);
		midBtn.setText(text);
		midBtn.setOnClickListener(listener);
	}
}
