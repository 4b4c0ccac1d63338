/*
 * A list-row view for stock entry that inflates item_storage into itself and exposes the row's
 * checkbox, spec label and count field through getters and setters. The spec id is kept in the
 * spec label's tag alongside the displayed text, so setSpecId must be called before getSpecId.
 */
package com.quabevia.ict.xsgj.standard.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.activity.R;

public class StorageItem extends LinearLayout{	
	
	private CheckBox chkProduct;
	private TextView txtSpec;
	private EditText txtCount;	
	
	/**
	 * Passes null attributes so that code-created and XML-inflated rows share one setup path.
	 */
	public StorageItem(Context context) {
		this(context, null);
	}

	public StorageItem(Context context,AttributeSet attrs){
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.item_storage, this, true);
		
		chkProduct = (CheckBox)findViewById(R.id.chkitem_kc);
		txtSpec = (TextView)findViewById(R.id.txtspec_kc);
		txtCount = (EditText)findViewById(R.id.txtcount_kc);
		
		// Forces the spec text to black, whatever colour the layout sets.
		txtSpec.setTextColor(Color.rgb(0, 0, 0));
	}
	
	/**
	 * 设置Spec的tag属性，保存品规的Id
	 * @param Id
	 */
	public void setSpecId(String Id)
	{
		txtSpec.setTag(Id);
	}
	public String getSpecId()
	{
		// Throws NullPointerException if setSpecId has not been called, because the tag is then
		// null.
		return txtSpec.getTag().toString();
	}
	
	/**
	 * 品规
	 * @param Text
	 */
	public void setSpecText(String Text)
	{
		txtSpec.setText(Text);
	}
	public String getSpecText()
	{
		return txtSpec.getText().toString();
	}
	/**
	 * 库存数量
	 * @param Text
	 */
	public void setCountText(String Text)
	{
		txtCount.setText(Text);
	}
	public String getCountText()
	{
		// Returns the raw entered text, which is empty when nothing was typed; it is not parsed or
		// checked as a number.
		return txtCount.getText().toString();
	}
	
	
	public boolean isCheck()
	{
		return chkProduct.isChecked();
	}
	/**
	 * 设置复选框的勾选状态
	 * @param checked
	 */
	public void setChecked(boolean checked)
	{
		chkProduct.setChecked(checked);
	}
	
	/**
	 * 设置整个item的背景色
	 * @param color
	 */
	public void setBGColor(int color)
	{
		setBackgroundColor(color);
	}	
	
}
