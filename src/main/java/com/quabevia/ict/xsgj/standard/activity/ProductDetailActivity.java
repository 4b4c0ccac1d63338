package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 类描述 产品信息类界面
 */
@SuppressLint("HandlerLeak")
public class ProductDetailActivity extends Activity{
	
	private ImageButton btn_back;
	private TextView title_name;
	private TextView product_name,txt_big_catalog,txt_small_catalog,txt_product_standard,txt_price,txt_unit;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_find_product);
		
		this.getIntent().getExtras();
		
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText(this.getResources().getString(R.string.product_detail));
		
		product_name = (TextView)findViewById(R.id.product_name);
		txt_big_catalog = (TextView)findViewById(R.id.txt_big_catalog);
		txt_small_catalog = (TextView)findViewById(R.id.txt_small_catalog);
		txt_product_standard = (TextView)findViewById(R.id.txt_product_standard);
		txt_price = (TextView)findViewById(R.id.txt_price);
		txt_unit = (TextView)findViewById(R.id.txt_unit);
		// "info" holds one entry per spec, joined by ';', each of at least five '&'-separated fields
		// in the order big catalog, small catalog, standard, price, unit, for example
		// "A&B&500g&12.5&box;A&B&1L&20&box". The catalogs come from the first entry; the standard,
		// price and unit of every entry show one line each. split keeps trailing empty fields, so
		// an empty unit still gives its field.
		String [] entries = (this.getIntent().getExtras().getString("info")).split(";");
		String [] cols = entries[0].split("&", -1);
		for (int i = 1; i < entries.length; i++) {
			String [] more = entries[i].split("&", -1);
			cols[2] += "\n" + more[2];
			cols[3] += "\n" + more[3];
			cols[4] += "\n" + more[4];
		}
		
		// product_name comes as its own extra, separate from the "info" fields.
		product_name.setText(this.getIntent().getExtras().getString("product_name"));
		txt_big_catalog.setText(cols[0]);
		txt_small_catalog.setText(cols[1]);
		txt_product_standard.setText(cols[2]);
		txt_price.setText(cols[3]);
		txt_unit.setText(cols[4]);
		
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductDetailActivity.this.finish();
			}
		});
	}
}
