package com.quabevia.ict.xsgj.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.StandInTest;
import com.quabevia.ict.xsgj.standard.model.CustomerData;
import com.quabevia.ict.xsgj.standard.model.MyListItem;

public class CustomerTest extends StandInTest {

	/**
	 * Region spinners hold MyListItem entries; this returns the display name at the position.
	 */
	private static String region(Spinner s, int position) {
		return ((MyListItem) s.getAdapter().getItem(position)).getName();
	}

	/**
	 * Sets the spinner's position, then calls waitFor with a condition that already holds.
	 */
	private static void select(Spinner s, int position) throws Exception {
		s.setSelection(position);
		waitFor(() -> true);
	}

	@Test
	public void addFindViewAndUpdateADealerCustomer() throws Exception {
		loginAs("13800000002");
		CustomerActivity menu = Robolectric.setupActivity(CustomerActivity.class);
		click(menu, R.id.create_add);
		CustomerAddActivity add = next(menu, CustomerAddActivity.class);
		type(add, R.id.txt_name, "苏果超市");
		type(add, R.id.txt_address, "姑苏路8号");
		type(add, R.id.txt_phone, "051260000000");
		type(add, R.id.txt_linkman, "钱经理");
		((Spinner) add.findViewById(R.id.spinner_grade)).setSelection(3);
		// Province 9, then city 1, then county 1; stored together as the region_id2 text checked
		// below. Province first, because the city and county lists depend on it.
		select((Spinner) add.findViewById(R.id.signin_province), 9);
		select((Spinner) add.findViewById(R.id.signin_city), 1);
		select((Spinner) add.findViewById(R.id.signin_region), 1);
		click(add, R.id.btn_submit);
		// The add runs off the main thread, so the success dialog comes only once the reply is
		// handled.
		waitFor(() -> "添加客户成功!".equals(dialogMessage()));
		// The dialog's middle button closes the add screen, which the next line checks.
		pressDialog(R.id.dialog_mid_btn);
		assertEquals(true, add.isFinishing());
		Map<String, String> row = server.find("customer", "cust_name", "苏果超市");
		assertEquals("江苏省苏州市吴中区", row.get("region_id2"));
		assertEquals("4", row.get("cust_grade"));

		click(menu, R.id.create_find);
		final CustomerFindActivity find = next(menu, CustomerFindActivity.class);
		final ListView list = (ListView) find.findViewById(R.id.lv_customer);
		// The find screen fills its list from the server; the wait ends when it holds one
		// customer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("苏果超市", ((CustomerData) list.getAdapter().getItem(0)).getCust_name());
		// Clicking row 0 starts the detail screen, which next() then builds with the same extras.
		list.performItemClick(null, 0, 0);
		CustomerDetailActivity detail = next(find, CustomerDetailActivity.class);
		assertEquals("苏果超市", ((TextView) detail.findViewById(R.id.customer_name)).getText().toString());
		// The grade shows as a label, not as the stored number.
		assertEquals("终端", ((TextView) detail.findViewById(R.id.txt_grade)).getText().toString());
		assertEquals("李明", ((TextView) detail.findViewById(R.id.txt_employee_name)).getText().toString());
		click(detail, R.id.btn_update);
		CustomerUpdateActivity update = next(detail, CustomerUpdateActivity.class);
		// The update screen opens holding the stored phone, so only the typed field changes.
		assertEquals("051260000000", ((TextView) update.findViewById(R.id.txt_phone)).getText().toString());
		type(update, R.id.txt_phone, "051261111111");
		click(update, R.id.btn_submit);
		waitFor(() -> "修改客户资料成功!".equals(dialogMessage()));
		// the fields left alone keep their stored values
		assertEquals("江苏省苏州市吴中区", row.get("region_id2"));
		assertEquals("4", row.get("cust_grade"));

		// btn_more on the find screen, still open, fetches the list again; the wait ends when row
		// 0 carries the changed phone.
		click(find, R.id.btn_more);
		waitFor(() -> "051261111111".equals(((CustomerData) list.getAdapter().getItem(0)).getLinkphone()));
	}

	/** Submits, leaves the screen before the reply, and waits until the server has the customer. */
	private static void leaveBeforeTheReply(android.app.Activity a, String table, String field, String value) throws Exception {
		click(a, R.id.btn_submit);
		// Finishing right after the click means the reply reaches a screen that has already gone.
		a.finish();
		waitFor(() -> server.find(table, field, value) != null);
		// One more second of looper pumping gives a late reply time to be handled; a dialog shown
		// in that time fails the assertNull.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(dialogMessage());
	}

	@Test
	public void aReplyAfterLeavingShowsNothing() throws Exception {
		loginAs("13800000004");
		CustomerAddActivity add = Robolectric.setupActivity(CustomerAddActivity.class);
		type(add, R.id.txt_name, "金鹰商场");
		leaveBeforeTheReply(add, "customer", "cust_name", "金鹰商场");

		// flag 1 selects the new-customer form (the last test ties flag 1 to kind "new").
		CustomerAddNewOldActivity person = Robolectric.buildActivity(CustomerAddNewOldActivity.class,
				new Intent().putExtra("flag", 1)).setup().get();
		type(person, R.id.txt_khxm, "周七");
		type(person, R.id.txt_khlx, "零售");
		leaveBeforeTheReply(person, "person_customer", "kh_name", "周七");

		// The update needs the id of the customer stored by the first part, so the three steps
		// must run in this order.
		Intent extras = new Intent().putExtra("cust_id", server.find("customer", "cust_name", "金鹰商场").get("id"))
				.putExtra("cust_name", "金鹰商场").putExtra("link_phone", "025");
		CustomerUpdateActivity update = Robolectric.buildActivity(CustomerUpdateActivity.class, extras).setup().get();
		leaveBeforeTheReply(update, "customer", "linkphone", "025");
	}

	@Test
	public void regionCascade() throws Exception {
		loginAs("13800000002");
		CustomerAddActivity add = Robolectric.setupActivity(CustomerAddActivity.class);
		Spinner province = (Spinner) add.findViewById(R.id.signin_province);
		Spinner city = (Spinner) add.findViewById(R.id.signin_city);
		Spinner county = (Spinner) add.findViewById(R.id.signin_region);
		waitFor(() -> true);
		// Before any choice, the province spinner starts on this province, and its first city is
		// checked next.
		assertEquals("江西省", region(province, province.getSelectedItemPosition()));
		assertEquals("南昌市", region(city, 0));
		select(province, 9);
		// Province 9 offers two cities; the second is used in the add test above.
		assertEquals(2, city.getAdapter().getCount());
		assertEquals("苏州市", region(city, 1));
		select(city, 1);
		assertEquals(2, county.getAdapter().getCount());
		assertEquals("姑苏区", region(county, 0));
	}

	@Test
	public void refusedDealerShowsTheFailureToast() throws Exception {
		loginAs("13800000002");
		CustomerAddActivity add = Robolectric.setupActivity(CustomerAddActivity.class);
		// Submitting the untouched form ends in a failure toast, and no dialog is shown.
		click(add, R.id.btn_submit);
		waitFor(() -> "添加客户失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(dialogMessage());
	}

	@Test
	public void addsNewAndOldPersonCustomers() throws Exception {
		loginAs("13800000003");
		// flag 1 and flag 2 give the two titles below and are stored as kind "new" and "old".
		for (int flag = 1; flag <= 2; flag++) {
			CustomerAddNewOldActivity a = Robolectric.buildActivity(CustomerAddNewOldActivity.class,
					new Intent().putExtra("flag", flag)).setup().get();
			assertEquals(a.getString(flag == 1 ? R.string.menu_addnewcustomer : R.string.menu_addoldcustomer),
					((TextView) a.findViewById(R.id.title_name)).getText().toString());
			type(a, R.id.txt_khxm, "孙" + flag);
			type(a, R.id.txt_khlx, "零售");
			click(a, R.id.btn_submit);
			waitFor(() -> "客户添加成功!".equals(dialogMessage()));
		}
		assertEquals("new", server.find("person_customer", "kh_name", "孙1").get("kind"));
		assertEquals("old", server.find("person_customer", "kh_name", "孙2").get("kind"));
	}
}
