/*
 * Robolectric tests that drive the event screens through their views against a server started
 * before each test, and check the outcome both on screen and by asking that server directly. Each
 * test logs in, moves from the event list to a detail, reply or quick-record screen, and fakes the
 * picker, camera, push and location results with receiveResult and the shadows. Because loads and
 * uploads run in the background, every check that depends on them polls through AppFlow.waitFor.
 * The helpers at the bottom share the work: they make picture files and media-store rows, record
 * voice through the talk button, and hand a finished screen's result back to its caller.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.wxhs.activity.DeptInformationActivity;
import com.caldanor.wxhs.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.wxhs.activity.event.NewProjectActivity;
import com.caldanor.wxhs.activity.event.NewProjectRecordActivity;
import com.caldanor.wxhs.activity.event.ProjectDetailActivity;
import com.caldanor.wxhs.activity.event.ProjectManagerActivity;
import com.caldanor.wxhs.activity.event.ProjectSelectLocationActivity;
import com.caldanor.wxhs.activity.event.RecordItemDetailActivity;
import com.caldanor.wxhs.activity.event.VoiceView;
import com.caldanor.wxhs.activity.photoalbum.CustomGalleryActivity;
import com.caldanor.wxhs.activity.photoalbum.Photo;
import com.caldanor.wxhs.activity.photoalbum.PhotoPreviewActivity;
import com.caldanor.wxhs.bean.event.ProjectInfoBean;
import com.caldanor.wxhs.bean.event.ProjectRecordBean;
import com.caldanor.wxhs.httpservice.WebServiceClient;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.easemob.util.VoiceRecorder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Events: the list, a new project, the detail with its replies, a reply's comments, the quick record. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	/**
	 * The action pickPictures expects on the picture button's intent; it must also resolve to
	 * CustomGalleryActivity through the package manager, so the app's manifest and this value have
	 * to change together.
	 */
	private static final String MULTIPLE_PICK = "com.caldanor.wxhs.picture.ACTION_MULTIPLE_PICK";

	/**
	 * Application context from Robolectric, set again for each test and used for intents and
	 * system services.
	 */
	private Context app;

	@Before
	public void setUp() {
		// Runs before every test, so the SOAP calls and file URLs below reach a server; the tests
		// rely on it starting with two events, ids 1 and 2, which is why openList waits for two
		// rows and a new project gets id 3.
		AppFlow.startServer();
		app = RuntimeEnvironment.getApplication();
		// Marked mounted so the code that checks the storage state writes pictures and voice files
		// to the external directory that picture() also uses.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage card
		// Installed before each test because pickPictures, the camera-shot test and
		// DeviceMediaScanner all register files through MediaRows.add to get content URIs.
		MediaRows.install();
	}

	@Test
	public void listFiltersOpensTheTappedRowRefreshesAndShowsTheEmptyView() throws Exception {
		final ProjectManagerActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.listview1);
		// The order the server first lists the two seeded events in; openDetail depends on it too.
		assertEquals(Arrays.asList("大门岛附近落水人员搜救", "瓯江口船舶碰撞险情"), titles(rows));

		((EditText) list.findViewById(R.id.query)).setText("瓯江");
		// The filter is applied asynchronously, so the count is polled; only one of the two titles
		// contains the query text.
		waitForCount(rows, 1);
		clickRow(rows, 0);
		ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		// The detail is started for a result under request code 111; handing a result back to that
		// request is what makes the list reload in the text-reply test.
		assertEquals(111, opened.requestCode);
		Intent started = opened.intent;
		assertEquals(ProjectDetailActivity.class.getName(), started.getComponent().getClassName());
		// The whole ProjectInfoBean travels in the serializable "data" extra, and the filtered row
		// is event 1.
		assertEquals("1", ((ProjectInfoBean) started.getSerializableExtra("data")).getInt_id());
		list.findViewById(R.id.search_clear).performClick();
		waitForCount(rows, 2);

		// Both events are deleted on the server behind the list's back, so the list still shows
		// two rows until the refresh below.
		soap("delProject", "{\"int_id\":\"1\"}");
		soap("delProject", "{\"int_id\":\"2\"}");
		((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.emptyview_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, rows.getVisibility());
	}

	@Test
	public void newProjectChecksItsFieldsAndIsStored() throws Exception {
		// A logged-in user is needed to create a project; this user creates the event the chosen
		// manager later sees.
		AppFlow.loginAs("admin", "123456");
		NewProjectActivity form = AppFlow.open(new Intent(app, NewProjectActivity.class));
		// With nothing filled in, save only toasts; the toasts below show the check order: name,
		// then department, then manager, then the phone format.
		form.findViewById(R.id.right_txt).performClick();
		assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.project_name)).setText("灯桩损坏");
		((EditText) form.findViewById(R.id.content_pro)).setText("3号灯桩不亮");
		((EditText) form.findViewById(R.id.customer)).setText("周工");
		form.findViewById(R.id.right_txt).performClick();
		assertEquals("所属部门不能为空", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.project_department).performClick();
		// Robolectric does not start the requested screen, so the test opens the department picker
		// from the recorded intent and later hands its result back.
		Intent deptIntent = shadowOf(form).getNextStartedActivityForResult().intent;
		final DeptInformationActivity dept = AppFlow.open(deptIntent);
		final ListView depts = (ListView) dept.findViewById(R.id.dept_list);
		// The top level holds one department; tapping it loads its children, three rows.
		waitForCount(depts, 1);
		clickRow(depts, 0);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return depts.getAdapter().getCount() == 3;
			}
		});
		clickRow(depts, 2); // 海事局 -> 通航管理处
		// returnResult first asserts the picker finished, which it does once a department is
		// chosen.
		returnResult(form, deptIntent, dept);
		form.findViewById(R.id.right_txt).performClick();
		assertEquals("请选择责任人", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.manager).performClick();
		Intent pickIntent = shadowOf(form).getNextStartedActivityForResult().intent;
		ContactsSelectListActivity picker = AppFlow.open(pickIntent);
		// Waits for the contact tree's three groups, then taps child 0 of group 1 to pick that
		// contact as manager.
		ExpandableListView tree = waitForTree(picker);
		tree.getExpandableListAdapter().getChildView(1, 0, false, null, tree).performClick(); // 李四
		returnResult(form, pickIntent, picker);

		form.findViewById(R.id.project_statu_layout).performClick();
		AlertDialog status = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 1 of the status dialog is stored on the server as "1", as the check at the end of
		// this test shows.
		shadowOf(status).clickOnItem(1);
		assertEquals("进行中", text(form, R.id.project_statu));

		((EditText) form.findViewById(R.id.customer_tel)).setText("15412345678");
		// The first number fails the app's phone format check; the corrected one below passes, so
		// the save goes through.
		form.findViewById(R.id.right_txt).performClick();
		assertEquals("电话号码格式不对，请检查后出重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.customer_tel)).setText("13812345678");
		form.findViewById(R.id.right_txt).performClick();
		// The save runs in the background; on success the form toasts, sets RESULT_OK and
		// finishes.
		waitForFinish(form);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Logged in as the chosen manager, the new event is listed first of three.
		AppFlow.loginAs("lisi", "123456");
		ListView rows = (ListView) AppFlow.open(new Intent(app, ProjectManagerActivity.class)).findViewById(R.id.listview1);
		waitForCount(rows, 3);
		assertEquals("灯桩损坏", titles(rows).get(0));
		// Read back as member 3 through SOAP, as another client would, to check each field the
		// form sent reached the server.
		JSONObject event = new JSONObject(soap("getEventDetail", "{\"emergency_id\":\"3\",\"member_intid\":\"3\"}"))
				.getJSONObject("result");
		assertEquals("周工", event.getString("pushman"));
		assertEquals("李四", event.getString("leader"));
		assertEquals("1", event.getString("status"));
		assertEquals("13812345678", event.getString("telfrom"));
	}

	@Test
	public void textReplyFromTheListReloadsAndMovesTheEventToTheTop() throws Exception {
		ProjectManagerActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.listview1);
		((EditText) list.findViewById(R.id.query)).setText("瓯江");
		waitForCount(rows, 1);
		clickRow(rows, 0);
		Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		final ProjectDetailActivity detail = AppFlow.open(detailIntent);
		final ListView replies = (ListView) detail.findViewById(R.id.xListView);
		// Event 1 loads with two replies already on the server.
		waitForCount(replies, 2);
		assertEquals("瓯江口船舶碰撞险情", text(detail, R.id.project_name_tv));
		assertEquals("温州港引航站", text(detail, R.id.tel_from_unit_tv));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.pic_container)).getChildCount());
		// assertPlays waits for the clip's download, compares it with the server copy and plays
		// it.
		assertPlays((VoiceView) ((ViewGroup) detail.findViewById(R.id.voice_container)).getChildAt(0),
				"/upload/event/e1_voice.amr");

		// Opens the reply bar that holds the input and send button used below.
		detail.findViewById(R.id.record_tv).performClick();
		EditText input = (EditText) detail.findViewById(R.id.et_sendmessage);
		// Spaces only count as empty content, so nothing is sent.
		input.setText("   ");
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("已到达现场");
		detail.findViewById(R.id.btn_send).performClick();
		// A sent reply reloads the list with the new reply at position 0, and the input is
		// cleared.
		waitForCount(replies, 3);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已到达现场", rowText(replies, 0, R.id.record_content_tv));
		assertEquals("", input.getText().toString());

		detail.onBackPressed();
		// Back finishes the detail with a result; handing it to the list reloads it, so after the
		// filter is cleared the replied event comes first and the two titles are the reverse of
		// the starting order.
		returnResult(list, detailIntent, detail);
		list.findViewById(R.id.search_clear).performClick();
		waitForCount(rows, 2);
		assertEquals(Arrays.asList("瓯江口船舶碰撞险情", "大门岛附近落水人员搜救"), titles(rows));
	}

	@Test
	public void voiceReplyFromAPushIsUploadedAndSent() throws Exception {
		AppFlow.loginAs("admin", "123456");
		// The push's msgid 2 is also the id the notification is posted under, as
		// getNotification(2) shows.
		com.huawei.android.pushagent.api.PushManager.sendMessage(app,
				"{\"title\":\"事件\",\"content\":\"张三回复了事件\",\"type\":2,\"msgid\":\"2\"}");
		AppFlow.idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(2);
		ProjectDetailActivity detail = AppFlow.open(shadowOf(notification.contentIntent).getSavedIntent());
		// Opening the notification's intent shows event 2's detail and removes the notification.
		assertNull(shadowOf(manager).getNotification(2));
		final ListView replies = (ListView) detail.findViewById(R.id.xListView);
		// Event 2 starts with no replies, so the title is what shows the load has finished.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.project_name_tv).equals("大门岛附近落水人员搜救");
			}
		});

		detail.findViewById(R.id.record_tv).performClick();
		detail.findViewById(R.id.btn_set_mode_voice).performClick();
		// record writes VOICE into the recorder's file and holds the button just over a second, so
		// the uploaded reply is type "3", lasts "1" second, and the server serves back exactly
		// those bytes.
		record(detail);
		waitForCount(replies, 1);
		ProjectRecordBean reply = (ProjectRecordBean) replies.getAdapter().getItem(0);
		assertEquals("1", reply.getAudio_time());
		assertEquals("3", reply.getType());
		assertTrue(Arrays.equals(VOICE, get(reply.getAudio_url())));
		assertEquals("[语音1\"]", rowText(replies, 0, R.id.record_attach_tv));
	}

	@Test
	public void pictureReplyUploadsEachPictureAndAFailedUploadSendsNothing() throws Exception {
		// openDetail maps id "2" to row 0 of the unfiltered list.
		ProjectDetailActivity detail = openDetail("2");
		ListView replies = (ListView) detail.findViewById(R.id.xListView);
		detail.findViewById(R.id.record_tv).performClick();

		// Each of the two pictures is uploaded first, then one reply carrying both paths is sent.
		pickPictures(detail, picture("a.jpg", 40), picture("b.jpg", 40));
		waitForCount(replies, 1);
		ProjectRecordBean reply = (ProjectRecordBean) replies.getAdapter().getItem(0);
		assertEquals(2, reply.getImgPaths().size());
		assertTrue(Arrays.equals(Files.readAllBytes(new File(picture("a.jpg", 40)).toPath()),
				get(reply.getImgPaths().get(0))));
		assertEquals("[图片2张]", rowText(replies, 0, R.id.record_attach_tv));

		// An empty file fails its upload: the failure toast appears and no reply is sent, so the
		// server still holds only the reply from above.
		pickPictures(detail, picture("empty.jpg", 0));
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "文件上传失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, new JSONObject(soap("getEventDetail", "{\"emergency_id\":\"2\",\"member_intid\":\"1\"}"))
				.getJSONObject("result").getJSONArray("replys").length());
	}

	@Test
	@Config(shadows = DeviceMediaScanner.class)
	public void pictureReplyWaitsForTheCameraShot() throws Exception {
		// DeviceMediaScanner delivers the scan result later, on its own thread, so the reply has
		// to wait for the camera shot's content URI instead of being sent at once.
		ProjectDetailActivity detail = openDetail("2");
		ListView replies = (ListView) detail.findViewById(R.id.xListView);
		detail.findViewById(R.id.record_tv).performClick();
		detail.findViewById(R.id.btn_set_mode_img).performClick();
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		// as the picker returns a camera shot (a file, put first) with a picture of the media store,
		// and an entry that holds nothing
		ArrayList<Uri> uris = new ArrayList<Uri>(Arrays.asList(Uri.fromFile(new File(picture("shot.jpg", 40))),
				MediaRows.add(picture("a.jpg", 40)), null));
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));

		waitForCount(replies, 1);
		// The null entry is skipped, leaving the shot and the media-store picture.
		assertEquals(2, ((ProjectRecordBean) replies.getAdapter().getItem(0)).getImgPaths().size());
	}

	@Test
	public void picturePickWithNoPictureLeavesNoWaitingDialog() throws Exception {
		ProjectDetailActivity detail = openDetail("2");
		detail.findViewById(R.id.record_tv).performClick();
		detail.findViewById(R.id.btn_set_mode_img).performClick();
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		// RESULT_OK with no stream extra, so there are no pictures to handle.
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, new Intent());
		AppFlow.idle();
		// The loading dialog must be dismissed even though nothing was picked.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the one the screen showed while loading
	}

	@Test
	public void cancelledTalkGestureLetsTheWakeLockGo() throws Exception {
		// Both the detail and the quick-record screen hold a wake lock while the talk button is
		// down, and each must release it on ACTION_CANCEL.
		ProjectDetailActivity detail = openDetail("2");
		detail.findViewById(R.id.record_tv).performClick();
		detail.findViewById(R.id.btn_set_mode_voice).performClick();
		touchAndCancel(detail);
		// Starts the quick-record screen for a result from the detail, reusing the event bean from
		// the detail's own intent.
		NewProjectRecordActivity.skipTONewProjectRecordActivity(detail, "1",
				(ProjectInfoBean) detail.getIntent().getSerializableExtra("data"));
		NewProjectRecordActivity quick = AppFlow.open(shadowOf(detail).getNextStartedActivityForResult().intent);
		quick.findViewById(R.id.btn_set_mode_voice).performClick();
		touchAndCancel(quick);
	}

	/** A parent takes over the talk gesture: the button gets ACTION_CANCEL, and the screen may go dark again. */
	private static void touchAndCancel(Activity screen) {
		View talk = screen.findViewById(R.id.btn_press_to_speak);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void voiceClipCutShortIsFetchedAgainAndANewUrlDropsTheOldClip() throws Exception {
		String url = "/upload/event/e1_voice.amr";
		// Deletes the cached copy so the clip is fetched again from the server.
		new File(com.caldanor.wxhs.config.Constants.AUDIO_CACHE_DIR,
				com.caldanor.wxhs.utils.FileUtil.convertUrlToFileName(url, ".amr")).delete();
		// A POST to this path on the server makes its next serving of the clip stop halfway, and
		// the view created below starts that download.
		HttpURLConnection cut = (HttpURLConnection) new URL(WebServiceConstantsUtil.BaseConstants.IMG_RUL
				+ "/standin/cut?path=" + url).openConnection();
		cut.setRequestMethod("POST");
		assertEquals(200, cut.getResponseCode());
		new VoiceView(app).setWebUrl(url); // the connection drops halfway
		// Waits until no VoiceView download thread is still alive, so the cut-short download has
		// ended before the second view starts its own.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t.getClass().getName().endsWith("VoiceView$DownloadThread")) {
						return false;
					}
				}
				return true;
			}
		});
		// A fresh view fetches the clip again; assertPlays compares the cached bytes with the
		// server's, so a kept half-file would fail here.
		VoiceView voice = new VoiceView(app);
		voice.setWebUrl(url);
		assertPlays(voice, url);

		voice.stopPlay();
		voice.setWebUrl("/upload/event/gone.amr"); // no longer on the server
		// With a URL the server no longer has, the tap neither plays the old clip nor errors: it
		// only toasts that the download is still going.
		voice.findViewById(R.id.recording_layout).performClick();
		assertEquals("正在下载，请稍后再尝试播放", ShadowToast.getTextOfLatestToast());
	}

	/** A device's media scanner: it calls back from its own thread once it has scanned the file. */
	@Implements(MediaScannerConnection.class)
	public static class DeviceMediaScanner {
		@Implementation
		protected static void scanFile(Context context, final String[] paths, String[] mimeTypes,
				final MediaScannerConnection.OnScanCompletedListener callback) {
			// The 200 ms delay makes the callback arrive after scanFile has returned; an interrupt
			// ends the thread without any callback.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
					for (String path : paths) {
						// Each scanned path is registered with MediaRows, and its content URI is
						// what the callback hands back.
						callback.onScanCompleted(path, MediaRows.add(path));
					}
				}
			}.start();
		}
	}

	@Test
	public void replyDetailShowsPicturesVoiceAndTakesAComment() throws Exception {
		ProjectDetailActivity detail = openDetail("1");
		ListView replies = (ListView) detail.findViewById(R.id.xListView);
		waitForCount(replies, 2);
		detail.findViewById(R.id.record_tv).performClick();
		// Row 0 of event 1's replies, tapped through a view built by the adapter, opens that
		// reply's detail for a result.
		replies.getAdapter().getView(0, null, replies).performClick(); // 现场照片, by 李四
		Intent recordIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("1", recordIntent.getStringExtra("project_id"));
		final RecordItemDetailActivity record = AppFlow.open(recordIntent);
		// The reply loads in the background; its author's name is what shows it has arrived.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(record, R.id.host_name).equals("李四");
			}
		});
		assertEquals("2026-12-15 10:05:00", text(record, R.id.create_time));
		assertEquals("现场照片", text(record, R.id.record_type1));
		assertEquals(1, ((ViewGroup) record.findViewById(R.id.pic_container)).getChildCount());
		assertPlays((VoiceView) record.findViewById(R.id.recording_view), "/upload/attach/r2_voice.amr");

		EditText input = (EditText) record.findViewById(R.id.insert_comment);
		input.setText("  ");
		// A comment of spaces only is refused before anything is sent.
		record.findViewById(R.id.img_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("收到，继续跟进");
		record.findViewById(R.id.img_send).performClick();
		ListView comments = (ListView) record.findViewById(R.id.comments_list);
		// After a sent comment, the comments list reloads, the counter reads 1 and the row shows
		// the logged-in user's display name.
		waitForCount(comments, 1);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("评论: 1", text(record, R.id.record_count));
		assertEquals("收到，继续跟进", ((TextView) comments.getAdapter().getView(0, null, comments)
				.findViewById(R.id.comment_content_tv)).getText().toString());
		assertEquals("管理员", ((TextView) comments.getAdapter().getView(0, null, comments)
				.findViewById(R.id.comment_name_tv)).getText().toString());

		record.onBackPressed();
		// Handing the result back updates the detail's row 0 to the new comment count.
		returnResult(detail, recordIntent, record);
		assertEquals("评论: 1", rowText(replies, 0, R.id.record_comment_num_tv));
	}

	@Test
	public void quickRecordAfterALocationPickSendsTextPicturesAndVoice() throws Exception {
		ProjectDetailActivity detail = openDetail("2");
		// Starts the location screen for event 2; the GPS fix is simulated before it is opened so
		// the screen finds a location.
		ProjectSelectLocationActivity.skipToProjectSelectLocationActivity(detail, "2",
				(ProjectInfoBean) detail.getIntent().getSerializableExtra("data"));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(27.99);
		here.setLongitude(120.69);
		here.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(here);
		Activity map = AppFlow.next(detail);
		// Confirming on the map starts the quick-record screen with latitude, longitude and an
		// address extra; the coordinates are compared within 0.0001.
		map.findViewById(R.id.right_title).performClick();
		Intent recordIntent = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(27.99, recordIntent.getDoubleExtra("latitude", 0), 0.0001);
		assertEquals(120.69, recordIntent.getDoubleExtra("longitude", 0), 0.0001);
		assertTrue(recordIntent.hasExtra("address"));

		NewProjectRecordActivity quick = AppFlow.open(recordIntent);
		// With no content the screen toasts and sends nothing.
		quick.findViewById(R.id.right_image).performClick();
		assertEquals("请输入你要记录的内容", ShadowToast.getTextOfLatestToast());
		((EditText) quick.findViewById(R.id.content_et)).setText("现场已清理");

		pickPictures(quick, picture("c.jpg", 30), picture("d.jpg", 30));
		final ViewGroup pics = (ViewGroup) quick.findViewById(R.id.goodspic_container);
		// Polled because the pictures are added in the background; the container then holds one
		// row whose first two children are the pictures and whose third, the add cell, is shown.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// two pictures, then the add cell
				return pics.getChildCount() == 1 && ((ViewGroup) pics.getChildAt(0)).getChildAt(2).isShown();
			}
		});
		((ViewGroup) pics.getChildAt(0)).getChildAt(1).findViewById(R.id.goods_pic).performClick();
		// Tapping the second picture opens the preview at index 1.
		Intent preview = shadowOf(quick).getNextStartedActivityForResult().intent;
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(1, preview.getIntExtra("index", -1));

		quick.findViewById(R.id.btn_set_mode_voice).performClick();
		record(quick);
		// A finished recording shows the recording view on the screen.
		assertEquals(View.VISIBLE, quick.findViewById(R.id.recording_view).getVisibility());
		((EditText) quick.findViewById(R.id.content_et)).setText("  "); // the server refuses blank content
		quick.findViewById(R.id.right_image).performClick();
		// The refusal only comes back after the request, so the toast is polled; the screen stays
		// open for the content to be corrected.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(quick.isFinishing());
		((EditText) quick.findViewById(R.id.content_et)).setText("现场已清理");
		quick.findViewById(R.id.right_image).performClick();
		waitForFinish(quick);
		// On success the screen finishes with a result whose "isSucess" extra is true.
		assertTrue(shadowOf(quick).getResultIntent().getBooleanExtra("isSucess", false));

		// The server holds one reply with the text, two comma-separated picture paths and the
		// recorded bytes as its clip.
		JSONArray replys = new JSONObject(soap("getEventDetail", "{\"emergency_id\":\"2\",\"member_intid\":\"1\"}"))
				.getJSONObject("result").getJSONArray("replys");
		assertEquals(1, replys.length());
		JSONObject reply = replys.getJSONObject(0);
		assertEquals("现场已清理", reply.getString("content"));
		assertEquals(2, reply.getString("imgs_paths").split(",").length);
		assertTrue(Arrays.equals(VOICE, get(reply.getString("audio_url"))));
	}

	@Test
	public void screensWithoutTheirDataOnlyToastAndFinish() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(ProjectDetailActivity.class,
				RecordItemDetailActivity.class, NewProjectRecordActivity.class)) {
			// Cleared on each pass so a toast from the previous screen cannot satisfy the check.
			ShadowToast.reset();
			Activity opened = AppFlow.open(new Intent(app, screen));
			// Opened with no extras, each screen toasts and finishes at once.
			assertEquals("数据不正确", ShadowToast.getTextOfLatestToast());
			assertTrue(opened.isFinishing());
		}
	}

	// ------------------------------------------------------------------ helpers

	/** The clip the "microphone" gives: the recorder stand-in's MediaRecorder writes nothing here. */
	private static final byte[] VOICE = "#!AMR\n test clip".getBytes();

	/** Holds the talk button for a second while the clip is "spoken", then lets go. */
	private static void record(Activity screen) throws Exception {
		View talk = screen.findViewById(R.id.btn_press_to_speak);
		assertEquals(View.VISIBLE, talk.getVisibility());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The screen's recorder is read by reflection to get the file path it records to; the test
		// writes VOICE there itself while the button is held.
		Field field = screen.getClass().getDeclaredField("voiceRecorder");
		field.setAccessible(true);
		FileOutputStream out = new FileOutputStream(((VoiceRecorder) field.get(screen)).getVoiceFilePath());
		out.write(VOICE);
		out.close();
		// Just over a second, so the recording is long enough to be kept and its length reads as 1
		// second.
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// Releasing the button starts the upload and send, which run in the background.
		AppFlow.idle();
	}

	/** Waits for the clip's download from the server, taps it and checks it plays. */
	private static void assertPlays(final VoiceView voice, String url) throws Exception {
		// The cache file name is derived from the URL with an ".amr" suffix, the same way the view
		// names it.
		final File cached = new File(com.caldanor.wxhs.config.Constants.AUDIO_CACHE_DIR,
				com.caldanor.wxhs.utils.FileUtil.convertUrlToFileName(url, ".amr"));
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// audioPath is only set once the download has completed, so a non-empty value
				// means the file is cached.
				Field path = VoiceView.class.getDeclaredField("audioPath");
				path.setAccessible(true);
				return path.get(voice) != null && !"".equals(path.get(voice));
			}
		});
		assertTrue(Arrays.equals(get(url), Files.readAllBytes(cached.toPath())));
		// ShadowMediaPlayer needs media info for a data source before it can play it; here 3000 ms
		// long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		voice.findViewById(R.id.recording_layout).performClick();
		Field player = VoiceView.class.getDeclaredField("player");
		player.setAccessible(true);
		assertTrue(((MediaPlayer) player.get(voice)).isPlaying());
	}

	/** Taps the picture button, checks the picker it asks for and returns the pictures as the picker does. */
	private static void pickPictures(Activity screen, String... files) {
		screen.findViewById(R.id.btn_set_mode_img).performClick();
		// The picture button must ask for multiple pick with at most 9 pictures, resolved to
		// CustomGalleryActivity.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MULTIPLE_PICK, asked.intent.getAction());
		assertEquals(9, asked.intent.getIntExtra("max_count", 0));
		assertEquals(CustomGalleryActivity.class.getName(), screen.getPackageManager()
				.resolveActivity(asked.intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ArrayList<Photo> photos = new ArrayList<Photo>();
		// Each file gets a media-store row; its Photo is built from the URI's last segment, the
		// file name, the path and the URI.
		for (String file : files) {
			Uri uri = MediaRows.add(file);
			uris.add(uri);
			photos.add(new Photo(uri.getLastPathSegment(), new File(file).getName(), file, uri));
		}
		// Both the stream URIs and the photo list are returned, as the gallery returns them.
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).putParcelableArrayListExtra("photo_data", photos));
		AppFlow.idle();
	}

	/** A picture file of that width (0: an empty file) on the device's storage. */
	private static String picture(String name, int width) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		// Width 0 creates or truncates to an empty file, whose upload fails; otherwise the image,
		// 20 pixels high, is only written if missing, so tests reuse a name's file.
		if (width == 0) {
			new FileOutputStream(file).close();
		} else if (!file.exists()) {
			ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
		}
		return file.getPath();
	}

	private ProjectManagerActivity openList() throws Exception {
		Activity main = AppFlow.loginAs("admin", "123456");
		// The work tab has to be shown before its project entry is tapped.
		main.findViewById(R.id.tab_work_layout).performClick();
		AppFlow.idle();
		main.findViewById(R.id.project_layout).performClick();
		// AppFlow.next gives the screen the last tap started, here the list; it is returned only
		// after both seeded events are shown.
		ProjectManagerActivity list = AppFlow.next(main);
		waitForCount((ListView) list.findViewById(R.id.listview1), 2);
		return list;
	}

	/** The detail screen as a row of the list opens it. */
	private ProjectDetailActivity openDetail(String id) throws Exception {
		ProjectManagerActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.listview1);
		// In the first order event 2 is row 0 and event 1 row 1, so "1" taps row 1 and any other
		// id taps row 0.
		clickRow(rows, "1".equals(id) ? 1 : 0);
		final ProjectDetailActivity detail = AppFlow.next(list);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The caller unit field is filled once the event's detail has loaded.
				return text(detail, R.id.tel_from_unit_tv).length() > 0;
			}
		});
		return detail;
	}

	private static ArrayList<String> titles(ListView rows) {
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			titles.add(((ProjectInfoBean) rows.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	private static String rowText(ListView list, int position, int id) {
		// A view built with no convertView reflects the adapter's current data even for rows not
		// on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void clickRow(ListView list, int position) {
		// The position also serves as the row id; idle lets the click's posted work run.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppFlow.idle();
	}

	private static void waitForCount(final ListView list, final int count) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter may still be unset before the first load, so null counts as not yet.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	private static void waitForFinish(final Activity screen) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	private static ExpandableListView waitForTree(Activity picker) throws Exception {
		final ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.eListView);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tree.getExpandableListAdapter().getGroupCount() == 3;
			}
		});
		return tree;
	}

	/** Hands the finished screen's result back as the system does: through a Parcel. */
	private static void returnResult(Activity to, Intent sent, Activity from) {
		// The screen must have finished; its result code and intent are passed to the request that
		// started it.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(sent, shadowOf(from).getResultCode(),
				AppFlow.handOver(shadowOf(from).getResultIntent()));
		AppFlow.idle();
	}

	/** A SOAP call as another client makes it. */
	private static String soap(String method, String arg0) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The service takes one argument, arg0, holding a JSON string.
		params.put("arg0", arg0);
		return WebServiceClient.getInstance().invokeWebService(params,
				WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0, method, "http://ws.service.example/");
	}

	/** A file the server serves under that relative path. */
	private static byte[] get(String path) throws Exception {
		// Server files are addressed by appending the relative path to IMG_RUL; the whole body is
		// read and the stream closed.
		InputStream in = new URL(WebServiceConstantsUtil.BaseConstants.IMG_RUL + path).openStream();
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}
}
