/*
 * Each test logs in as admin, shows the main screen's work tab and opens its screen by clicking a
 * tile there. The WebView is driven through its Robolectric shadow by calling the client, chrome
 * client, download listener and script bridge directly. What the screens show is compared with
 * pages fetched straight from the base URL over HttpURLConnection. The list and form tests also
 * write records there and expect them back in the native list.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.wxhs.activity.BaseHtmlActivity;
import com.caldanor.wxhs.activity.yjsj.NewYJSJActivity;
import com.caldanor.wxhs.activity.yjsj.SubNewYJSJActivity;
import com.caldanor.wxhs.activity.yjsj.YJSJManagerActivity;
import com.caldanor.wxhs.activity.yjsj.YJSJManagerActivity_html;
import com.caldanor.wxhs.config.GlobalVariable;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

/** Emergency events: the web list, the web page screen, the native list and the new-event form. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	/**
	 * Every expected address is built from the app's own base URL, so the checks follow whatever
	 * host it is set to.
	 */
	private static final String BASE = WebServiceConstantsUtil.BaseConstants.base_url;

	private Activity main;

	@Before
	public void setUp() throws Exception {
		// Each test starts logged in with the work tab shown, because tile clicks views on that
		// tab.
		AppFlow.startServer();
		main = AppFlow.loginAs("admin", "123456");
		main.findViewById(R.id.tab_work_layout).performClick();
		AppFlow.idle();
	}

	@Test
	public void webListLoadsServerPageAndItsBridgeOpensDetailAndShowsTip() throws Exception {
		Activity html = tile(R.id.order_layout);
		WebView webView = (WebView) html.findViewById(R.id.webView);
		// The list loads with type=android and the app's user agent. The page is fetched
		// separately to confirm it calls androidobject.skipToDetail, the bridge name registered on
		// this WebView.
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals(BASE + "/mobile/mobileList?type=android", url);
		assertEquals(GlobalVariable.USER_AGENT, webView.getSettings().getUserAgentString());
		String page = get(url);
		assertTrue(page.contains("YJ2026120001") && page.contains("androidobject.skipToDetail"));

		Object bridge = shadowOf(webView).getJavascriptInterface("androidobject");
		// js calls the bridge off the main thread, as page script would. skipToDetail with id 2
		// opens BaseHtmlActivity on that record's detail address.
		js(bridge, "skipToDetail", "2");
		Activity detail = AppFlow.next(html);
		assertEquals(BaseHtmlActivity.class, detail.getClass());
		assertEquals(BASE + "/mobile/checkDetail/2", loaded(detail));
		assertEquals(GlobalVariable.USER_AGENT, ((WebView) detail.findViewById(R.id.webView)).getSettings().getUserAgentString());
		assertTrue(get(BASE + "/mobile/checkDetail/2").contains("洞头大门岛东侧"));

		// showTip shows a dialog, and confirming it finishes the list screen.
		js(bridge, "showTip", "已提交");
		assertTrue(AppFlow.texts(dialogView()).contains("已提交"));
		dialogView().findViewById(R.id.btn_confirm).performClick();
		assertTrue(html.isFinishing());
	}

	@Test
	public void webListLoadErrorRetriesAndBackWalksHistory() throws Exception {
		Activity html = tile(R.id.order_layout);
		WebView webView = (WebView) html.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(webView);
		String url = shadow.getLastLoadedUrl();

		// Error code -6 is fed straight to the WebViewClient, and the error dialog shows the
		// description passed in.
		shadow.getWebViewClient().onReceivedError(webView, -6, "无法连接服务器", url);
		assertTrue(AppFlow.texts(dialogView()).contains("无法连接服务器"));
		ConnectivityManager cm = (ConnectivityManager) html.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, a retry shows the no-network message and reloads nothing.
		// Restoring the saved network lets the next retry reload exactly once.
		shadowOf(cm).setActiveNetworkInfo(null);
		dialogView().findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppFlow.texts(dialogView()).contains(html.getString(R.string.no_active_network)));
		assertEquals(0, shadow.getReloadInvocations());
		shadowOf(cm).setActiveNetworkInfo(network);
		dialogView().findViewById(R.id.btn_confirm).performClick();
		assertEquals(1, shadow.getReloadInvocations());

		// The WebView is given a history entry. The first back press goes back inside the WebView
		// without finishing, and the second finishes the screen.
		shadow.pushEntryToHistory(url);
		// Returning true means the client loads the link itself in this WebView.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, BASE + "/mobile/checkDetail/1"));
		assertEquals(BASE + "/mobile/checkDetail/1", shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(BASE + "/mobile/checkDetail/1");
		html.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(html.isFinishing());
		html.onBackPressed();
		assertTrue(html.isFinishing());
	}

	@Test
	public void webPageScreenShowsTitleProgressPopUpsAndHandsOnDownloads() throws Exception {
		Activity list = tile(R.id.yjsj_layout);
		// The native list's right image opens the add-record page in BaseHtmlActivity, with
		// int_id=1.
		list.findViewById(R.id.right_image).performClick();
		Activity page = AppFlow.next(list);
		assertEquals(BaseHtmlActivity.class, page.getClass());
		assertEquals(BASE + "/mobile/addRecord?int_id=1", loaded(page));
		assertTrue(get(loaded(page)).contains("name=\"sfdd\""));
		WebView webView = (WebView) page.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(GlobalVariable.USER_AGENT, webView.getSettings().getUserAgentString());

		// Progress below 100 shows the bar and reaching 100 hides it. The received title replaces
		// the screen's middle title.
		shadow.getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, page.findViewById(R.id.progress).getVisibility());
		shadow.getWebChromeClient().onReceivedTitle(webView, "新增应急事件");
		shadow.getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
		assertEquals("新增应急事件", ((TextView) page.findViewById(R.id.middle_name)).getText().toString());

		ViewGroup parent = (ViewGroup) page.findViewById(R.id.webview_parent);
		// onCreateWindow needs a Message whose obj is a WebViewTransport. The screen adds a second
		// view to the parent and hides the first. Back then removes the pop-up and shows the first
		// again without finishing.
		Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
		msg.obj = webView.new WebViewTransport();
		assertTrue(shadow.getWebChromeClient().onCreateWindow(webView, false, true, msg));
		assertEquals(2, parent.getChildCount());
		assertEquals(View.GONE, webView.getVisibility());
		page.onBackPressed();
		assertEquals(1, parent.getChildCount());
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertFalse(page.isFinishing());

		// A download is handed on as an ACTION_VIEW intent on the file's address.
		shadow.getDownloadListener().onDownloadStart(BASE + "/upload/a.doc", "", "", "application/msword", 10);
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(BASE + "/upload/a.doc", view.getDataString());

		// On this screen the bridge is named ncp, not androidobject. Confirming its tip dialog
		// finishes this screen as well.
		js(shadow.getJavascriptInterface("ncp"), "showTip", "保存成功");
		assertTrue(AppFlow.texts(dialogView()).contains("保存成功"));
		dialogView().findViewById(R.id.btn_confirm).performClick();
		assertTrue(page.isFinishing());

		Activity plain = AppFlow.open(new Intent(main, BaseHtmlActivity.class).putExtra("url", "127.0.0.1/x")
				.putExtra("progress", false));
		WebView plainView = (WebView) plain.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1/x", shadowOf(plainView).getLastLoadedUrl());
		assertFalse(GlobalVariable.USER_AGENT.equals(plainView.getSettings().getUserAgentString()));
		shadowOf(plainView).getWebChromeClient().onProgressChanged(plainView, 40);
		assertEquals(View.GONE, plain.findViewById(R.id.progress).getVisibility());

		// the member's id goes to a partner host, not to a page whose address merely names one
		ShadowWebView plainShadow = shadowOf(plainView);
		// Only a link whose host is the partner host gets the userId header with the logged-in id,
		// 1. A list address that merely names that host in its query gets no extra headers.
		plainShadow.getWebViewClient().shouldOverrideUrlLoading(plainView, "http://m.beta.example/news");
		assertEquals("1", plainShadow.getLastAdditionalHttpHeaders().get("userId"));
		plainShadow.getWebViewClient().shouldOverrideUrlLoading(plainView, BASE + "/mobile/mobileList?from=m.beta.example");
		assertNull(plainShadow.getLastAdditionalHttpHeaders());
	}

	@Test
	public void nativeListShowsFiltersOpensAndRefreshes() throws Exception {
		final YJSJManagerActivity list = tile(R.id.yjsj_layout);
		final ListView rows = (ListView) list.findViewById(R.id.listview1);
		// Both seeded records arrive after the screen opens, with the newer record in the first
		// row.
		waitForCount(rows, 2);
		List<String> first = AppFlow.texts(rows.getAdapter().getView(0, null, rows));
		assertEquals("编号：YJ2026120002", first.get(0));
		assertTrue(first.contains("事发地点：洞头大门岛东侧"));

		EditText query = (EditText) list.findViewById(R.id.query);
		// Either query narrows the list to one row: the first matches a word in a record and the
		// second matches a date. A row click passes the detail address in the url extra.
		query.setText("碰撞");
		waitForCount(rows, 1);
		query.setText("2026-12-14");
		waitForCount(rows, 1);
		rows.performItemClick(null, 0, 0);
		assertEquals(BASE + "/mobile/checkDetail/2", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
		// A query that matches nothing shows the empty view, and the clear button brings both rows
		// back.
		query.setText("搁浅");
		waitForCount(rows, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.emptyview_layout).getVisibility());
		list.findViewById(R.id.search_clear).performClick();
		waitForCount(rows, 2);

		// The record is posted to the server directly, so only onRefresh fetching again makes the
		// third row appear, shown first.
		post(BASE + "/mobile/addRecord", "int_id=1&sfdd=" + URLEncoder.encode("七里港区", "UTF-8") + "&jjsj=2026-12-17+09:00");
		list.onRefresh();
		waitForCount(rows, 3);
		assertTrue(AppFlow.texts(rows.getAdapter().getView(0, null, rows)).contains("事发地点：七里港区"));
	}

	@Test
	public void newEventWithPartiesIsSentAndShowsInList() throws Exception {
		final NewYJSJActivity form = tile(R.id.new_yjsj_layout);
		// Every field gets a distinct value, "值" plus its index, so the last one, 15, can be found
		// on the server later. Two fields are then overwritten with a usable time and place.
		int[] fields = { R.id.dept_et, R.id.bjdh_et, R.id.bjr_et, R.id.jjsj_et, R.id.jjr_et, R.id.sfdd_et, R.id.sfsj_et,
				R.id.sshd_et, R.id.sjgx_et, R.id.sjgy_et, R.id.zlxdjsbm_et, R.id.zlxdjsr_et, R.id.zlxddh_et,
				R.id.zlxdsj_et, R.id.hxjjjl_et, R.id.czgk_et };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText("值" + i);
		}
		((EditText) form.findViewById(R.id.jjsj_et)).setText("2026-12-17 10:00");
		((EditText) form.findViewById(R.id.sfdd_et)).setText("状元岙港区");

		// The add button opens the party sub-form, and the first party is created with both a name
		// and a contact.
		form.findViewById(R.id.yxz_add_tv).performClick();
		party(form, "浙温渔001", "陈船长");
		ListView parties = (ListView) form.findViewById(R.id.list_view_fujian);
		assertEquals(1, parties.getAdapter().getCount());
		// Clicking the row reopens the sub-form with the name prefilled. Passing null keeps that
		// name, and confirming replaces the row instead of adding a second one.
		parties.performItemClick(null, 0, 0);
		party(form, null, "林船长");
		assertEquals(1, parties.getAdapter().getCount());
		assertEquals("联系人：林船长", AppFlow.texts(parties.getAdapter().getView(0, null, parties)).get(1));

		// The wait ends when the form finishes, after which the result must be RESULT_OK and the
		// success toast shown.
		form.findViewById(R.id.right_txt).performClick();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		YJSJManagerActivity list = tile(R.id.yjsj_layout);
		ListView rows = (ListView) list.findViewById(R.id.listview1);
		waitForCount(rows, 3);
		assertTrue(AppFlow.texts(rows.getAdapter().getView(0, null, rows)).contains("事发地点：状元岙港区"));
		// Record 3 is the one just sent. Its detail page holds the last field's value, the kept
		// name and the edited contact.
		String detail = get(BASE + "/mobile/checkDetail/3");
		assertTrue(detail.contains("值15") && detail.contains("浙温渔001") && detail.contains("林船长"));
	}

	// ------------------------------------------------------------------ helpers

	@SuppressWarnings("unchecked")
	private <T extends Activity> T tile(int id) throws Exception {
		// The returned activity is cast to whatever type the caller assigns it to, unchecked.
		main.findViewById(id).performClick();
		return (T) AppFlow.next(main);
	}

	/** Fills the party sub-form that {@code form} opened (name null keeps the prefilled one) and confirms. */
	private void party(Activity form, String name, String contact) throws Exception {
		Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity sub = AppFlow.open(started);
		assertEquals(SubNewYJSJActivity.class, sub.getClass());
		if (name != null) {
			((EditText) sub.findViewById(R.id.cm_et)).setText(name);
		}
		((EditText) sub.findViewById(R.id.lxr_et)).setText(contact);
		sub.findViewById(R.id.right_txt).performClick();
		// The sub-form's result is handed back through the form's shadow, and idle then lets the
		// party list update.
		shadowOf(form).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		AppFlow.idle();
	}

	private static String loaded(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** Calls a method of a JS bridge object as the page's script would: on a thread of the WebView's own. */
	private static void js(final Object bridge, String name, final String arg) throws Exception {
		// getMethod finds only public methods. setAccessible allows the call when the bridge's own
		// class is not public.
		final Method m = bridge.getClass().getMethod(name, String.class);
		m.setAccessible(true);
		final Exception[] failure = new Exception[1];
		// The call runs on a separate thread that is joined before going on. An exception from
		// invoke is stored and rethrown here so the test fails with it. idle then runs whatever
		// the bridge posted to the main looper.
		Thread script = new Thread() {
			public void run() {
				try {
					m.invoke(bridge, arg);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		script.start();
		script.join();
		if (failure[0] != null) {
			throw failure[0];
		}
		AppFlow.idle();
	}

	private static View dialogView() {
		// Asserts that the newest dialog is showing and returns its root view, from which buttons
		// and texts are looked up.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d.getWindow().getDecorView();
	}

	private static void waitForCount(final ListView rows, final int count) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// ListView.getCount follows its adapter, so this waits for the list's data rather
				// than for drawn rows.
				return rows.getCount() == count;
			}
		});
	}

	private static String get(String url) throws Exception {
		// This is a plain GET. read rejects any status other than 200 before returning the body.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		return read(c);
	}

	private static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes this a POST, and the body is sent already URL-encoded as UTF-8 bytes.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return read(c);
	}

	private static String read(HttpURLConnection c) throws Exception {
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// The body is gathered in 4096-byte chunks and decoded as UTF-8 only at the end, so a
		// character split across two chunks is kept whole.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}
}
