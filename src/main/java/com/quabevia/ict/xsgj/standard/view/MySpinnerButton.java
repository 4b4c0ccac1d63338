/*
 * Button subclass that only passes the three standard view constructors through; the drop-down
 * popup uses its width to size the list.
 */
package com.quabevia.ict.xsgj.standard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MySpinnerButton extends Button {

	public MySpinnerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MySpinnerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySpinnerButton(Context context) {
		super(context);
	}
}
