/*
 * Menu screen whose two entries both open StaffSelectActivity, differing only in the flag extra
 * they pass: "a" for create_locating and "b" for create_history_location. The back button just
 * closes the screen.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("HandlerLeak")
public class LocateActivity extends Activity{
    private TextView title_name;
	private ImageButton btn_back;
	private LinearLayout create_locating,create_history_location;
	
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locate_activity);
        
        findViews();
	}
	   
    private void findViews() {
    	 // Runs once from onCreate after setContentView, since the view lookups need the layout
    	 // loaded; it also wires all three click handlers.
    	 btn_back = (ImageButton)findViewById(R.id.btn_back);
         title_name = (TextView)findViewById(R.id.title_name);
         title_name.setText(this.getResources().getString(R.string.menu_locate));
         create_locating			=	(LinearLayout) findViewById(R.id.create_locating);
         create_history_location	=	(LinearLayout) findViewById(R.id.create_history_location);
         
         btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocateActivity.this.finish();
			}
		});
         
         create_locating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();  
				Intent intent = new Intent();  
				// Flag "a" is the only thing that sets this entry apart from the history entry
				// below, which passes "b" to the same StaffSelectActivity.
				bundle.putString("flag", "a");
				intent.setClass(LocateActivity.this, StaffSelectActivity.class);  
				intent.putExtras(bundle);
				LocateActivity.this.startActivity(intent);
			}
		});
         
         create_history_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();  
				Intent intent = new Intent();  
				bundle.putString("flag", "b");
				intent.setClass(LocateActivity.this, StaffSelectActivity.class);  
				intent.putExtras(bundle);
				LocateActivity.this.startActivity(intent);
			}
		});
    }

	
}
