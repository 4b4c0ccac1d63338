/*
 * Exercises the report screens. Each report is run from the report menu's tile through the date
 * screen, and the resulting report screen is then read row by row. Further tests feed a sales
 * screen its XML directly and cover the product query and detail screens. query types only a month
 * when to is null, or a start and an end otherwise, and returns the date screen so the caller can
 * take the report screen it started. cell builds a row through the adapter, so it sees every row's
 * data, while shown counts the rows the laid-out list actually displays; asserting both confirms
 * that all rows are on screen.
 */
package com.quabevia.ict.xsgj.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.StandInTest;

public class ReportTest extends StandInTest {

	/** Runs a report from the report menu's tile over the given range, as the user would. */
	private static DateSelectActivity query(int tile, String from, String to) throws Exception {
		loginAs("13800000001");
		FormQueryActivity menu = Robolectric.setupActivity(FormQueryActivity.class);
		click(menu, tile);
		DateSelectActivity q = next(menu, DateSelectActivity.class);
		Spinner employees = (Spinner) q.findViewById(R.id.locate_selectcompanyemployee);
		// The range is typed only once the employee spinner has entries, since those arrive
		// asynchronously after the screen opens.
		waitFor(() -> employees.getAdapter() != null && employees.getAdapter().getCount() > 0);
		if (to == null) {
			type(q, R.id.et_month, from);
		} else {
			type(q, R.id.et_start_date, from);
			type(q, R.id.et_end_date, to);
		}
		click(q, R.id.ok_button);
		// Peeking leaves the started intent in place, so the caller's next can still take it.
		waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
		return q;
	}

	private static String cell(Activity a, int list, int row, int id) {
		ListView lv = (ListView) a.findViewById(list);
		// Passing null as the convert view makes the adapter build a fresh row, so the value comes
		// from the data at that position even when the row is not laid out.
		View v = lv.getAdapter().getView(row, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int rows(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	/** How many rows the laid-out list shows on the screen. */
	private static int shown(Activity a, int list) {
		// Idling the main looper runs pending layout, so the child count reflects rows actually
		// placed on screen.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) a.findViewById(list)).getChildCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void signinReportListsTheEmployeesSignInsInTheRange() throws Exception {
		SigninFormActivity r = next(query(R.id.create_signin_form, "2026-12-01 00:00", "2026-12-31 23:59"), SigninFormActivity.class);
		// The typed start and end are echoed back in the header, joined by " ~ ".
		assertEquals("2026-12-01 00:00 ~ 2026-12-31 23:59", text(r, R.id.txt_query_time));
		assertEquals(1, rows(r, R.id.listview_signin));
		assertEquals("李明", cell(r, R.id.listview_signin, 0, R.id.name_text));
		assertEquals("2026-12-10 09:05:00", cell(r, R.id.listview_signin, 0, R.id.time_text));
		assertEquals("拜访客户 拜访华联", cell(r, R.id.listview_signin, 0, R.id.describe_text));
	}

	@Test
	public void orderReport() throws Exception {
		OrderFormActivity r = next(query(R.id.create_order_form, "2026-12-01 00:00", "2026-12-31 23:59"), OrderFormActivity.class);
		assertEquals(1, rows(r, R.id.listview_order));
		assertEquals("华联超市", cell(r, R.id.listview_order, 0, R.id.cust_name_text));
		assertEquals("纯净水", cell(r, R.id.listview_order, 0, R.id.product_text));
		assertEquals("100", cell(r, R.id.listview_order, 0, R.id.order_number_text));
		assertEquals("150.00", cell(r, R.id.listview_order, 0, R.id.pricesum_text));
	}

	@Test
	public void inventoryReportForAMonth() throws Exception {
		InventoryFormActivity r = next(query(R.id.create_invl_form, "2026-12", null), InventoryFormActivity.class);
		assertEquals("2026-12", text(r, R.id.txt_query_time));
		assertEquals(2, rows(r, R.id.listview_inventory));
		// Both inventory rows must be visible on the screen, not just present in the adapter.
		assertEquals(2, shown(r, R.id.listview_inventory));
		assertEquals("550ml", cell(r, R.id.listview_inventory, 0, R.id.product_standard_text));
		assertEquals("100", cell(r, R.id.listview_inventory, 0, R.id.delive_number_text));
		// The previous stock is the latest earlier month's (202611), not the last uploaded (202610).
		assertEquals("80", cell(r, R.id.listview_inventory, 0, R.id.ykc_number_text));
		assertEquals("40", cell(r, R.id.listview_inventory, 0, R.id.kc_number_text));
		// The second row carries its own previous stock, 9, rather than the first row's 80.
		assertEquals("9", cell(r, R.id.listview_inventory, 1, R.id.ykc_number_text));
	}

	@Test
	public void salesReportShowsItsRange() throws Exception {
		SalesVolumeFormActivity r = next(query(R.id.create_sale_form, "2026-12-01 00:00", "2026-12-31 23:59"), SalesVolumeFormActivity.class);
		assertEquals("2026-12-01 00:00 ~ 2026-12-31 23:59", text(r, R.id.txt_query_time));
		assertEquals(2, rows(r, R.id.listview_salesvolume));
		assertEquals(2, shown(r, R.id.listview_salesvolume));
		assertEquals("华联超市", cell(r, R.id.listview_salesvolume, 0, R.id.cust_name_text));
		assertEquals("60", cell(r, R.id.listview_salesvolume, 0, R.id.saleNum_text));
		assertEquals("苏果超市", cell(r, R.id.listview_salesvolume, 1, R.id.cust_name_text));
	}

	@Test
	public void salesRowWithAnEmptyFieldShowsNoneNotTheRowBefore() throws Exception {
		// Row 2 has an empty product_name element. The screen must show 无 for it instead of
		// repeating 纯净水 from row 1.
		String xml = "<root><xs><id>1</id><cust_name>华联超市</cust_name><product_name>纯净水</product_name>"
				+ "<product_standard>550ml</product_standard><sale_num>60</sale_num></xs><xs><id>2</id><cust_name>苏果超市</cust_name>"
				+ "<product_name></product_name><product_standard>1L</product_standard><sale_num>5</sale_num></xs></root>";
		// The result XML and the query label go straight in as the strRet and query_time extras,
		// so no login or server round trip is needed.
		SalesVolumeFormActivity r = Robolectric.buildActivity(SalesVolumeFormActivity.class,
				new Intent().putExtra("strRet", xml).putExtra("query_time", "2026-12")).setup().get();
		assertEquals("纯净水", cell(r, R.id.listview_salesvolume, 0, R.id.product_name_text));
		assertEquals("无", cell(r, R.id.listview_salesvolume, 1, R.id.product_name_text));
	}

	/** The product list, reached from the report menu's tile. */
	private static FindProductActivity products() throws Exception {
		loginAs("13800000001");
		FormQueryActivity menu = Robolectric.setupActivity(FormQueryActivity.class);
		click(menu, R.id.create_product_query);
		// Waits until the menu has started a screen before taking the product list.
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return next(menu, FindProductActivity.class);
	}

	@Test
	public void productWithAnEmptyUnitAndAFailedDetailLoad() throws Exception {
		// Adds a second spec for product 2 with an empty unit. Units are joined by a newline, so
		// product 2's existing unit followed by the empty one gives "盒\n".
		Map<String, String> spec = new HashMap<String, String>();
		spec.put("product_id", "2");
		spec.put("standard", "2L");
		spec.put("price", "15");
		spec.put("unit", "");
		server.rows("spec").add(spec);
		FindProductActivity list = products();
		ListView lv = (ListView) list.findViewById(R.id.lv_customer);
		// Position 1 is the second product in the list.
		lv.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals("盒\n", text(next(list, ProductDetailActivity.class), R.id.txt_unit));

		// With the server down, clicking the first product fails to fetch its specs: a toast
		// appears and no new screen is started.
		serverDown();
		lv.performItemClick(null, 0, 0);
		waitFor(() -> "获取产品规格失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void productQueryShowsCatalogsAndEverySpec() throws Exception {
		FindProductActivity list = products();
		ListView lv = (ListView) list.findViewById(R.id.lv_customer);
		assertEquals(3, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		ProductDetailActivity detail = next(list, ProductDetailActivity.class);
		assertEquals("纯净水", text(detail, R.id.product_name));
		assertEquals("饮料", text(detail, R.id.txt_big_catalog));
		assertEquals("瓶装水", text(detail, R.id.txt_small_catalog));
		// Every spec of the first product is listed, one per line and in the same order across
		// standard, price and unit. For example, 550ml pairs with 1.5 and 1.5L pairs with 3.
		assertEquals("550ml\n1.5L", text(detail, R.id.txt_product_standard));
		assertEquals("1.5\n3", text(detail, R.id.txt_price));
		assertEquals("瓶\n瓶", text(detail, R.id.txt_unit));
	}
}
