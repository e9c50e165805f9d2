/*
 * Exercises the work tab of the logged-in app under Robolectric. Setup starts the server through
 * AppFlow, clears the cached channel tree, logs in as an admin account and selects the work tab.
 * Each test then either taps a tile and inspects the activity it starts, or builds a widget with
 * the main activity as its context and drives it directly. The map tests read the channel markers
 * and their overlays, the widget tests find views inside dialogs by walking the decor view, and
 * the schedule tests write through DatabaseHelper, once from two threads at a time. Setup and
 * teardown both reset the process-wide channel tree, so each test fetches its own.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.caldanor.wxhs.activity.DangerReportActivity;
import com.caldanor.wxhs.activity.IntegrationActivity;
import com.caldanor.wxhs.activity.jiankong.MapListActivity;
import com.caldanor.wxhs.bean.signIn.SignInCountResultBean;
import com.caldanor.wxhs.cache.AppIconCache;
import com.caldanor.wxhs.db.DatabaseHelper;
import com.caldanor.wxhs.db.DatabaseSchedules;
import com.caldanor.wxhs.util.TimeDialog;
import com.caldanor.wxhs.utils.SortComparator;
import com.caldanor.wxhs.utils.TakePicture;
import com.caldanor.wxhs.utils.timePicket.ReminderPickerShow;
import com.caldanor.wxhs.utils.timePicket.WheelView;
import com.caldanor.wxhs.views.MyPromptDialog;
import com.caldanor.wxhs.widget.ArrangePopupWindow;
import com.caldanor.wxhs.widget.EmptyViewLayout;
import com.caldanor.wxhs.widget.FormSelect;
import com.caldanor.wxhs.widget.FormWrite;
import com.caldanor.wxhs.widget.MoreTextView;
import com.caldanor.wxhs.widget.SelectWorkStatusPopupWindow;
import com.caldanor.wxhs.widget.TimerSelector;
import com.dh.activity.RealPlayActivity;
import com.dh.groupTree.GroupListActivity;
import com.dh.groupTree.GroupListManager;
import com.dh.groupTree.bean.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The 办公 tiles 监控, 积分 and 隐患上报, and the widgets and calls offered to callers. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	/**
	 * Main activity returned by the login, with the work tab already selected; tiles are clicked
	 * on it, and the widget tests use it as their context.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppFlow.startServer();
		// Cleared before login so that a channel tree cached by an earlier test in the same
		// process is not reused when the map screen loads.
		forgetChannelTree();
		main = AppFlow.loginAs("admin", "123456");
		// The tiles that openTile clicks sit on the work tab, so the tab is selected and
		// AppFlow.idle() runs before any test body starts.
		main.findViewById(R.id.tab_work_layout).performClick();
		AppFlow.idle();
	}

	@After
	public void tearDown() throws Exception {
		// mapTellsAFailedFetch points this system property at a missing file; system properties
		// outlive a single test, so without clearing it later map tests in the process would read
		// the same path.
		System.clearProperty("dh.channels");
		forgetChannelTree();
	}

	@Test
	public void mapShowsAMarkerPerChannelAndOpensLiveView() throws Exception {
		// The wait holds until the MapView has five child views, one for each marker checked in
		// the loop below.
		final MapListActivity map = (MapListActivity) openTile(R.id.monitor_layout);
		final MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mapView.getChildCount() == 5;
			}
		});
		// The two marker icons are decoded and checked to differ first; if they were equal, the
		// per-marker icon check could not tell an online channel from an offline one.
		Bitmap online = BitmapFactory.decodeResource(map.getResources(), R.drawable.icon_marka);
		Bitmap offline = BitmapFactory.decodeResource(map.getResources(), R.drawable.icon_marka_unonline);
		assertFalse(online.sameAs(offline));
		Map<String, View> markerByName = new HashMap<String, View>();
		// The overlay list is not public and is read by reflection; overlay i is paired with
		// MapView child i, so the loop relies on both being in the same order.
		List<?> overlays = overlays(mapView.getMap());
		for (int i = 0; i < 5; i++) {
			Marker marker = (Marker) overlays.get(i);
			// Each marker carries its channel's TreeNode under the key "data" in its extra-info
			// bundle, which gives the name and the online state.
			TreeNode node = (TreeNode) marker.getExtraInfo().getSerializable("data");
			View view = mapView.getChildAt(i);
			markerByName.put(node.getName(), view);
			Bitmap icon = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			// A channel state of 1 must show the online icon and any other state the offline one;
			// the channel name serves as the failure message.
			assertTrue(node.getName(), icon.sameAs(node.getChannelInfo().getState() == 1 ? online : offline));
			// Only this channel's position is range-checked: each coordinate must lie at or above
			// the base point and less than one degree beyond it, so a latitude of 31.9 passes and
			// 32.6 fails.
			if ("船闸下游".equals(node.getName())) {
				// no coordinates: a random spot north-east of 31.555064,120.239616
				assertTrue(marker.getPosition().latitude >= 31.555064 && marker.getPosition().latitude < 32.555064);
				assertTrue(marker.getPosition().longitude >= 120.239616
						&& marker.getPosition().longitude < 121.239616);
			}
		}

		// Tapping a marker's view adds its info window as the sixth child of the MapView, index 5
		// after the five markers, and the window shows the channel name.
		markerByName.get("一号码头东侧").performClick();
		TextView window = (TextView) mapView.getChildAt(5);
		assertEquals("一号码头东侧", window.getText().toString());
		// Tapping the window of an online channel starts the live view with the channel's name and
		// id as extras; getNextStartedActivity removes that intent from the queue, so the null
		// check below sees only what the offline tap starts.
		window.performClick();
		Intent live = shadowOf(map).getNextStartedActivity();
		assertEquals(RealPlayActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("一号码头东侧", live.getStringExtra("channelName"));
		assertEquals("ch1", live.getStringExtra("channelId"));

		// an offline channel
		markerByName.get("船闸上游").performClick();
		((TextView) mapView.getChildAt(5)).performClick();
		// For an offline channel the window tap only shows a toast and starts no activity.
		assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(map).getNextStartedActivity());

		// The title bar's right image opens the group list for a result, so its intent is read
		// from the for-result queue.
		map.findViewById(R.id.right_image).performClick();
		assertEquals(GroupListActivity.class.getName(),
				shadowOf(map).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void mapTellsAFailedFetch() throws Exception {
		// The property points the channel source at a file that does not exist; the test waits for
		// the group-fetch-failure string as a toast and then expects no child views in the map, so
		// no marker is drawn after a failed fetch.
		System.setProperty("dh.channels", "/nonexistent/channels.txt");
		final MapListActivity map = (MapListActivity) openTile(R.id.monitor_layout);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.getString(R.string.grouplist_getgroup_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, ((ViewGroup) map.findViewById(R.id.bmapView)).getChildCount());
	}

	@Test
	public void integrationAndDangerReportScreens() throws Exception {
		// The integration text uses an italic typeface loaded from the asset path shown, read back
		// through the typeface shadow's font description.
		Activity integration = openTile(R.id.integration_layout);
		assertEquals(IntegrationActivity.class, integration.getClass());
		TextView text = (TextView) integration.findViewById(R.id.integration);
		assertEquals(Typeface.ITALIC, text.getTypeface().getStyle());
		assertEquals("fonts/shaonv.jpg", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());

		// The hazard report screen's head layout has submit on the right, the title in the middle
		// and a close icon on the left; the icon is checked by the drawable resource it was
		// created from.
		Activity danger = openTile(R.id.danger_report_layout);
		assertEquals(DangerReportActivity.class, danger.getClass());
		View head = danger.findViewById(R.id.head_layout);
		assertEquals("提交", ((TextView) head.findViewById(R.id.right_title)).getText().toString());
		assertEquals("隐患上报", ((TextView) head.findViewById(R.id.midle_title)).getText().toString());
		ImageView close = (ImageView) head.findViewById(R.id.left_title);
		assertEquals(R.drawable.contact_float_close, shadowOf(close.getDrawable()).getCreatedFromResId());
	}

	// ---- widgets and calls offered to callers, used on the main screen

	@Test
	public void reminderPickerWritesTheChoiceAndCancelKeepsAFilledField() {
		// The picker writes into the TextView it is given, so a bare TextView built on the main
		// activity is enough as the target.
		TextView field = new TextView(main);
		new ReminderPickerShow(main).timePickerAlertDialog(field);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog).contains("选择提醒时间"));
		// Selecting wheel item 3 and confirming writes the ten-minutes-ahead label into the field
		// and dismisses the dialog.
		find(dialog.getWindow().getDecorView(), WheelView.class).setCurrentItem(3);
		click(dialog, "确定");
		assertEquals("提前10分钟", field.getText().toString());
		assertFalse(dialog.isShowing());

		// Cancel on a field that already holds a choice leaves its text as it was.
		new ReminderPickerShow(main).timePickerAlertDialog(field);
		click(ShadowDialog.getLatestDialog(), "取消");
		assertEquals("提前10分钟", field.getText().toString());

		// Cancel on an empty field writes the none label instead, so the field is not left blank.
		TextView empty = new TextView(main);
		new ReminderPickerShow(main).timePickerAlertDialog(empty);
		click(ShadowDialog.getLatestDialog(), "取消");
		assertEquals("无", empty.getText().toString());
	}

	@Test
	public void formRowsAndTimeDialog() {
		// The row takes its name and content from XML attributes, which Robolectric's attribute
		// set builder supplies the way inflation would.
		FormSelect select = new FormSelect(main, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.item_name, "开始时间").addAttribute(R.attr.item_content, "08:30").build());
		assertEquals(Arrays.asList("开始时间", "08:30"), AppFlow.texts(select));
		// Tapping the row opens a TimeDialog whose picker starts at the hour parsed from the
		// content: 8 from 08:30.
		select.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TimeDialog);
		TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
		assertEquals(8, (int) picker.getCurrentHour());
		picker.setCurrentHour(9);
		picker.setCurrentMinute(5);
		// Confirming 9 and 5 writes the hour and minute back zero-padded, as 09:05, into the row's
		// content view.
		click(dialog, "确定");
		assertEquals("09:05", ((TextView) select.findViewById(R.id.select_item_content)).getText().toString());

		// A write row built from the name attribute alone shows that name.
		FormWrite write = new FormWrite(main, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.item_name, "地点").build());
		assertEquals("地点", ((TextView) write.findViewById(R.id.write_item_name)).getText().toString());
	}

	@Test
	public void promptDialogKeepsItsThemeAndShowsItsTitleIcon() {
		MyPromptDialog prompt = new MyPromptDialog(main, R.style.MyDialog);
		// The dialog's context must be a ContextThemeWrapper that carries the style passed to the
		// constructor.
		assertEquals(R.style.MyDialog, ((ContextThemeWrapper) prompt.getDialog().getContext()).getThemeResId());
		// Setting a title icon makes the head icon view visible.
		prompt.SetTitleIcon(R.drawable.icon_marka);
		assertEquals(View.VISIBLE, prompt.getDialog().findViewById(R.id.conform_head_icon).getVisibility());
	}

	@Test
	public void emptyViewLayoutStatesAndButtons() {
		EmptyViewLayout empty = new EmptyViewLayout(main);
		// A fresh layout shows its first inner layout before any state is set.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.layout1).getVisibility());
		final List<String> taps = new ArrayList<String>();
		// The listener records each callback, so the order of taps can be checked at the end:
		// no-data first, then load-fail.
		empty.setButtons("重新加载", "重试", new EmptyViewLayout.ButtonClickListener() {
			public void loadFailClickListener(View v) {
				taps.add("fail");
			}

			public void noDataClickListener(View v) {
				taps.add("nodata");
			}
		});
		// In the no-data state, the visible texts are the message passed in and the first button
		// label.
		empty.setState(EmptyViewLayout.state_no_data, 0, "暂无数据");
		assertEquals(Arrays.asList("暂无数据", "重新加载"), AppFlow.texts(empty));
		empty.getButton(EmptyViewLayout.state_no_data).performClick();
		// Switching to load-fail hides the second inner layout, and getButton still returns a
		// button for each state.
		empty.setState(EmptyViewLayout.state_load_fail);
		assertEquals(View.GONE, empty.findViewById(R.id.layout2).getVisibility());
		empty.getButton(EmptyViewLayout.state_load_fail).performClick();
		assertEquals(Arrays.asList("nodata", "fail"), taps);
	}

	@Test
	public void popupsStepperAndFoldedText() {
		final List<Integer> taps = new ArrayList<Integer>();
		// One listener is shared by both popups and records the id of each clicked view, showing
		// that each popup hands its button clicks to the listener given to its constructor.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				taps.add(v.getId());
			}
		};
		new ArrangePopupWindow(main, listener).getContentView().findViewById(R.id.button_task).performClick();
		new SelectWorkStatusPopupWindow(main, listener).getContentView()
				.findViewById(R.id.btn_work_status_meeting).performClick();
		assertEquals(Arrays.asList(R.id.button_task, R.id.btn_work_status_meeting), taps);

		// Built with a null attribute set; the expected 18 and 59 after one hour step up and
		// thirty-one minute steps down follow from the time the stepper starts at.
		TimerSelector timer = new TimerSelector(main, null);
		timer.findViewById(R.id.hour_up).performClick();
		for (int i = 0; i < 31; i++) {
			timer.findViewById(R.id.minute_down).performClick();
		}
		assertEquals("18", ((TextView) timer.findViewById(R.id.hour_show)).getText().toString());
		assertEquals("59", ((TextView) timer.findViewById(R.id.minute_show)).getText().toString());

		// The view is added to the main screen's container so it is measured and laid out like a
		// shown view; AppFlow.idle() after setDesc lets that layout happen before the toggle is
		// read.
		MoreTextView more = new MoreTextView(main);
		((ViewGroup) main.findViewById(R.id.main_fragment_container)).addView(more);
		more.setDesc("第一行\n第二行\n第三行\n第四行\n第五行");
		AppFlow.idle();
		TextView toggle = (TextView) more.findViewById(R.id.desc_op_tv);
		// Five lines fold, with the expand label shown; one tap on it switches to the collapse
		// label.
		assertEquals("全文", toggle.getText().toString());
		toggle.performClick();
		AppFlow.idle();
		assertEquals("收起", toggle.getText().toString());
	}

	@Test
	public void scheduleTablesCachesAndHelpers() {
		// DatabaseHelper is bound to one table by name: this helper works on the schedule table,
		// and the one built further down works on the all-schedules table.
		DatabaseHelper schedules = new DatabaseHelper(main, DatabaseSchedules.DatabaseSchedule.TABLE_NAME);
		ContentValues row = new ContentValues();
		row.put(DatabaseSchedules.DatabaseSchedule.MEMO_TITLE, "体检");
		row.put(DatabaseSchedules.DatabaseSchedule.IS_FINSHED, "0");
		schedules.insert(row);
		// The same ContentValues is reused; after the finished flag is set to 1, the update keyed
		// by the title must touch exactly one row, the one just inserted.
		row.put(DatabaseSchedules.DatabaseSchedule.IS_FINSHED, "1");
		assertEquals(1, schedules.update(row, "memo_title=?", new String[] { "体检" }));
		// Querying on the new flag value finds that row, and deleting by title reports one row
		// removed.
		Cursor cursor = schedules.query(null, "is_finshed=?", new String[] { "1" }, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
		assertEquals(1, schedules.delete("memo_title=?", new String[] { "体检" }));
		// An insert into the second table must return a positive value.
		assertTrue(new DatabaseHelper(main, DatabaseSchedules.DatabaseAllSchedule.TABLE_NAME).insert(row) > 0);

		List<SignInCountResultBean> ranking = new ArrayList<SignInCountResultBean>();
		for (String total : new String[] { "3", "12", "7" }) {
			SignInCountResultBean bean = new SignInCountResultBean();
			bean.setAllTotal(total);
			ranking.add(bean);
		}
		// 12 must lead and 3 must come last, which fits numeric order with the largest first;
		// plain string order in either direction would put 7 at one end.
		Collections.sort(ranking, new SortComparator());
		assertEquals("12", ranking.get(0).getAllTotal());
		assertEquals("3", ranking.get(2).getAllTotal());

		// Registers block counts for the external storage directory, so code that reads its space
		// through StatFs sees room while the icon is written.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Bitmap icon = BitmapFactory.decodeResource(main.getResources(), R.drawable.icon_marka);
		// put returns the path of the file it wrote; a second, new cache instance must still get
		// the icon by the same URL.
		String saved = new AppIconCache().put("http://127.0.0.1/upload/a.png", icon);
		assertTrue(new File(saved).isFile());
		assertTrue(new AppIconCache().get("http://127.0.0.1/upload/a.png") != null);

		File picture = new File(Environment.getExternalStorageDirectory(), "wxhs/wxyjb/a.jpg");
		// cropImage starts the crop action for a result with the requested output size, and the
		// path derived from the instance's image URI must equal the given file's path.
		TakePicture.getInstance().cropImage(main, Uri.fromFile(picture), 300, 300, 2998);
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(300, crop.getIntExtra("outputX", 0));
		assertEquals(picture.getPath(), TakePicture.getInstance().getImagePath(TakePicture.getInstance().getImageUri()));
	}

	@Test
	public void scheduleTableTakesWritesFromTwoThreadsAtOnce() throws Exception {
		// Both threads insert through the same helper and the same ContentValues, 200 rows each.
		final DatabaseHelper schedules = new DatabaseHelper(main, DatabaseSchedules.DatabaseSchedule.TABLE_NAME);
		final ContentValues row = new ContentValues();
		row.put(DatabaseSchedules.DatabaseSchedule.MEMO_TITLE, "值班");
		// An exception in the other thread would not fail the test by itself, so it is kept here
		// and checked after join.
		final Throwable[] failed = new Throwable[1];
		Thread other = new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < 200; i++) {
						schedules.insert(row);
					}
				} catch (Throwable e) {
					failed[0] = e;
				}
			}
		});
		other.start();
		for (int i = 0; i < 200; i++) {
			schedules.insert(row);
		}
		// join waits for the other thread before the check and the count; 400 rows, 200 from each
		// thread, means no insert was lost.
		other.join();
		assertNull(failed[0]);
		Cursor cursor = schedules.query(null, null, null, null, null, null);
		assertEquals(400, cursor.getCount());
		cursor.close();
	}

	private static void click(Dialog dialog, String text) {
		// Walks the dialog's whole view tree depth-first and clicks the first TextView, buttons
		// included, whose text equals the label exactly; AppFlow.idle() then runs before the
		// caller checks the effects.
		for (TextView view : all(dialog.getWindow().getDecorView(), TextView.class)) {
			if (text.equals(view.getText().toString())) {
				view.performClick();
				AppFlow.idle();
				return;
			}
		}
		// When no view matches, the test ends with an AssertionError that names the missing label.
		throw new AssertionError("no " + text);
	}

	private static List<String> texts(Dialog dialog) {
		return AppFlow.texts(dialog.getWindow().getDecorView());
	}

	private static <T extends View> T find(View root, Class<T> type) {
		// Returns the first match of the pre-order walk, the root before its children; with no
		// match, get(0) throws IndexOutOfBoundsException.
		return all(root, type).get(0);
	}

	private static <T extends View> List<T> all(View view, Class<T> type) {
		// Adds the root when it has the wanted type, then recurses into each child of a ViewGroup
		// in order, so the results come in pre-order.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	private Activity openTile(int tile) throws Exception {
		// Taps a work-tab tile and returns the activity it started, as AppFlow.next gives it.
		main.findViewById(tile).performClick();
		return AppFlow.next(main);
	}

	private static List<?> overlays(BaiduMap map) throws Exception {
		// getOverlays is not public on the map class, so it is looked up as a declared method and
		// made accessible; the result is the overlay list in the map's own order.
		Method method = BaiduMap.class.getDeclaredMethod("getOverlays");
		method.setAccessible(true);
		return (List<?>) method.invoke(map);
	}

	/** The channel tree lives as long as the process; each test starts without one. */
	private static void forgetChannelTree() throws Exception {
		// Sets the manager's static instance field to null, so no channel tree kept by an earlier
		// test in this process survives.
		Field instance = GroupListManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
