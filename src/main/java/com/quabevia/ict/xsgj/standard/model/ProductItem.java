/*
 * A compound view for one product line that inflates item_product into itself. It exposes a
 * checkbox, a spec label, editable count and price fields, and a unit label, all as strings. The
 * spec id is not a field: it is stored as the tag of the spec TextView. Getters read the current
 * widget state, so they return whatever the user typed, unparsed.
 */
package com.quabevia.ict.xsgj.standard.model;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.activity.R;

/**
 * 产品项
 */
public class ProductItem extends LinearLayout
{
	private CheckBox			chkProduct;
	private TextView			txtSpec;
	private EditText			txtCount;
	private EditText			txtPrice;
	private TextView			txtUnit;

	public ProductItem(Context context)
	{
		// Delegates with a null attribute set, so code-built and layout-built items both run the
		// same inflation.
		this(context, null);
	}

	public ProductItem(Context context, AttributeSet set)
	{
		super(context, set);

		LayoutInflater inflator=LayoutInflater.from(context);
		// Passing true attaches the layout's views as children of this LinearLayout, so the
		// findViewById calls below search this view.
		inflator.inflate(R.layout.item_product, this,true);
		chkProduct=(CheckBox) findViewById(R.id.chkitem);
		txtSpec=(TextView) findViewById(R.id.txtspec);
		txtCount=(EditText) findViewById(R.id.txtcount);
		txtPrice=(EditText) findViewById(R.id.txtprice);
		txtUnit=(TextView) findViewById(R.id.txtunit);
		
		// Forces the spec text to black, overriding whatever colour the layout gives it.
		txtSpec.setTextColor(Color.rgb(0, 0, 0));
	}

	public void setSpecId(String id)
	{
		txtSpec.setTag(id);
	}

	public String getSpecId()
	{
		// setSpecId must be called first: a view's tag starts as null, and calling toString on it
		// throws a NullPointerException.
		return txtSpec.getTag().toString();
	}

	public void setSpecText(String text)
	{
		txtSpec.setText(text);
	}

	public String getSpecText()
	{
		return txtSpec.getText().toString();
	}

	public void setCountText(String text)
	{
		txtCount.setText(text);
	}

	public String getCountText()
	{
		// Returns the typed text as is, which can be empty or non-numeric.
		return txtCount.getText().toString();
	}

	public void setPriceText(String text)
	{
		txtPrice.setText(text);
	}

	public String getPriceText()
	{
		return txtPrice.getText().toString();
	}

	public void setUnitText(String text)
	{
		txtUnit.setText(text);
	}

	public String getUnitText()
	{
		return txtUnit.getText().toString();
	}

	public void setChecked(boolean value)
	{
		chkProduct.setChecked(value);
	}

	public boolean isCheck()
	{
		// Reflects the checkbox's current state, whether it was set by setChecked or by the user.
		return chkProduct.isChecked();
	}

	public void setBGColor(int color)
	{
		// Colours this whole item, not just one child view.
		setBackgroundColor(color);
	}
}
