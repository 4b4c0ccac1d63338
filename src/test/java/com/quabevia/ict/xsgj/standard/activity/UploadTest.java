/*
 * Covers the data upload flows. Order, sales, guide and inventory uploads go from the upload menu
 * through the store and product picker, while competitor and promotion reports go through a text
 * screen and then a photo screen. pick logs in, chooses the store and products through tap, and
 * returns the upload screen after checking its cust_id and productIds extras. rows then collects
 * that screen's per-spec row views, so a test can set counts and ticks before pressing OK. Each
 * test checks the rows the server recorded, and the server-down tests check the toasts and that no
 * screen moves on.
 */
package com.quabevia.ict.xsgj.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.quabevia.ict.xsgj.standard.StandInTest;
import com.quabevia.ict.xsgj.standard.model.ProductItem;
import com.quabevia.ict.xsgj.standard.util.StorageItem;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends StandInTest {

	/** Taps a product in the category tree: groups are 果汁 (橙汁) and 瓶装水 (纯净水). */
	private static void tap(ExpandableListView el, int group, int child) throws Exception {
		// A child has a flat list position only while its group is expanded, so the group is
		// opened first and pending work is given a turn.
		el.expandGroup(group);
		waitFor(() -> true);
		int flat = el.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// The click passes a freshly built child view, its flat position and the child index as
		// the id, the way a user tap would arrive.
		el.performItemClick(el.getExpandableListAdapter().getChildView(group, child, false, null, el), flat, child);
	}

	/**
	 * From the upload menu's tile to the store and product picker: picks 华联超市, ticks 纯净水,
	 * ticks and unticks 橙汁, and goes on to the upload screen of that kind.
	 */
	private static <T extends Activity> T pick(int tile, Class<T> upload) throws Exception {
		loginAs("13800000001");
		DataUploadActivity menu = Robolectric.setupActivity(DataUploadActivity.class);
		click(menu, tile);
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		ProductSelectUploadActivity select = next(menu, ProductSelectUploadActivity.class);
		type(select, R.id.autoCompleteTextView, "华联超市");
		ExpandableListView el = (ExpandableListView) select.findViewById(R.id.el_1);
		// Group 1 child 0 is ticked, and group 0 child 0 is tapped twice, which ticks and then
		// unticks it. Only product 1 remains, so productIds becomes "1," with its trailing comma.
		tap(el, 1, 0);
		tap(el, 0, 0);
		tap(el, 0, 0);
		click(select, R.id.btnOK);
		T screen = next(select, upload);
		assertEquals("1", screen.getIntent().getStringExtra("cust_id"));
		assertEquals("1,", screen.getIntent().getStringExtra("productIds"));
		return screen;
	}

	private static <V extends View> List<V> rows(Activity a, int list, Class<V> type) throws Exception {
		ViewGroup group = (ViewGroup) a.findViewById(list);
		// Spec rows are added asynchronously. Only children of the wanted row class are kept, so
		// other children of the list container are skipped.
		waitFor(() -> group.getChildCount() > 0);
		List<V> rows = new ArrayList<V>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				rows.add(type.cast(group.getChildAt(i)));
			}
		}
		return rows;
	}

	@Test
	public void orderUploadOfTheTickedProductOnly() throws Exception {
		int before = server.rows("order").size();
		OrderDataUploadActivity order = pick(R.id.create_order_upload, OrderDataUploadActivity.class);
		List<ProductItem> specs = rows(order, R.id.orderList, ProductItem.class);
		// Product 1 has two specs. The first gets a count of 12 and the second is unticked, so
		// exactly one order row is added, at index before.
		assertEquals(2, specs.size());
		specs.get(0).setCountText("12");
		specs.get(1).setChecked(false);
		click(order, R.id.btnOK);
		waitFor(() -> "上报成功".equals(dialogMessage()));
		assertEquals(before + 1, server.rows("order").size());
		Map<String, String> row = server.rows("order").get(before);
		assertEquals("1", row.get("product_id"));
		assertEquals("550ml", row.get("standard"));
		assertEquals("12", row.get("count"));
		assertEquals("1.5", row.get("price"));
	}

	@Test
	public void salesAndGuideUploads() throws Exception {
		// Sales and guide uploads share the sale table and the same flow; they differ only in
		// up_type, which is "b" for guide and empty for sales.
		for (int tile : new int[] { R.id.create_sales_upload, R.id.create_guide_upload }) {
			int before = server.rows("sale").size();
			Activity a = tile == R.id.create_sales_upload ? pick(tile, SalesDataUploadActivity.class)
					: pick(tile, GuideDataUploadActivity.class);
			List<ProductItem> specs = rows(a, R.id.xsList, ProductItem.class);
			// Here the second spec, 1.5L, gets the count and the first is unticked.
			specs.get(1).setCountText("7");
			specs.get(0).setChecked(false);
			type(a, R.id.report_date_xs, "2026-12-15");
			click(a, R.id.btnOK_xs);
			waitFor(() -> "上报成功".equals(dialogMessage()));
			pressDialog(R.id.dialog_mid_btn);
			assertEquals(before + 1, server.rows("sale").size());
			Map<String, String> row = server.rows("sale").get(before);
			assertEquals("1.5L", row.get("standard"));
			assertEquals("7", row.get("count"));
			// The report date is stored with its dashes removed, as eight digits.
			assertEquals("20261215", row.get("report_date"));
			assertEquals(tile == R.id.create_guide_upload ? "b" : "", row.get("up_type"));
		}
	}

	@Test
	public void inventoryUploadAndNothingTicked() throws Exception {
		InventoryDataUploadActivity a = pick(R.id.create_inventory_upload, InventoryDataUploadActivity.class);
		List<StorageItem> specs = rows(a, R.id.storageList, StorageItem.class);
		// With every spec unticked, OK is refused with a toast. The wait also needs the latest
		// dialog to have stopped showing before the second attempt.
		for (StorageItem item : specs) {
			item.setChecked(false);
		}
		click(a, R.id.btnOK_kc);
		waitFor(() -> "请选择上报产品信息".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());

		specs.get(0).setChecked(true);
		specs.get(0).setCountText("33");
		// The month is typed with a dash and looked up below as "202701", without it.
		type(a, R.id.report_date, "2027-01");
		click(a, R.id.btnOK_kc);
		waitFor(() -> a.isFinishing());
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> row = server.find("inventory", "month", "202701");
		assertEquals("550ml", row.get("standard"));
		assertEquals("33", row.get("count"));
	}

	@Test
	public void competitorReportWithAPhoto() throws Exception {
		loginAs("13800000001");
		DataUploadActivity menu = Robolectric.setupActivity(DataUploadActivity.class);
		click(menu, R.id.create_competing_upload);
		CompeteUploadActivity entry = next(menu, CompeteUploadActivity.class);
		type(entry, R.id.storename, "华联超市");
		type(entry, R.id.competing_name, "某品牌矿泉水");
		type(entry, R.id.details, "买一送一");
		click(entry, R.id.btnSubmit);
		// The text entries move on to the photo screen, and the upload is sent from there.
		CompetePhotoUploadActivity photo = next(entry, CompetePhotoUploadActivity.class);
		click(photo, R.id.photograph);
		takePhoto(photo);
		assertEquals(View.VISIBLE, photo.findViewById(R.id.rl_list).getVisibility());
		click(photo, R.id.affirm);
		waitFor(() -> photo.getString(R.string.lb_upload_success).equals(dialogMessage()));
		Map<String, String> row = server.find("compete", "competing_name", "某品牌矿泉水");
		assertEquals("买一送一", row.get("content"));
		assertTrue(isJpeg(row.get("photo")));
	}

	@Test
	public void promotionReport() throws Exception {
		loginAs("13800000001");
		DataUploadActivity menu = Robolectric.setupActivity(DataUploadActivity.class);
		click(menu, R.id.create_promotion_upload);
		PromotionActivity entry = next(menu, PromotionActivity.class);
		Spinner groups = (Spinner) entry.findViewById(R.id.send_select);
		// The group spinner must hold its two groups before the form is submitted, because the
		// stored group id has to name an existing group.
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		type(entry, R.id.promotion_name, "元旦特价");
		type(entry, R.id.txtDesc_cx, "全场八折");
		type(entry, R.id.promotion_startdate, "2026-12-30");
		type(entry, R.id.promotion_enddate, "2027-01-03");
		click(entry, R.id.btnSubmit_cx);
		CompetePhotoUploadActivity photo = next(entry, CompetePhotoUploadActivity.class);
		click(photo, R.id.affirm);
		waitFor(() -> photo.getString(R.string.lb_upload_success).equals(dialogMessage()));
		Map<String, String> row = server.find("promotion", "title", "元旦特价");
		assertEquals("全场八折", row.get("content"));
		// Start and end dates are stored without dashes, and the store and group ids must name
		// rows that exist on the server.
		assertEquals("20261230", row.get("eff_date"));
		assertEquals("20270103", row.get("exp_date"));
		assertTrue(server.find("store", "id", row.get("store_id")) != null);
		assertTrue(server.find("group", "id", row.get("group_id")) != null);

		// a store the server doesn't know is refused, and the refusal is shown as such
		CompetePhotoUploadActivity refused = Robolectric.buildActivity(CompetePhotoUploadActivity.class,
				new Intent(photo.getIntent()).putExtra("storeid_info", "99")).setup().get();
		click(refused, R.id.affirm);
		waitFor(() -> "门店或群组有误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(dialogMessage());
		assertTrue(!refused.isFinishing());
	}

	@Test
	public void promotionWhenStoresAndGroupsCantBeLoaded() throws Exception {
		loginAs("13800000001");
		serverDown();
		PromotionActivity entry = Robolectric.setupActivity(PromotionActivity.class);
		// With the server down the store and group data fail to load. Filling only the name and
		// description leaves the form incomplete, so submit is refused and nothing is started.
		waitFor(() -> "数据获取失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		type(entry, R.id.promotion_name, "元旦特价");
		type(entry, R.id.txtDesc_cx, "全场八折");
		click(entry, R.id.btnSubmit_cx);
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(entry).getNextStartedActivity());
	}

	@Test
	public void specListsWhenTheSpecsCantBeLoaded() throws Exception {
		loginAs("13800000001");
		serverDown();
		for (Class<? extends Activity> screen : java.util.Arrays.asList(SalesDataUploadActivity.class, InventoryDataUploadActivity.class)) {
			// Toasts are reset for each screen so that the second wait cannot be satisfied by the
			// first screen's toast.
			ShadowToast.reset();
			Robolectric.buildActivity(screen, new Intent().putExtra("cust_id", "1").putExtra("productIds", "1,")).setup();
			waitFor(() -> "获取产品规格失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void productPickerWithNoDataOpensAnEmptyCatalogMenu() throws Exception {
		// The picker is built without a login or a started flow, so it has no catalog data and the
		// more button only shows the failure toast.
		ProductSelectUploadActivity select = Robolectric.buildActivity(ProductSelectUploadActivity.class,
				new Intent().putExtra("flag", "order")).setup().get();
		click(select, R.id.btn_more);
		assertEquals("数据获取失败,请重试", ShadowToast.getTextOfLatestToast());
	}
}
