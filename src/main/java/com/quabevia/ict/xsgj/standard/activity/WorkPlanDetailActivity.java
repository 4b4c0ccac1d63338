/*
 * Shows one work log's title, content and upload time, read from the extras that
 * WorkPlanFindActivity's item click sets; the upload_man extra it also receives is not displayed.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class WorkPlanDetailActivity extends Activity {

	private Button btn_title_name;
	private TextView txt_title;
	private TextView txt_content;
	private TextView txt_time;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workplan_find_detail);
		
		// getExtras returns null for an intent without extras, so this screen has to be started
		// with them.
		Bundle bundle = getIntent().getExtras();
		
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_content = (TextView)findViewById(R.id.txt_content);
		txt_time = (TextView)findViewById(R.id.txt_time);
		btn_title_name = (Button)findViewById(R.id.btn_title_name);
		btn_title_name.setText("日志详情");
		
		txt_title.setText(bundle.getString("title"));
		txt_content.setText(bundle.getString("content"));
		txt_time.setText(bundle.getString("upload_time"));
	}
}
