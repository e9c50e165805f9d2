/*
 * Exercises the 我 tab after logging in as seeded accounts: the profile card and its pull-down
 * refresh, the settings screen and each of its items, sending feedback, editing the profile with a
 * new avatar, email validation, and the version check with its download and install. The tests
 * drive the real activities and use AppFlow.waitFor to poll for anything that arrives from the
 * server or from background work. The private helpers at the bottom log in and open the tab or
 * settings, type into fields, and read back texts, icons, bitmap widths and the server's member
 * record. setUp clears the update classes' static state so that no update from one test carries
 * into the next.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.wxhs.activity.DeptInformationActivity;
import com.caldanor.wxhs.activity.IntroPageActivity;
import com.caldanor.wxhs.activity.MainActivity;
import com.caldanor.wxhs.activity.UpdateActivity;
import com.caldanor.wxhs.activity.UpdatePasswordActivity;
import com.caldanor.wxhs.activity.mine.FeedBackActivity;
import com.caldanor.wxhs.activity.mine.SettingActivity;
import com.caldanor.wxhs.activity.photoalbum.CustomGalleryActivity;
import com.caldanor.wxhs.activity.photoalbum.ImagePreviewActivity;
import com.caldanor.wxhs.activity.photoalbum.Photo;
import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.httpservice.WebServiceClient;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.server.StandInServer;
import com.caldanor.wxhs.utils.MyUpdateNotification;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.UpdateManager;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** The 我 tab: own profile, profile editing, settings, feedback and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	@Before
	public void setUp() {
		AppFlow.startServer();
		// The update singletons and flags live as long as the app's process; each test has a new
		// application (and a download cancelled by an earlier test may still be winding down).
		ReflectionHelpers.setStaticField(UpdateManager.class, "updateManager", null);
		ReflectionHelpers.setStaticField(UpdateManager.class, "isDownloading", false);
		ReflectionHelpers.setStaticField(MyUpdateNotification.class, "instance", null);
		// isNewVersion is public, so it is set directly rather than through reflection.
		UpdateManager.isNewVersion = false;
	}

	@Test
	public void profileShowsMemberDetailAndRefreshes() throws Exception {
		// zhangsan's seeded record provides every value checked below.
		final Activity main = mineTab("zhangsan");

		// The name line shows the username followed by the nickname in parentheses.
		assertEquals("张三(三哥)", text(main, R.id.username));
		assertEquals("帐号:zhangsan", text(main, R.id.account_tv));
		assertEquals("值班室", text(main, R.id.depart_tv));
		assertEquals("zhangsan@example.com", text(main, R.id.mine_mail_tv));
		assertEquals("13800000002", text(main, R.id.tel_tv));
		assertEquals("0577-88880111", text(main, R.id.mobile_tv));
		assertFalse(text(main, R.id.workstatus_tv).isEmpty());
		// The avatar loads asynchronously; the test waits until the view's drawable no longer
		// comes from the default_avatar resource.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return icon(main, R.id.my_head_iv) != R.drawable.default_avatar;
			}
		});

		main.findViewById(R.id.my_head_iv).performClick();
		// Tapping the avatar starts ImagePreviewActivity with a "data" list of Photo, and the
		// first entry carries the server-side image path.
		Intent preview = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		ArrayList<Photo> photos = preview.getParcelableArrayListExtra("data");
		assertEquals("/upload/head/zhangsan.png", photos.get(0).imagePath);
		AppFlow.open(preview);

		// Someone changes the name elsewhere; pulling the list down shows it.
		HashMap<String, String> edit = new HashMap<String, String>();
		// The edit is sent straight to the server's editUserInfo, outside the app, and changes
		// only the username of member 2.
		edit.put("arg0", "{\"member_int_id\":\"2\",\"username\":\"张三丰\"}");
		WebServiceClient.getInstance().invokeWebService(edit, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
				"editUserInfo", "http://ws.service.example/");
		((SwipeRefreshLayout.OnRefreshListener) main.getFragmentManager()
				.findFragmentByTag(MainActivity.FRAGMENT_FLAG_MINE)).onRefresh();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The nickname part stays "三哥" because only the username was changed on the
				// server.
				return text(main, R.id.username).equals("张三丰(三哥)");
			}
		});
	}

	@Test
	public void settingsItemsDoTheirWork() throws Exception {
		// The cache file is written before login, so the settings screen measures it when it
		// opens.
		File cached = new File(Constants.ICON_THUMB_DIR, "t.png");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		// The file holds 1,500,000 zero bytes. The expected "1.50M" below implies the size is
		// divided by 1,000,000 and shown with two decimals.
		out.write(new byte[1500000]);
		out.close();
		Activity main = mineTab("wangwu");
		main.findViewById(R.id.mine_setting_layout).performClick();
		final Activity settings = AppFlow.next(main);
		assertEquals(SettingActivity.class, settings.getClass());
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(settings, R.id.cache_size_tv).equals("1.50M");
			}
		});
		// The version line is the app name plus the version name " 1.0".
		assertEquals(settings.getString(R.string.app_name) + " 1.0", text(settings, R.id.version_name_tv));
		assertEquals("您已经是最新版本了", text(settings, R.id.version_tv));

		// push off: the push service no longer delivers; on again: it does
		assertEquals(R.drawable.open_icon, icon(settings, R.id.push_setting_iv));
		// Each tap flips push delivery. The icon and sendMessage's result follow the state: false
		// while off, true once it is on again.
		settings.findViewById(R.id.push_setting_layout).performClick();
		assertEquals(R.drawable.close_icon, icon(settings, R.id.push_setting_iv));
		assertFalse(com.huawei.android.pushagent.api.PushManager.sendMessage(settings, "{}"));
		settings.findViewById(R.id.push_setting_layout).performClick();
		assertEquals(R.drawable.open_icon, icon(settings, R.id.push_setting_iv));
		assertTrue(com.huawei.android.pushagent.api.PushManager.sendMessage(settings, "{}"));

		// The starting sound flag is read first, so the check holds whichever value the
		// preferences start with.
		boolean sound = new SharedPreferencesManager(settings).readIsPushSound();
		settings.findViewById(R.id.push_setting_voice_layout).performClick();
		assertEquals(!sound, new SharedPreferencesManager(settings).readIsPushSound());
		// The icon shows the new state: if sound was on, the close icon now appears.
		assertEquals(sound ? R.drawable.close_icon : R.drawable.open_icon, icon(settings, R.id.push_setting_voice_iv));

		settings.findViewById(R.id.clear_cache_layout).performClick();
		// Clearing first asks for confirmation; the size is recounted in the background, hence the
		// wait for "0.00M".
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要清空本地缓存图片？", ((TextView) confirm.findViewById(R.id.dialog_msg)).getText().toString());
		confirm.findViewById(R.id.btn_confirm).performClick();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(settings, R.id.cache_size_tv).equals("0.00M");
			}
		});
		assertFalse(cached.exists());

		// Sharing the QR image wraps an ACTION_SEND with a PNG stream in a chooser, and the
		// streamed file must not be empty.
		settings.findViewById(R.id.share_erweima_img).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertTrue(new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		settings.findViewById(R.id.modify_pwd_layout).performClick();
		assertEquals(UpdatePasswordActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.about_me_layout).performClick();
		Intent intro = shadowOf(settings).getNextStartedActivity();
		assertEquals(IntroPageActivity.class.getName(), intro.getComponent().getClassName());
		// The default passed is true, so the check fails unless the extra is present and false.
		assertFalse(intro.getBooleanExtra("fromWelcome", true));
		settings.findViewById(R.id.message_back_layout).performClick();
		assertEquals(FeedBackActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentAndBlankOrLeftTextIsHandled() throws Exception {
		Activity main = mineTab("lisi");
		main.findViewById(R.id.mine_setting_layout).performClick();
		Activity settings = AppFlow.next(main);
		settings.findViewById(R.id.message_back_layout).performClick();
		final Activity feedback = AppFlow.next(settings);
		TextView input = (TextView) feedback.findViewById(R.id.feedback_input_et);

		// The submit action shows both as the title bar's right text and as options menu item 0.
		assertEquals("提交", text(feedback, R.id.right_title));
		assertEquals("提交", shadowOf(feedback).getOptionsMenu().findItem(0).getTitle().toString());
		// Text made only of spaces counts as empty.
		input.setText("   ");
		feedback.findViewById(R.id.right_title).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		input.setText("通讯录希望能按部门排序");
		// The counter shows the characters typed over the limit: the sentence has 11 characters,
		// so "11/200".
		assertEquals("11/200", text(feedback, R.id.feedback_input_surplus_length));
		// Back with unsent text asks whether to give up; cancel keeps the screen open.
		feedback.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否放弃反馈？", ((TextView) ask.findViewById(R.id.dialog_msg)).getText().toString());
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(feedback.isFinishing());

		// Menu item 0 submits. The screen finishes once the server accepts, and the thank-you
		// toast follows.
		shadowOf(feedback).clickMenuItem(0);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editedProfileIsSavedWithNewAvatarAndShown() throws Exception {
		final Activity main = mineTab("lisi");
		View mine = main.getFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_FLAG_MINE).getView();
		mine.findViewById(R.id.right_title).performClick();
		// The edit screen is started for a result; its intent is kept so the result can be handed
		// back to main later.
		Intent editIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		final Activity edit = AppFlow.open(editIntent);

		edit.findViewById(R.id.username).performClick();
		type(edit, R.id.username_et, "李思");
		type(edit, R.id.mine_mail_tv, "lisi@haishi.example");
		type(edit, R.id.tel_tv, "13900000003");
		type(edit, R.id.mobile_tv, "0577-88880202");
		type(edit, R.id.nick_name_et, "小李");
		// Ticking this sets the nickname flag, which the server later reports as "1".
		edit.findViewById(R.id.is_check_nick_layout).performClick();

		edit.findViewById(R.id.depart_layout).performClick();
		Intent dept = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(DeptInformationActivity.class.getName(), dept.getComponent().getClassName());
		// The department answer is delivered as the department screen would return it, with both
		// name and id.
		shadowOf(edit).receiveResult(dept, Activity.RESULT_OK,
				new Intent().putExtra("deptName", "通航管理处").putExtra("deptId", "104"));

		// avatar: the app's picture picker, then the system's crop, then the upload
		edit.findViewById(R.id.my_head_iv).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The pick intent is resolved through the package manager, so it need not name the gallery
		// class itself.
		assertEquals(CustomGalleryActivity.class.getName(),
				edit.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
		picked.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(picked);
		// A real 400x400 PNG is written so that anything decoding the picked file can read it.
		Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The picker answers with a file Uri in EXTRA_STREAM; the app must then start the system
		// crop with that Uri as its data.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picked)));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(picked), crop.getData());
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		toast("头像上传成功！");
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The edit screen's avatar must reach a 300-pixel width; the same width is checked
				// later on main and in the image the server serves.
				return shownWidth(edit, R.id.my_head_iv) == 300;
			}
		});

		edit.findViewById(R.id.right_title).performClick();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// The edit screen's result code and intent are handed back to main by hand, as if the edit
		// screen had returned them.
		shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("李思(小李)", text(main, R.id.username));
		assertEquals("通航管理处", text(main, R.id.depart_tv));
		assertEquals("lisi@haishi.example", text(main, R.id.mine_mail_tv));
		assertEquals("13900000003", text(main, R.id.tel_tv));
		assertEquals("0577-88880202", text(main, R.id.mobile_tv));
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shownWidth(main, R.id.my_head_iv) == 300;
			}
		});

		// Member 3's record is read back from the server to prove the edit was stored there, not
		// only shown.
		JSONObject saved = memberDetail("3");
		assertEquals("1", saved.getString("nick_name_flag"));
		assertEquals("通航管理处", saved.getString("dept_name"));
		assertTrue(saved.getString("head_url").startsWith("/upload/head/"));
		// The stored avatar is fetched from the image base URL plus head_url and decoded to check
		// its width.
		assertEquals(300, BitmapFactory.decodeStream(new URL(WebServiceConstantsUtil.BaseConstants.IMG_RUL
				+ saved.getString("head_url")).openStream()).getWidth());
	}

	@Test
	public void badEmailIsRefusedWithoutSending() throws Exception {
		Activity main = mineTab("lisi");
		View mine = main.getFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_FLAG_MINE).getView();
		mine.findViewById(R.id.right_title).performClick();
		Activity edit = AppFlow.open(shadowOf(main).getNextStartedActivityForResult().intent);
		type(edit, R.id.mine_mail_tv, "abc");
		type(edit, R.id.nick_name_et, "小李");

		edit.findViewById(R.id.right_title).performClick();
		// A fixed pause, then idling, gives any background send time to happen before the test
		// checks that nothing was saved.
		Thread.sleep(300);
		AppFlow.idle();

		assertEquals("邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The server's nickname is still empty, so nothing reached the server.
		assertEquals("", memberDetail("3").getString("nick_name"));
	}

	@Test
	public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
		// The server now offers version 9.9. The last argument is "0" here, while the
		// forced-update test publishes "1".
		StandInServer.ensureStarted().publishVersion("9.9", "修复了若干问题", "0");
		// Storage is reported as mounted so that the download can be written under BASE_PATH.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File apk = new File(Constants.BASE_PATH, "wxyjb_9.9.apk");
		hostSignsAlike(apk);
		Activity settings = settings("wangwu");

		settings.findViewById(R.id.check_version_layout).performClick();
		// The update screen is started from the application context, not from settings.
		Activity update = AppFlow.open(startedByApp());
		assertEquals(UpdateActivity.class, update.getClass());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("最新版本9.9", ((TextView) ask.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("修复了若干问题", ((TextView) ask.findViewById(R.id.content_tv)).getText().toString());

		ask.findViewById(R.id.update_bt).performClick();
		// Choosing update closes the update screen while the download continues, its progress
		// shown in a notification.
		assertTrue(update.isFinishing());
		final NotificationManager notes = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(notes).getAllNotifications().get(0);
		assertEquals("正在下载新版本 9.9", note.extras.getString(Notification.EXTRA_TITLE));
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<Notification> shown = shadowOf(notes).getAllNotifications();
				// The test waits until the notification's progress reaches at least 50.
				return !shown.isEmpty() && shown.get(0).extras.getInt(Notification.EXTRA_PROGRESS) >= 50;
			}
		});
		// When the download ends, an install intent for the archive at the expected path is
		// started, the notification is removed and a toast appears.
		Intent install = startedByApp();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
		File copy = new File(app().getCacheDir(), "copy.apk");
		Files.copy(apk.toPath(), copy.toPath());
		// The package name read from a copy of the downloaded archive must be the app's own.
		assertEquals(app().getPackageName(), app().getPackageManager().getPackageArchiveInfo(copy.getPath(), 0).packageName);
	}

	@Test
	public void noNewerVersionServerErrorAndForcedUpdate() throws Exception {
		Activity settings = settings("wangwu");
		// the seed's latest version is the app's own
		settings.findViewById(R.id.check_version_layout).performClick();
		// Each check's outcome is only known from its toast, so the test waits for the expected
		// text.
		toast("当前已是最新版本");
		// An empty version from the server gives the failure toast.
		StandInServer.ensureStarted().publishVersion("", "", "0");
		settings.findViewById(R.id.check_version_layout).performClick();
		toast("获取最新版本信息失败!");

		// With "1" the dialog has no next_show_bt, so the update cannot be put off.
		StandInServer.ensureStarted().publishVersion("2.0", "本次必须升级", "1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings.findViewById(R.id.check_version_layout).performClick();
		Activity update = AppFlow.open(startedByApp());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNull(ask.findViewById(R.id.next_show_bt));
		ask.findViewById(R.id.update_bt).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		// In the forced case the download shows a progress dialog in place of finishing the update
		// screen.
		assertTrue(progress.isShowing());
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The test waits until the progress text moves past "0%" so that a download is
				// under way when back is pressed.
				return !((TextView) progress.findViewById(R.id.progress_tv)).getText().toString().equals("0%");
			}
		});

		// Back during a forced download closes the dialog and finishes both the update and the
		// settings screens.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(progress.isShowing());
		assertTrue(update.isFinishing());
		assertTrue(settings.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in and opens the 我 tab, waiting for the profile to load. */
	private static Activity mineTab(String account) throws Exception {
		// Every seeded account used here logs in with the same password.
		final Activity main = AppFlow.loginAs(account, "123456");
		main.findViewById(R.id.tab_mine_layout).performClick();
		AppFlow.idle();
		// The profile loads after the tab shows; a non-empty department marks that loading is
		// done.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !text(main, R.id.depart_tv).isEmpty();
			}
		});
		return main;
	}

	/** Logs in, opens the 我 tab and its 设置. */
	private static Activity settings(String account) throws Exception {
		Activity main = mineTab(account);
		main.findViewById(R.id.mine_setting_layout).performClick();
		// The settings screen is the activity main starts from the setting row.
		return AppFlow.next(main);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next screen the app started outside any activity (with its application context). */
	private static Intent startedByApp() throws Exception {
		// Peeks first so the wait does not take the intent; it is taken only once it exists.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app()).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(app()).getNextStartedActivity();
	}

	private static void toast(final String text) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps the field (it takes the focus, as under a finger) and types the text. */
	private static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		// Robolectric answers getCurrentFocus() only from what the test sets
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** The member as the server now has it. */
	private static JSONObject memberDetail(String id) throws Exception {
		// getMemberDetail takes the member id as arg0; its reply's "result" object is the stored
		// record.
		HashMap<String, String> arg = new HashMap<String, String>();
		arg.put("arg0", id);
		return new JSONObject(WebServiceClient.getInstance().invokeWebService(arg,
				WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "getMemberDetail", "http://ws.service.example/"))
				.getJSONObject("result");
	}

	/**
	 * Robolectric keeps no signing certificate for the installed app and reads none from an
	 * archive, so the test tells the host what a device would know: the app and the package that
	 * will be downloaded to this path carry the same certificate.
	 */
	private static void hostSignsAlike(File archive) {
		// One certificate object is given to both the installed app and the archive, so their
		// signatures match.
		Signature certificate = new Signature("30820122");
		PackageManager pm = app().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] { certificate };
		PackageInfo info = new PackageInfo();
		info.packageName = app().getPackageName();
		info.signatures = new Signature[] { certificate };
		// Registered for this exact path, so only an archive at that path reports this info.
		shadowOf(pm).setPackageArchiveInfo(archive.getPath(), info);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Width of the picture an image view shows (the loader may fade it in over a transparent layer). */
	private static int shownWidth(Activity activity, int id) {
		Drawable shown = ((ImageView) activity.findViewById(id)).getDrawable();
		if (shown instanceof LayerDrawable) {
			// With a fade the loaded picture is layer 1 of the LayerDrawable.
			shown = ((LayerDrawable) shown).getDrawable(1);
		}
		// Any drawable that is not a bitmap yields 0, so width waits keep polling.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : 0;
	}

	private static int icon(Activity activity, int id) {
		// Robolectric records which resource id each drawable was made from; tests compare that id
		// with R.drawable values.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
