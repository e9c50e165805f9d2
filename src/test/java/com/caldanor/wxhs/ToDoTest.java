/*
 * Drives the to-do list of one seeded account: setup logs in, opens the to-do tile on the work tab
 * and waits for the first page of ten rows. The adapter holds a pull header at position 0 and a
 * load-more footer at the last position, so row positions start at 1 and row counts subtract 2.
 * The tests page through the footer, refresh, delete with a long press, and make a request fail by
 * changing the stored user id. One test also empties the server's to-dos with direct SOAP calls
 * before reloading.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.wxhs.activity.todo.ToDoManagerActivity;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.UnReadCountManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** To-dos of wangwu (22 in the seed: pages of 10, 10 and 2), from the 办公 tile. */
@RunWith(RobolectricTestRunner.class)
public class ToDoTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	private ToDoManagerActivity todo;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		AppFlow.startServer();
		Activity main = AppFlow.loginAs("wangwu", "123456");
		main.findViewById(R.id.tab_work_layout).performClick();
		AppFlow.idle();
		main.findViewById(R.id.todo_layout).performClick();
		todo = AppFlow.next(main);
		list = (ListView) todo.findViewById(R.id.xListView);
		// The first page must be on screen before any test reads rows, the footer or menus.
		waitForRows(10);
	}

	@Test
	public void pagesLoadWhileMoreRemainAndRowsShowTypeLabels() throws Exception {
		assertEquals("待办", ((TextView) todo.findViewById(R.id.middle_name)).getText().toString());
		List<String> labels = new ArrayList<String>();
		// Positions 1 to 8 skip the header at 0, and each row's type label must match its kind in
		// that order.
		for (int i = 1; i <= 8; i++) {
			labels.add(((TextView) row(i).findViewById(R.id.type_name)).getText().toString());
		}
		assertEquals(Arrays.asList("任务备忘录", "行政办公", "应急事件", "会议", "预约", "通知公告", "审批-新用户加入", "抢积分"), labels);
		assertTrue(AppFlow.texts(row(1)).contains("巡查记录整理"));
		// a meeting's row reused for an office to-do keeps none of the meeting's icon and colour
		View reused = list.getAdapter().getView(2, row(4), list);
		assertNull(((ImageView) reused.findViewById(R.id.type_img)).getDrawable());
		assertNull(reused.findViewById(R.id.type_name).getBackground());

		// Each footer tap loads one more page: 10 and 10 make 20 rows, and the last page of 2
		// makes 22, after which the footer content is hidden.
		loadMore();
		waitForRows(20);
		loadMore();
		waitForRows(22);
		assertEquals(View.GONE, footerContent().getVisibility());

		// A refresh goes back to a single page of 10 and shows the footer content again.
		todo.onRefresh();
		waitForRows(10);
		assertEquals(View.VISIBLE, footerContent().getVisibility());
	}

	@Test
	public void longPressDeleteRemovesTheToDoAndRefreshesUnreadCount() throws Exception {
		// Adapter position 2 is the second to-do; subtracting the first visible position turns it
		// into a child index of the ListView.
		list.getChildAt(2 - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the long-press menu is the delete action; the success toast is awaited before
		// the rows are counted.
		shadowOf(menu).clickOnItem(0);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Ten rows less the deleted one leave 9, and the next to-do moves up into position 2.
		assertEquals(9, list.getAdapter().getCount() - 2);
		assertTrue(AppFlow.texts(row(2)).contains("碰撞险情后续处置"));
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UnReadCountManager.getUnReadCountManager().getUnReadCount() == 5;
			}
		});
	}

	@Test
	public void serverErrorKeepsThePageAndAnEmptyPageEmptiesTheList() throws Exception {
		SharedPreferencesManager prefs = new SharedPreferencesManager(todo);
		String me = prefs.readUserId();
		// the server no longer knows the member of this session
		prefs.writeUserNameAndUserId(prefs.readUserName(), "99", prefs.readMemberId());
		loadMore();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		prefs.writeUserNameAndUserId(prefs.readUserName(), me, prefs.readMemberId());
		// After the id is restored, the footer tap loads the second page; position 11 holds its
		// first row, so the failed request appended nothing.
		loadMore();
		waitForRows(20);
		assertTrue(AppFlow.texts(row(11)).contains("月度工作会"));

		// Ids 6 to 27 are 22 ids, one for each seeded to-do; deleting them on the server leaves
		// the refresh that follows nothing to show.
		for (int id = 6; id <= 27; id++) {
			soap("UserWSService", "deleteTodoById", "{\"int_id\":\"" + id + "\"}");
		}
		todo.onRefresh();
		waitForRows(0);
		// Zero rows and hidden footer content: an empty page clears the rows shown and offers no
		// more pages.
		AppFlow.idle();
		assertFalse(AppFlow.texts(list).contains("巡查记录整理"));
		assertEquals(View.GONE, footerContent().getVisibility());
	}

	private View row(int position) {
		// Builds a fresh row view with no view to reuse; positions count the header at 0.
		return list.getAdapter().getView(position, null, list);
	}

	/** The load-more footer as the user taps it. */
	private void loadMore() {
		// The footer is the adapter's last position, and clicking a view built for it acts as the
		// user's tap.
		ListAdapter adapter = list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	private View footerContent() {
		ListAdapter adapter = list.getAdapter();
		// The footer's first child is shown while more pages can load and is hidden once none
		// remain or the list is empty.
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	/** Rows shown by the list (its count less the pull header and the load-more footer). */
	private void waitForRows(final int rows) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getCount includes the header and the footer, hence the subtraction of 2.
				return list.getCount() - 2 == rows;
			}
		});
	}

	private static void soap(String service, String method, String arg0) throws Exception {
		// Posts a SOAP 1.1 envelope by hand to the service's WSDL URL under the base URL, with the
		// JSON argument as arg0; the call must answer HTTP 200.
		HttpURLConnection c = (HttpURLConnection) new URL(WebServiceConstantsUtil.BaseConstants.base_url
				+ "/webservice/" + service + "?wsdl").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// & is escaped before <, so the &lt; made by the second replacement is not turned into
		// &amp;lt;.
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<v:Body><n0:" + method + " xmlns:n0=\"http://ws.sbq.com/\"><arg0>" + arg0.replace("&", "&amp;").replace("<", "&lt;")
				+ "</arg0></n0:" + method + "></v:Body></v:Envelope>";
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
