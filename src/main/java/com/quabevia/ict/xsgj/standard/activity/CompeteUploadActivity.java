/*
 * Collects a store name, a competitor name and details, and once all three are non-empty hands
 * them in one bundle to CompetePhotoUploadActivity, closing this screen so the photo step takes
 * its place.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("HandlerLeak")
public class CompeteUploadActivity extends Activity{
	
	private ImageButton btn_back;
	private TextView title_name;
	private Button btnSubmit;
	
	private EditText storename;
	private EditText competing_name;
	private EditText details;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compete_upload_activity);
		
		btn_back=(ImageButton)findViewById(R.id.btn_back);
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText(this.getResources().getString(R.string.compete_upload));
		btnSubmit=(Button)findViewById(R.id.btnSubmit);
		
		storename=(EditText)findViewById(R.id.storename);
		competing_name=(EditText)findViewById(R.id.competing_name);
		details=(EditText)findViewById(R.id.details);
		
		// Back only finishes the activity; nothing typed into the three fields is kept.
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CompeteUploadActivity.this.finish();
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only the exact empty string is rejected, so a field holding just spaces passes
				// the check and is sent as typed.
				if("".equals(storename.getText().toString())||"".equals(competing_name.getText().toString())
						||"".equals(details.getText().toString())){
					Toast.makeText(CompeteUploadActivity.this, "请填写数据完整", Toast.LENGTH_LONG).show();
					return ;
				}else{
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("store_name", storename.getText().toString());
					bundle.putString("compete_name", competing_name.getText().toString());
					bundle.putString("compete_details", details.getText().toString());
					// The extra "flag" with value "compete" travels alongside the three texts
					// under fixed keys, which the receiving activity has to read by these same
					// names.
					bundle.putString("flag", "compete");
					intent.putExtras(bundle);
					intent.setClass(CompeteUploadActivity.this, CompetePhotoUploadActivity.class);
					startActivity(intent);
					// Finishing right after startActivity removes this form from the back stack,
					// so pressing back from the photo step does not return here.
					CompeteUploadActivity.this.finish();
				}
			}
		});
		
		
	}
}
