/*
 * Shows one page of up to five company notices passed in through the launching Intent's extras,
 * and opens a detail screen for the notice whose title row is tapped. onCreate runs a fixed order:
 * LoadDatas picks a background and copies the page's notices into arrayList, findViews binds the
 * views, sets the title button and attaches the tap handlers, and SetDatas writes titles and dates
 * into the rows and decides which rows respond to taps. arrayList is the state all three steps
 * share, and title row k shows and opens arrayList entry k. The page label is set last from
 * current_page and page.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expects the extras random (int), name, current_page, page, last_page_count and, for each notice,
 * id, notice_title, content, fj and create_date_time, each suffixed with the notice's overall
 * index across all pages.
 */
public class CompanyNoticeListActivity extends Activity {
	private LinearLayout img_content;
	/**
	 * Odd-numbered views are the clickable title rows and each even-numbered view holds the date
	 * of the title just before it, so txt_2 belongs to txt_1 and txt_10 to txt_9.
	 */
	private TextView txt_1, txt_2, txt_3, txt_4, txt_5, txt_6, txt_7, txt_8,
			txt_9, txt_10;
	private TextView txt_page;
	private Button btn_title_name;
	private String title_name;
	/**
	 * current_page, page and last_page_count stay as the extras' strings and are parsed where
	 * used, so each must be a decimal integer or Integer.parseInt throws.
	 */
	private String current_page;
	private String page;
	private String last_page_count;
	/**
	 * The notices of the shown page only, in row order; each map holds the keys id, notice_title,
	 * content, fj and create_date_time.
	 */
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_notice_list);
		// Must be bound before LoadDatas, which sets this view's background.
		img_content = (LinearLayout) findViewById(R.id.img_content);
		LoadDatas();
		// findViews must follow LoadDatas because it writes title_name into the button, and
		// SetDatas must follow findViews because it uses the row views and undoes the clickability
		// the listeners set.
		findViews();
		SetDatas();
		// current_page is zero-based, so current_page "0" with page "4" shows "1 / 4".
		txt_page.setText((Integer.parseInt(current_page) + 1) + " / " + page);
	}

	private void LoadDatas() {
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt gives 0 when "random" is absent, so a missing value and any value outside
		// 0 to 4 both end on img_content1.
		int random = bundle.getInt("random");
		switch (random) {
		case 0:
			img_content.setBackgroundResource(R.drawable.img_content1);
			break;
		case 1:
			img_content.setBackgroundResource(R.drawable.img_content2);
			break;
		case 2:
			img_content.setBackgroundResource(R.drawable.img_content3);
			break;
		case 3:
			img_content.setBackgroundResource(R.drawable.img_content4);
			break;
		case 4:
			img_content.setBackgroundResource(R.drawable.img_content5);
			break;
		default:
			img_content.setBackgroundResource(R.drawable.img_content1);
			break;
		}
		title_name = bundle.getString("name");
		current_page = bundle.getString("current_page");
		page = bundle.getString("page");
		last_page_count = bundle.getString("last_page_count");
		// The last page (current_page is zero-based) reads only the last_page_count items left;
		// every other page, and a full last page (count "0"), reads 5.
		if (String.valueOf(Integer.parseInt(current_page) + 1).equals(page)
				&& Integer.parseInt(last_page_count) > 0) {
			// For page "3", current_page "2" and last_page_count "2", the condition holds and this
			// loop reads overall indexes 10 and 11.
			for (int i = 0; i < Integer.parseInt(last_page_count); i++) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// Keys join the field name with the overall index current_page * 5 + i, so page
				// index 2, item 3 reads "id13"; a key that is absent gives null, which is stored
				// as the map value.
				String id = bundle.getString("id"
						+ (Integer.parseInt(current_page) * 5 + i));
				String notice_title = bundle.getString("notice_title"
						+ (Integer.parseInt(current_page) * 5 + i));
				String content = bundle.getString("content"
						+ (Integer.parseInt(current_page) * 5 + i));
				String fj = bundle.getString("fj"
						+ (Integer.parseInt(current_page) * 5 + i));
				String create_date_time = bundle
						.getString("create_date_time"
								+ (Integer.parseInt(current_page) * 5 + i));
				hashMap.put("id", id);
				hashMap.put("notice_title", notice_title);
				hashMap.put("content", content);
				hashMap.put("fj", fj);
				hashMap.put("create_date_time", create_date_time);
				arrayList.add(hashMap);
			}
		} else {
			// On a non-last page the indexes run from current_page * 5 to current_page * 5 + 4, so
			// page index 1 reads items 5 to 9.
			for (int i = 0; i < 5; i++) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				String id = bundle.getString("id"
						+ (Integer.parseInt(current_page) * 5 + i));
				String notice_title = bundle.getString("notice_title"
						+ (Integer.parseInt(current_page) * 5 + i));
				String content = bundle.getString("content"
						+ (Integer.parseInt(current_page) * 5 + i));
				String fj = bundle.getString("fj"
						+ (Integer.parseInt(current_page) * 5 + i));
				String create_date_time = bundle.getString("create_date_time"
						+ (Integer.parseInt(current_page) * 5 + i));
				hashMap.put("id", id);
				hashMap.put("notice_title", notice_title);
				hashMap.put("content", content);
				hashMap.put("fj", fj);
				hashMap.put("create_date_time", create_date_time);
				arrayList.add(hashMap);
			}
		}
	}

	private void findViews() {
		txt_1 = (TextView) findViewById(R.id.txt_1);
		txt_3 = (TextView) findViewById(R.id.txt_3);
		txt_5 = (TextView) findViewById(R.id.txt_5);
		txt_7 = (TextView) findViewById(R.id.txt_7);
		txt_9 = (TextView) findViewById(R.id.txt_9);
		txt_2 = (TextView) findViewById(R.id.txt_2);
		txt_4 = (TextView) findViewById(R.id.txt_4);
		txt_6 = (TextView) findViewById(R.id.txt_6);
		txt_8 = (TextView) findViewById(R.id.txt_8);
		txt_10 = (TextView) findViewById(R.id.txt_10);
		txt_page = (TextView) findViewById(R.id.txt_page);

		btn_title_name = (Button) findViewById(R.id.btn_title_name);
		btn_title_name.setText(title_name);

		// The listener is attached whether or not row 0 exists; SetDatas makes the rows past
		// arrayList's size unclickable, so a tap there never reaches arrayList.get.
		txt_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Greys the tapped title before leaving; nothing in this class sets the color
				// back.
				txt_1.setTextColor(getResources().getColor(R.color.darkgray));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Only notice_title, content, fj and create_date_time are forwarded, under the
				// same keys they have in the map.
				bundle.putString("notice_title", arrayList.get(0).get(
						"notice_title"));
				bundle.putString("content", arrayList.get(0).get("content"));
				bundle.putString("fj", arrayList.get(0).get("fj"));
				bundle.putString("create_date_time", arrayList.get(0).get(
						"create_date_time"));
				intent.putExtras(bundle);
				intent.setClass(CompanyNoticeListActivity.this,
						CompanyNoticeDetailActivity.class);
				startActivity(intent);
			}
		});
		// Second title row, so it reads arrayList entry 1; the handlers below follow the same
		// pattern for entries 2, 3 and 4.
		txt_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_3.setTextColor(getResources().getColor(R.color.darkgray));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("notice_title", arrayList.get(1).get(
						"notice_title"));
				bundle.putString("content", arrayList.get(1).get("content"));
				bundle.putString("fj", arrayList.get(1).get("fj"));
				bundle.putString("create_date_time", arrayList.get(1).get(
						"create_date_time"));
				intent.putExtras(bundle);
				intent.setClass(CompanyNoticeListActivity.this,
						CompanyNoticeDetailActivity.class);
				startActivity(intent);
			}
		});
		txt_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_5.setTextColor(getResources().getColor(R.color.darkgray));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("notice_title", arrayList.get(2).get(
						"notice_title"));
				bundle.putString("content", arrayList.get(2).get("content"));
				bundle.putString("fj", arrayList.get(2).get("fj"));
				bundle.putString("create_date_time", arrayList.get(2).get(
						"create_date_time"));
				intent.putExtras(bundle);
				intent.setClass(CompanyNoticeListActivity.this,
						CompanyNoticeDetailActivity.class);
				startActivity(intent);
			}
		});
		txt_7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_7.setTextColor(getResources().getColor(R.color.darkgray));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("notice_title", arrayList.get(3).get(
						"notice_title"));
				bundle.putString("content", arrayList.get(3).get("content"));
				bundle.putString("fj", arrayList.get(3).get("fj"));
				bundle.putString("create_date_time", arrayList.get(3).get(
						"create_date_time"));
				intent.putExtras(bundle);
				intent.setClass(CompanyNoticeListActivity.this,
						CompanyNoticeDetailActivity.class);
				startActivity(intent);
			}
		});
		// Last title row; it can only be tapped when SetDatas found five notices.
		txt_9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_9.setTextColor(getResources().getColor(R.color.darkgray));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("notice_title", arrayList.get(4).get(
						"notice_title"));
				bundle.putString("content", arrayList.get(4).get("content"));
				bundle.putString("fj", arrayList.get(4).get("fj"));
				bundle.putString("create_date_time", arrayList.get(4).get(
						"create_date_time"));
				intent.putExtras(bundle);
				intent.setClass(CompanyNoticeListActivity.this,
						CompanyNoticeDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Only the first arrayList.size() rows are filled and marked clickable and focusable. The
	 * remaining rows keep the layout's own text and are not clickable. A size of 0, or more than
	 * 5, fills nothing.
	 */
	private void SetDatas() {
		// setOnClickListener in findViews made every title row clickable, so this reset must run
		// after it; otherwise tapping a row with no notice behind it would reach arrayList.get
		// with an index past the end.
		for (TextView row : new TextView[] { txt_1, txt_3, txt_5, txt_7, txt_9 }) {
			row.setClickable(false);
		}
		// Each case fills rows 0 to size - 1; with a size of 3, txt_1 to txt_6 get titles and
		// dates while txt_7 to txt_10 keep the layout's text and txt_7 and txt_9 stay unclickable.
		switch (arrayList.size()) {
		case 1:
			txt_1.setClickable(true);
			// Focusable as well as clickable, so a filled row can also be reached and chosen
			// without touch input.
			txt_1.setFocusable(true);
			txt_1.setText(arrayList.get(0).get("notice_title"));
			txt_2.setText(arrayList.get(0).get("create_date_time"));
			break;
		case 2:
			txt_1.setClickable(true);
			txt_1.setFocusable(true);
			txt_3.setClickable(true);
			txt_3.setFocusable(true);
			txt_1.setText(arrayList.get(0).get("notice_title"));
			txt_2.setText(arrayList.get(0).get("create_date_time"));
			txt_3.setText(arrayList.get(1).get("notice_title"));
			txt_4.setText(arrayList.get(1).get("create_date_time"));
			break;
		case 3:
			txt_1.setClickable(true);
			txt_1.setFocusable(true);
			txt_3.setClickable(true);
			txt_3.setFocusable(true);
			txt_5.setClickable(true);
			txt_5.setFocusable(true);
			txt_1.setText(arrayList.get(0).get("notice_title"));
			txt_2.setText(arrayList.get(0).get("create_date_time"));
			txt_3.setText(arrayList.get(1).get("notice_title"));
			txt_4.setText(arrayList.get(1).get("create_date_time"));
			txt_5.setText(arrayList.get(2).get("notice_title"));
			txt_6.setText(arrayList.get(2).get("create_date_time"));
			break;
		case 4:
			txt_1.setClickable(true);
			txt_1.setFocusable(true);
			txt_3.setClickable(true);
			txt_3.setFocusable(true);
			txt_5.setClickable(true);
			txt_5.setFocusable(true);
			txt_7.setClickable(true);
			txt_7.setFocusable(true);
			txt_1.setText(arrayList.get(0).get("notice_title"));
			txt_2.setText(arrayList.get(0).get("create_date_time"));
			txt_3.setText(arrayList.get(1).get("notice_title"));
			txt_4.setText(arrayList.get(1).get("create_date_time"));
			txt_5.setText(arrayList.get(2).get("notice_title"));
			txt_6.setText(arrayList.get(2).get("create_date_time"));
			txt_7.setText(arrayList.get(3).get("notice_title"));
			txt_8.setText(arrayList.get(3).get("create_date_time"));
			break;
		// A full page, which LoadDatas builds for every non-last page and for a last page whose
		// last_page_count is "0" or exactly 5.
		case 5:
			txt_1.setClickable(true);
			txt_1.setFocusable(true);
			txt_3.setClickable(true);
			txt_3.setFocusable(true);
			txt_5.setClickable(true);
			txt_5.setFocusable(true);
			txt_7.setClickable(true);
			txt_7.setFocusable(true);
			txt_9.setClickable(true);
			txt_9.setFocusable(true);
			txt_1.setText(arrayList.get(0).get("notice_title"));
			txt_2.setText(arrayList.get(0).get("create_date_time"));
			txt_3.setText(arrayList.get(1).get("notice_title"));
			txt_4.setText(arrayList.get(1).get("create_date_time"));
			txt_5.setText(arrayList.get(2).get("notice_title"));
			txt_6.setText(arrayList.get(2).get("create_date_time"));
			txt_7.setText(arrayList.get(3).get("notice_title"));
			txt_8.setText(arrayList.get(3).get("create_date_time"));
			txt_9.setText(arrayList.get(4).get("notice_title"));
			txt_10.setText(arrayList.get(4).get("create_date_time"));
			break;
		// Reached for an empty arrayList, such as a last page with no stored notices, and for more
		// than five entries when last_page_count exceeds 5; every title row then stays
		// unclickable.
		default:
			break;
		}
	}
}
