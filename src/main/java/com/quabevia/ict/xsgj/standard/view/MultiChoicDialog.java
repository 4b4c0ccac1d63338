package com.quabevia.ict.xsgj.standard.view;

import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list of items to tick, with OK and cancel; the ticks are kept in the array it was given.
 */
public class MultiChoicDialog {
	private final AlertDialog.Builder builder;
	private final boolean[] selectItem;

	public MultiChoicDialog(Context context, List<String> items, boolean[] checked) {
		selectItem = checked;
		builder = new AlertDialog.Builder(context).setMultiChoiceItems(items.toArray(new String[items.size()]),
				checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						selectItem[which] = isChecked;
					}
				}).setNegativeButton("取消", null);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setOnOKButtonListener(DialogInterface.OnClickListener listener) {
		builder.setPositiveButton("确定", listener);
	}

	public boolean[] getSelectItem() {
		return selectItem;
	}

	public void show() {
		builder.show();
	}
}
