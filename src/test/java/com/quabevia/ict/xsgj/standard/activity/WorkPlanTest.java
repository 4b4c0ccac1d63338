/*
 * Tests the work plan upload, the paged find list and the detail screen. upload fills the title
 * and content, then waits for the screen to finish. The main test posts two plans and a suggestion
 * with flag "a", pages through the find list and opens one plan; the second test checks that an
 * empty form is refused.
 */
package com.quabevia.ict.xsgj.standard.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevia.ict.xsgj.standard.StandInTest;
import com.quabevia.ict.xsgj.standard.model.WorkPlanData;

public class WorkPlanTest extends StandInTest {

	private static void upload(WorkPlanUploadActivity a, String title) throws Exception {
		type(a, R.id.plan_name, title);
		type(a, R.id.plan_content, title + "的内容");
		click(a, R.id.plan_ok);
		waitFor(() -> a.isFinishing());
	}

	@Test
	public void uploadThenFindOverTwoPagesAndReadOne() throws Exception {
		loginAs("13800000001");
		WorkPlanActivity menu = Robolectric.setupActivity(WorkPlanActivity.class);
		for (String title : new String[] { "第十篇", "第十一篇" }) {
			click(menu, R.id.create_add);
			upload(next(menu, WorkPlanUploadActivity.class), title);
		}
		// The suggestion box takes the same screen with flag "a".
		upload(Robolectric.buildActivity(WorkPlanUploadActivity.class, new Intent().putExtra("flag", "a")).setup().get(), "意见");
		// The suggestion is stored in its own table, with up_type "a".
		assertEquals("a", server.find("yjxinf", "title", "意见").get("up_type"));

		click(menu, R.id.create_find);
		WorkPlanFindActivity find = next(menu, WorkPlanFindActivity.class);
		ListView list = (ListView) find.findViewById(R.id.lv_workplan);
		// The first page holds ten plans, newest first, so the last upload is at the top.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("第十一篇", ((WorkPlanData) list.getAdapter().getItem(0)).getTitle());
		click(find, R.id.btn_loadmore);
		// Load more adds the one remaining plan, for eleven in all. A further press finds none and
		// shows a toast.
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("拜访华联超市", ((WorkPlanData) list.getAdapter().getItem(10)).getTitle());
		click(find, R.id.btn_loadmore);
		waitFor(() -> "无更多日志".equals(ShadowToast.getTextOfLatestToast()));
		// The suggestion must not appear among the eleven plans.
		for (int i = 0; i < 11; i++) {
			assertEquals(false, "意见".equals(((WorkPlanData) list.getAdapter().getItem(i)).getTitle()));
		}

		// Position 1 is the second newest plan, which is the first one uploaded.
		list.performItemClick(null, 1, 1);
		WorkPlanDetailActivity detail = next(find, WorkPlanDetailActivity.class);
		assertEquals("第十篇", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("第十篇的内容", ((TextView) detail.findViewById(R.id.txt_content)).getText().toString());
	}

	@Test
	public void emptyTitleIsRefused() throws Exception {
		loginAs("13800000002");
		WorkPlanUploadActivity a = Robolectric.buildActivity(WorkPlanUploadActivity.class,
				new Intent().putExtra("flag", "b")).setup().get();
		// Nothing is typed, so the empty title and content are refused and the screen stays open.
		click(a, R.id.plan_ok);
		waitFor(() -> "标题和内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, a.isFinishing());
	}
}
