/*
 * Covers the home tab's work-circle list after login. showList records the main activity, checks
 * that the home fragment is visible, installs a soft-keyboard handler and waits for the posts. The
 * tests then act on rows through the like and comment actions, the comment bar and long presses.
 * They confirm what the server stored by pulling to refresh: the SwipeRefreshLayout's listener is
 * read by reflection, called, and the test waits until the adapter's first item is a new object.
 * Another client's actions reach the server through the app's WebServiceClient. Rows are looked up
 * by adapter position among the ListView's children, which the tall-screen qualifier keeps on
 * screen together.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.wxhs.activity.PersonInfoActivity;
import com.caldanor.wxhs.activity.photoalbum.ImagePreviewActivity;
import com.caldanor.wxhs.activity.workgroup.WorkCircleAdapterPic;
import com.caldanor.wxhs.common.Constant;
import com.caldanor.wxhs.httpservice.WebServiceClient;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** The home tab: work-circle posts with their likes and comments (rows newest first). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // all seeded posts on one screen
public class WorkCircleTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	/**
	 * Both are set by showList, and the row helpers read the list's children.
	 */
	private Activity main;
	private ListView list;

	@Before
	public void setUp() {
		// Only the server is started here; each test logs in on its own, one of them through the
		// login screen.
		AppFlow.startServer();
	}

	@Test
	public void homeTabListsPostsNewestFirstAndRefreshReloads() throws Exception {
		final Activity login = AppFlow.toLoginScreen(AppFlow.launch(RuntimeEnvironment.getApplication()));
		// Intents queued on the way to the login screen are dropped, so the wait below fires only
		// on the activity that a successful login starts.
		shadowOf(login).clearNextStartedActivities();
		// Credentials are typed only once account 3's head URL is known to the application.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !DingDingApplication.searchUserByAccount("3").getHead_url().isEmpty();
			}
		});
		AppFlow.typeLogin(login, "admin", "123456");
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		// The activity started by login is taken as the main screen, with three posts expected.
		showList(AppFlow.next(login), 3);

		// Row 0 is the newest post; row 1 also carries its one like, shown with two leading
		// spaces, and two comments, the second of them a reply.
		assertEquals("[李四, 船舶监管处完成年度安全检查。, 2026-12-17 09:10:00]", AppFlow.texts(row(0)).toString());
		assertEquals("[张三, 今天值班巡查一切正常，江面风平浪静。, 2026-12-16 17:30:00,   管理员, 管理员:辛苦了！, "
				+ "张三 回复 管理员:应该的]", AppFlow.texts(row(1)).toString());

		// long text: three lines and 全文, then 收起
		TextView more = (TextView) row(2).findViewById(R.id.desc_op_tv);
		assertEquals("全文", more.getText().toString());
		// The long post in row 2 is cut to three lines, with the expand label, until the label is
		// tapped.
		assertEquals(3, ((TextView) row(2).findViewById(R.id.desc_tv)).getMaxLines());
		more.performClick();
		AppFlow.idle();
		assertEquals("收起", more.getText().toString());

		// a picture opens the preview
		((ViewGroup) row(1).findViewById(R.id.pic_layout)).getChildAt(0).performClick();
		// The first picture of row 1 starts the preview at index 0, and the activity opened from
		// that intent does not finish at once.
		Intent preview = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(0, preview.getIntExtra("index", -1));
		assertFalse(AppFlow.open(preview).isFinishing());

		// someone else comments meanwhile; pulling down shows it
		soap("workCircleComment", "{\"from_member_id\":\"4\",\"from_member_name\":\"王五\",\"workcircle_int_id\":\"2\","
				+ "\"content\":\"收到\",\"from_nick_name_flag\":\"0\",\"to_member_id\":\"0\",\"to_member_name\":\"\","
				+ "\"to_nick_name_flag\":\"\",\"tip_member_id\":\"3\",\"type\":\"1\"}");
		// pullToRefresh waits for the adapter to hold new objects before the text check, so row 0
		// is read after the reload.
		pullToRefresh();
		waitForText(0, "王五:收到");
	}

	@Test
	public void likeShowsLikerAndUnlikeRemovesOnlyOwnLike() throws Exception {
		// This account is not the existing liker, so its like adds a second name to row 1.
		showList(AppFlow.loginAs("lisi", "123456"), 3);
		assertTrue(AppFlow.texts(row(1)).contains("  管理员"));

		tapAction(1, R.id.like_v);
		// The new liker is appended after the existing one with a comma, the label switches to
		// cancel, and the first liker's view keeps its left drawable.
		waitForText(1, ",  李四");
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消", label(1));
		TextView first = (TextView) ((ViewGroup) row(1).findViewById(R.id.likeContainer)).getChildAt(0);
		assertEquals("  管理员", first.getText().toString());
		assertNotNull(first.getCompoundDrawables()[0]);
		// After a refresh the like is still shown and the label still reads cancel, so the server
		// kept the like.
		pullToRefresh();
		waitForText(1, ",  李四");
		assertEquals("取消", label(1));

		// A second tap on the same action unlikes: this user's name goes, the other liker stays,
		// and the label returns to like; the refresh afterwards checks that the server agrees.
		tapAction(1, R.id.like_v);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !AppFlow.texts(row(1)).contains(",  李四");
			}
		});
		assertEquals("已取消赞", ShadowToast.getTextOfLatestToast());
		assertEquals("赞", label(1));
		assertTrue(AppFlow.texts(row(1)).contains("  管理员"));
		pullToRefresh();
		waitForText(1, "  管理员");
		assertFalse(AppFlow.texts(row(1)).contains(",  李四"));
	}

	@Test
	public void commentAndReplyAreSentAndDrawn() throws Exception {
		showList(AppFlow.loginAs("admin", "123456"), 3);
		// The comment bar and its input belong to the main activity, not to a row.
		View bar = main.findViewById(R.id.comment_content_layout);
		EditText input = (EditText) main.findViewById(R.id.comment_et);

		tapAction(0, R.id.to_comment_v);
		// Commenting on a post opens the bar with a hint that names the post's author; after
		// sending, the comment is drawn as commenter:text, a success toast shows and the bar
		// hides.
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("回复李四", input.getHint().toString());
		input.setText("检查辛苦");
		main.findViewById(R.id.send_btn).performClick();
		waitForText(0, "管理员:检查辛苦");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bar.getVisibility());

		// Tapping another member's comment reopens the bar with that member in the hint, and the
		// reply is drawn as replier 回复 target:text.
		commentRow(1, "张三 回复 管理员:应该的").performClick();
		AppFlow.idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("回复张三", input.getHint().toString());
		input.setText("好的");
		main.findViewById(R.id.send_btn).performClick();
		waitForText(1, "管理员 回复 张三:好的");

		// The refresh checks that the server stored both the comment and the reply.
		pullToRefresh();
		waitForText(0, "管理员:检查辛苦");
		assertTrue(AppFlow.texts(row(1)).contains("管理员 回复 张三:好的"));
	}

	@Test
	public void emptyCommentIsRefusedWithoutSending() throws Exception {
		showList(AppFlow.loginAs("admin", "123456"), 3);
		tapAction(0, R.id.to_comment_v);
		// The latest dialog is taken before the send, so the check below can tell whether a new
		// one appeared.
		Dialog waiting = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.send_btn).performClick();

		// the toast comes at once, from the app, not from a reply; no waiting dialog for a request
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertSame(waiting, ShadowDialog.getLatestDialog());
		// The bar stays visible after the refusal.
		assertEquals(View.VISIBLE, main.findViewById(R.id.comment_content_layout).getVisibility());
	}

	@Test
	public void onlyOwnCommentOffersDelete() throws Exception {
		showList(AppFlow.loginAs("admin", "123456"), 3);

		// This is the latest alert dialog before the long presses; a long press on another
		// member's reply must leave it the latest, which means no menu opened.
		AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
		commentRow(1, "张三 回复 管理员:应该的").performLongClick();
		AppFlow.idle();
		assertSame(waiting, ShadowAlertDialog.getLatestAlertDialog());

		// A long press on the user's own comment opens a menu with a delete view; after deletion
		// the comment leaves the row, a success toast shows, and the refresh confirms the server
		// removed it.
		commentRow(1, "管理员:辛苦了！").performLongClick();
		AppFlow.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.delete_tv).performClick();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !AppFlow.texts(row(1)).contains("管理员:辛苦了！");
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		pullToRefresh();
		waitForText(1, "张三 回复 管理员:应该的");
		assertFalse(AppFlow.texts(row(1)).contains("管理员:辛苦了！"));
	}

	@Test
	public void namesOpenProfileOnlyWithoutNickname() throws Exception {
		// Tapping the first liker's name in row 1 opens the profile of user 1.
		showList(AppFlow.loginAs("zhangsan", "123456"), 3);

		((ViewGroup) row(1).findViewById(R.id.likeContainer)).getChildAt(0).performClick();
		assertProfile("1");

		TextView reply = commentRow(1, "张三 回复 管理员:应该的");
		// The reply text holds two clickable names: the first starts nothing, and the second opens
		// the same profile.
		ClickableSpan[] names = ((Spanned) reply.getText()).getSpans(0, reply.length(), ClickableSpan.class);
		names[0].onClick(reply);
		assertNull(shadowOf(main).getNextStartedActivity());
		names[1].onClick(reply);
		assertProfile("1");
	}

	@Test
	public void picturesPastTheSeventhRowStayInThreeColumns() throws Exception {
		main = AppFlow.loginAs("admin", "123456");
		// The fetcher gets an image cache before the adapter uses it.
		ImageFetcher fetcher = new ImageFetcher(main);
		fetcher.addImageCache(main);
		final FrameLayout grid = new FrameLayout(main);
		// Twenty-three copies of one picture path go into a bare FrameLayout, with an empty second
		// list.
		new WorkCircleAdapterPic(main, fetcher).setPics(grid, Collections.nCopies(23, "/upload/circle/c1_1.png"),
				new ArrayList<String>());
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// -1 is the unspecified gravity of FrameLayout.LayoutParams, so the wait holds
				// until the adapter has placed the last picture.
				return ((FrameLayout.LayoutParams) grid.getChildAt(22).getLayoutParams()).gravity != -1;
			}
		});
		// One grid step is the small picture size plus the spacing between pictures.
		int step = main.getResources().getDimensionPixelSize(R.dimen.friends_circle_pic_size_small)
				+ main.getResources().getDimensionPixelSize(R.dimen.friends_circle_pic_span);
		FrameLayout.LayoutParams last = (FrameLayout.LayoutParams) grid.getChildAt(22).getLayoutParams();
		// The last picture has index 22: column 22 % 3 = 1 and row 22 / 3 = 7, so its margins are
		// one step from the left and seven steps from the top.
		assertEquals(Arrays.asList(step, 7 * step), Arrays.asList(last.leftMargin, last.topMargin));
	}

	private void assertProfile(String userId) {
		// Consumes the next started intent and checks that it opens the profile screen with the
		// user id under "data".
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(userId, started.getStringExtra("data"));
	}

	private void showList(Activity mainActivity, final int rows) throws Exception {
		main = mainActivity;
		// The home fragment must be the visible one when the list is looked up.
		assertTrue(main.getFragmentManager().findFragmentByTag(Constant.FRAGMENT_FLAG_HOME).isVisible());
		list = (ListView) main.findViewById(R.id.work_circle_list);
		// the device's keyboard: while it is up, the content is a keyboard's height shorter (adjustResize),
		// so that a picture arriving meanwhile lays the screen out as on a device; the screen reports the
		// view that holds the focus, as Android does, for the app to hide the keyboard from it
		final View content = main.findViewById(android.R.id.content);
		final int keyboard = Utils.dpToPixel(main, 300);
		shadowOf((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setSoftInputVisibilityHandler(new ShadowInputMethodManager.SoftInputVisibilityChangeHandler() {
					public void handleSoftInputVisibilityChange(boolean visible) {
						content.setPadding(0, 0, 0, visible ? keyboard : 0);
						shadowOf(main).setCurrentFocus(content.findFocus());
					}
				});
		// Waits until the ListView has exactly that many child views; only laid-out rows are
		// children, so every post must fit on screen.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == rows;
			}
		});
	}

	private View row(int position) {
		// Converts an adapter position to a child index, giving null when that row is not laid
		// out, which waitForText allows for.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String label(int position) {
		// The row's like label, reading like or cancel.
		return ((TextView) row(position).findViewById(R.id.like_tv)).getText().toString();
	}

	/** Opens the row's 赞/评论 popup and taps one of its two actions. */
	private void tapAction(int position, int action) {
		// The row's comment button is tapped first; the action view is then looked up in the row
		// and tapped, with AppFlow.idle() after each click.
		row(position).findViewById(R.id.comment_v).performClick();
		AppFlow.idle();
		row(position).findViewById(action).performClick();
		AppFlow.idle();
	}

	private TextView commentRow(int position, String text) {
		// Matches a comment by its full drawn text and fails the test when no comment in the row
		// has it.
		ViewGroup comments = (ViewGroup) row(position).findViewById(R.id.comment_container);
		for (int i = 0; i < comments.getChildCount(); i++) {
			TextView comment = (TextView) comments.getChildAt(i);
			if (comment.getText().toString().equals(text)) {
				return comment;
			}
		}
		throw new AssertionError("no comment " + text);
	}

	/** Pulls the list down: the refresh listener that the list set on its SwipeRefreshLayout runs. */
	private void pullToRefresh() throws Exception {
		// Item 0 is remembered by identity: the reload counts as done once the adapter's first
		// item is a different object, even one with the same content.
		final Object shown = list.getAdapter().getItem(0);
		// The listener is held in a private SwipeRefreshLayout field, so it is read by reflection
		// and called directly, with no swipe gesture.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeLayout))).onRefresh();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getItem(0) != shown;
			}
		});
		AppFlow.idle();
	}

	private void waitForText(final int position, final String text) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// row() can return null before the row is laid out, so it is checked before its
				// texts are read.
				return row(position) != null && AppFlow.texts(row(position)).contains(text);
			}
		});
	}

	/** A SOAP call to the stand-in server as another client would make it. */
	private static String soap(String method, String arg0) {
		// The JSON goes as arg0 through the app's own WebServiceClient to the first web service
		// URL, with the method name and namespace given, and the reply comes back as a string.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("arg0", arg0);
		return WebServiceClient.getInstance().invokeWebService(map,
				WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, method, "http://ws.example/");
	}
}
