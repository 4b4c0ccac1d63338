/*
 * Shows one customer's details, read from the launching Intent's extras under the keys that
 * CustomerFindActivity writes, and offers back and update buttons. The update button hands the
 * same extras to CustomerUpdateActivity, including cust_id, which this screen does not display. It
 * then closes this screen.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

//客户详情Activity
@SuppressLint("HandlerLeak")
public class CustomerDetailActivity extends Activity {
	private TextView title_name;
	private ImageButton btn_back;
	private Button btn_update;
	private TextView customer_name, txt_phone, txt_address_detail, txt_region,
			txt_grade, txt_state, txt_employee_name, txt_linkman,
			txt_linkaddr, txt_size;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_find_customer);
		// Extras are read once here; the keys must match those the list screen puts, and a missing
		// key leaves its TextView empty.
		Bundle bundle = this.getIntent().getExtras();
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_update = (Button) this.findViewById(R.id.btn_update);
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name
				.setText(getResources().getString(R.string.detail_customer));
		customer_name = (TextView) this.findViewById(R.id.customer_name);
		txt_phone = (TextView) this.findViewById(R.id.txt_phone);
		txt_address_detail = (TextView) this
				.findViewById(R.id.txt_address_detail);
		txt_region = (TextView) this.findViewById(R.id.txt_region);
		txt_grade = (TextView) this.findViewById(R.id.txt_grade);
		txt_state = (TextView) this.findViewById(R.id.txt_state);
		txt_employee_name = (TextView) this.findViewById(R.id.txt_employee_name);
		txt_linkman = (TextView) this.findViewById(R.id.txt_linkman);
		txt_size = (TextView) this.findViewById(R.id.txt_size);
		txt_linkaddr = (TextView) this.findViewById(R.id.txt_linkaddr);
		customer_name.setText(bundle.getString("cust_name"));
		txt_phone.setText(bundle.getString("link_phone"));
		txt_address_detail.setText(bundle.getString("cust_addr"));
		txt_region.setText(bundle.getString("region_name"));
		txt_grade.setText(bundle.getString("cust_grade_name"));
		txt_state.setText(bundle.getString("state"));
		txt_employee_name.setText(bundle.getString("employee_name"));
		txt_linkman.setText(bundle.getString("link_man"));
		txt_size.setText(bundle.getString("cust_size"));
		txt_linkaddr.setText(bundle.getString("link_addr"));
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerDetailActivity.this.finish();
			}
		});

		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Forwards the original extras unchanged rather than rebuilding them, so the
				// update screen gets every key this one received.
				intent.putExtras(CustomerDetailActivity.this.getIntent()
						.getExtras());
				intent.setClass(CustomerDetailActivity.this,
						CustomerUpdateActivity.class);
				startActivity(intent);
				// Finishing here removes the detail screen from the back stack, so leaving the
				// update screen returns to whatever opened this one.
				CustomerDetailActivity.this.finish();
			}
		});
	}
}
