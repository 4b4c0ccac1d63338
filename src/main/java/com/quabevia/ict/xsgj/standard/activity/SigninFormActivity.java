/*
 * Shows a sign-in report that was fetched elsewhere. The JSON text in "strRet" holds an array
 * named "gettimecardlog"; each object in it is copied into a map of four string fields and handed
 * to SigninFormAdapter.
 */
package com.quabevia.ict.xsgj.standard.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.adapter.SigninFormAdapter;
import com.quabevia.ict.xsgj.standard.util.Constant;

/**
 * The sign-in report: one row per sign-in in the gettimecardlog answer passed in through the
 * "strRet" extra, under the "query_time" extra.
 */
public class SigninFormActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_signin_activity);
		Bundle intent_bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.title_name)).setText(getResources().getString(R.string.signin_form));
		((TextView) findViewById(R.id.txt_query_time)).setText(intent_bundle.getString("query_time"));

		List<HashMap<String, Object>> list_signin = new ArrayList<HashMap<String, Object>>();
		try {
			JSONArray rows = new JSONObject(intent_bundle.getString("strRet")).getJSONArray("gettimecardlog");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				HashMap<String, Object> hashmap = new HashMap<String, Object>();
				// getString throws when a key is missing, which stops the whole loop; rows read
				// before that point are still shown.
				for (String key : new String[] { "name", "phonenum", "time", "describe" }) {
					hashmap.put(key, row.getString(key));
				}
				list_signin.add(hashmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView listview_signin = (ListView) findViewById(R.id.listview_signin);
		listview_signin.setAdapter(new SigninFormAdapter(this, list_signin));
		listview_signin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped row's position in the static Constant.SELECTED, which any
				// other code reading that field will see.
				Constant.SELECTED = position;
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
