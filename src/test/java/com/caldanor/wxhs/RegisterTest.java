/*
 * Drives registration in two steps, the department picker, approval through a push notification,
 * and change of password, all against the test server. setUp copies everything printed to
 * System.out into serverLog as well as the real console, and serverSays polls that copy for the
 * SMS codes and push payloads the server prints. The copy is locked because it can be written
 * while the test thread reads it, and tearDown puts the original stream back. Tests move between
 * screens by taking the next started intent from the shadow activity and opening it, and hand
 * activity results back with receiveResult.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.wxhs.activity.DeptInformationActivity;
import com.caldanor.wxhs.activity.IMLoginActivity;
import com.caldanor.wxhs.activity.MainActivity;
import com.caldanor.wxhs.activity.RegisterActivity;
import com.caldanor.wxhs.activity.RegisterInformationActivity;
import com.caldanor.wxhs.activity.UpdatePasswordActivity;
import com.caldanor.wxhs.activity.VerifyRegisterActivity;
import com.caldanor.wxhs.bean.DeptInfoBean.DeptInfoBean;
import com.caldanor.wxhs.bean.RegisterBean;
import com.caldanor.wxhs.httpservice.WebServiceClient;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.MD5Util;
import com.caldanor.wxhs.utils.SharedPreferencesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Registration (two steps and the department picker), its approval from a push, change of password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	/**
	 * An 11-digit mobile number, used both to register and then to log in.
	 */
	private static final String PHONE = "13912345678";

	/**
	 * Holds every line printed since setUp. find() returns the earliest match, so asking twice for
	 * the same phone's code gives the first code again.
	 */
	private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
	private PrintStream stdout;
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppFlow.startServer();
		app = RuntimeEnvironment.getApplication();
		stdout = System.out;
		// Each byte is appended under the lock and then echoed to the original stream; autoflush
		// is on and the encoding is UTF-8, the charset serverSays decodes with.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				synchronized (serverLog) {
					serverLog.write(b);
				}
				stdout.write(b);
			}
		}, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		// Restores the console so later tests stop writing into this test's buffer.
		System.setOut(stdout);
	}

	@Test
	public void loginLinkOpensRegisterAndTheTextedCodeLeadsToStepTwo() throws Exception {
		Activity login = AppFlow.toLoginScreen(AppFlow.launch(app));
		login.findViewById(R.id.register_tv).performClick();
		Activity register = AppFlow.next(login);
		assertEquals(RegisterActivity.class, register.getClass());
		// Clears earlier starts so waitForNext sees only the step-two intent.
		shadowOf(register).clearNextStartedActivities();

		TextView getCode = (TextView) register.findViewById(R.id.get_code);
		getCode.performClick();
		assertEquals("请输入11位电话号码", ShadowToast.getTextOfLatestToast());
		// Eleven digits, but the format check still rejects this number.
		type(register, R.id.phone_number, "12345678901");
		getCode.performClick();
		assertEquals("电话号码格式不对，请检查后出重新输入", ShadowToast.getTextOfLatestToast());

		type(register, R.id.phone_number, PHONE);
		getCode.performClick();
		// Lets the countdown post its first text before it is read.
		AppFlow.idle();
		assertEquals("60秒后重新获取", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		// The code is taken from the server's SMS line for this phone.
		type(register, R.id.identify_code, serverSays("SMS to " + PHONE + ": (\\d+)"));
		type(register, R.id.set_password, "abc123");
		register.findViewById(R.id.next_step).performClick();
		Intent step2 = waitForNext(register);

		assertEquals(RegisterInformationActivity.class.getName(), step2.getComponent().getClassName());
		assertEquals(PHONE, step2.getStringExtra("phoneNumber"));
		// Step one passes the password on exactly as typed.
		assertEquals("abc123", step2.getStringExtra("password"));
	}

	@Test
	public void everyMobilePrefixGetsACode() throws Exception {
		Activity register = AppFlow.open(new Intent(app, RegisterActivity.class));
		// Four different prefixes; serverSays fails for any number that gets no SMS line.
		for (String phone : new String[] { "17712345678", "14512345678", "19912345678", "18212345678" }) {
			type(register, R.id.phone_number, phone);
			register.findViewById(R.id.get_code).performClick();
			serverSays("SMS to " + phone + ": (\\d+)");
		}
	}

	@Test
	public void stepOneNeedsEveryFieldAndTheRightCode() throws Exception {
		Activity register = AppFlow.open(new Intent(app, RegisterActivity.class));
		// Each step fills one more field, and the toast names the next missing one; the last step
		// types a code with none requested and is asked for the password.
		Object[][] steps = { { R.id.phone_number, "", "请输入11位电话号码" }, { R.id.phone_number, PHONE, "请输入验证码" },
				{ R.id.identify_code, "000000", "请输入密码" } };
		for (Object[] step : steps) {
			type(register, (Integer) step[0], (String) step[1]);
			register.findViewById(R.id.next_step).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}

		register.findViewById(R.id.get_code).performClick();
		String code = serverSays("SMS to " + PHONE + ": (\\d+)");
		// Chooses a code that cannot match: 000001 if the real one happens to be 000000, else
		// 000000.
		type(register, R.id.identify_code, code.equals("000000") ? "000001" : "000000");
		type(register, R.id.set_password, "abc123");
		register.findViewById(R.id.next_step).performClick();
		// The code is checked by the server, so the toast comes later and is waited for.
		waitForToast("验证码错误");
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void stepTwoChecksItsFieldsAndStoresAPendingRegistration() throws Exception {
		final Activity info = AppFlow.open(new Intent(app, RegisterInformationActivity.class)
				.putExtra("password", "abc123").putExtra("phoneNumber", PHONE));
		// The screen shows a waiting dialog while it loads; clicks are made only after it closes.
		final Dialog waiting = ShadowDialog.getLatestDialog();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !waiting.isShowing();
			}
		});
		commitExpecting(info, "请输入姓名");
		type(info, R.id.name, "张伟");
		commitExpecting(info, "请选择部门");

		info.findViewById(R.id.select_dept).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(info).getNextStartedActivityForResult();
		// Request code 109 is the one the result is routed back under.
		assertEquals(109, forResult.requestCode);
		// Clears the picker's start so that waitForNext at the end sees the login screen.
		shadowOf(info).clearNextStartedActivities();
		Activity picker = AppFlow.open(forResult.intent);
		// Goes down from the top level to a leaf, the only kind of entry that returns a result.
		pick(picker, "海事局");
		pick(picker, "船舶监管处");
		shadowOf(info).receiveResult(forResult.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertEquals("船舶监管处", text(info, R.id.dept));
		commitExpecting(info, "请输入工作性质");

		info.findViewById(R.id.employment_type).performClick();
		AppFlow.idle();
		AlertDialog natures = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Ticks items 0 and 2; the chosen ones are joined with a comma.
		natures.getListView().performItemClick(null, 0, 0);
		natures.getListView().performItemClick(null, 2, 2);
		natures.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle();
		assertEquals("行政管理,现场执法", text(info, R.id.employment_type));
		// An address with no domain fails the format check.
		type(info, R.id.email_adress, "zhangwei@");
		commitExpecting(info, "邮箱地址格式不对，请检查后出重新输入");

		type(info, R.id.email_adress, "zhang.wei@haishi.example");
		info.findViewById(R.id.commit_audit).performClick();
		assertEquals(IMLoginActivity.class.getName(), waitForNext(info).getComponent().getClassName());
		// Committing prints a push for admin carrying type 6 and the applicant's name.
		JSONObject push = new JSONObject(serverSays("PUSH to admin: (.*)"));
		assertEquals(6, push.getInt("type"));
		assertEquals("张伟申请注册，请审核", push.getString("content"));
	}

	@Test
	public void deptPickerGoesDownAndBackUpAndReturnsALeaf() throws Exception {
		Activity picker = AppFlow.open(new Intent(app, DeptInformationActivity.class));
		pick(picker, "海事局");
		// The exact children of 海事局, in order.
		shows(picker, "指挥中心", "船舶监管处", "通航管理处");
		pick(picker, "指挥中心");
		shows(picker, "值班室", "应急保障科");

		// Back goes up one level instead of finishing, which restores the parent list.
		picker.onBackPressed();
		assertEquals(Arrays.asList("指挥中心", "船舶监管处", "通航管理处"), names(picker));
		pick(picker, "通航管理处");

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("通航管理处", shadowOf(picker).getResultIntent().getStringExtra("deptName"));
		// The leaf's id comes back as a string extra along with its name.
		assertEquals("104", shadowOf(picker).getResultIntent().getStringExtra("deptId"));
	}

	@Test
	public void approverAgreesFromThePushAndTheApplicantCanLogIn() throws Exception {
		Activity verify = verifyScreenFromPush();
		assertEquals("张伟", text(verify, R.id.username));
		assertEquals("船舶监管处", text(verify, R.id.depart_tv));
		assertEquals(PHONE, text(verify, R.id.tel_tv));
		// The bottom bar holding agree and disagree is shown for a pending registration.
		assertEquals(View.VISIBLE, verify.findViewById(R.id.bottom_layout).getVisibility());

		verify.findViewById(R.id.agree_view).performClick();
		waitForFinish(verify);

		// Once approved, the password from step two logs in.
		assertEquals(MainActivity.class, AppFlow.loginAs(PHONE, "abc123").getClass());
	}

	@Test
	public void rejectedApplicantCannotLogIn() throws Exception {
		Activity verify = verifyScreenFromPush();
		verify.findViewById(R.id.disagree_view).performClick();
		waitForFinish(verify);

		Activity login = AppFlow.open(new Intent(app, IMLoginActivity.class));
		AppFlow.typeLogin(login, PHONE, "abc123");
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void changedPasswordFromSettingsLogsOutAndReplacesTheOldOne() throws Exception {
		// The change of password is reached through Mine, then settings, then the password screen.
		Activity main = AppFlow.loginAs("admin", "123456");
		main.findViewById(R.id.tab_mine_layout).performClick();
		AppFlow.idle();
		main.findViewById(R.id.mine_setting_layout).performClick();
		Activity settings = AppFlow.next(main);
		settings.findViewById(R.id.modify_pwd_layout).performClick();
		Activity update = AppFlow.next(settings);
		assertEquals(UpdatePasswordActivity.class, update.getClass());

		typePasswords(update, "123456", "654321", "654321");
		Intent next = waitForNext(update);
		assertEquals("修改密码成功,请重新登陆", ShadowToast.getTextOfLatestToast());
		Activity login = AppFlow.open(next);
		assertEquals(IMLoginActivity.class, login.getClass());
		// The saved logged-in flag is cleared along with the three screens.
		assertFalse(new SharedPreferencesManager(login).readIsLogined());
		assertTrue(main.isFinishing() && settings.isFinishing() && update.isFinishing());

		// The old password no longer works, and the new one does.
		AppFlow.typeLogin(login, "admin", "123456");
		waitForToast("用户名或密码错误");
		assertEquals(MainActivity.class, AppFlow.loginAs("admin", "654321").getClass());
	}

	@Test
	public void passwordChangeNeedsAllFieldsAMatchAndTheRightOldPassword() throws Exception {
		AppFlow.loginAs("admin", "123456");
		Activity update = AppFlow.open(new Intent(app, UpdatePasswordActivity.class));
		// Each case adds one field, and the last one has a confirmation that does not match.
		String[][] cases = { { "", "", "", "请输入原密码" }, { "123456", "", "", "请输入新密码" },
				{ "123456", "654321", "", "请输入确认密码" }, { "123456", "654321", "654322", "新密码与确认密码不一致，请重新输入" } };
		for (String[] c : cases) {
			typePasswords(update, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}

		// Only the server knows the old password, so this toast is waited for.
		typePasswords(update, "111111", "654321", "654321");
		waitForToast("原密码错误");
		assertNull(shadowOf(update).getNextStartedActivity());
	}

	/**
	 * Logs in as the approver, stores a registration (as step two sends it) and delivers the push the
	 * server prints through the push stand-in; returns the screen its notification opens.
	 */
	private Activity verifyScreenFromPush() throws Exception {
		AppFlow.loginAs("admin", "123456");
		RegisterBean bean = new RegisterBean();
		bean.setName("张伟");
		bean.setPassword(MD5Util.Md5("abc123"));
		bean.setMobile(PHONE);
		// Department 103 shows as 船舶监管处 on the verify screen.
		bean.setDept_id("103");
		bean.setNature("1");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("arg0", bean.toJson());
		// Calls the register web method directly, skipping both screens.
		WebServiceClient.getInstance().invokeWebService(params, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
				"register", "http://ws.service.example/");
		String push = serverSays("PUSH to admin: (.*)");
		assertTrue(com.huawei.android.pushagent.api.PushManager.sendMessage(app, push));
		AppFlow.idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's id is the push's msgid parsed as an int; a non-numeric msgid throws
		// here.
		int id = Integer.parseInt(new JSONObject(push).getString("msgid"));
		Notification notification = shadowOf(manager).getNotification(id);
		assertEquals(0x7f050000, R.raw.push_sound);
		assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.push_sound),
				notification.sound);
		// Opens the intent saved in the notification's PendingIntent, as a tap would.
		final Activity verify = AppFlow.open(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals(VerifyRegisterActivity.class, verify.getClass());
		// Opening the verify screen cancels its notification.
		assertNull(shadowOf(manager).getNotification(id));
		// The screen fills in its details only after the server replies.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(verify, R.id.username).length() > 0;
			}
		});
		return verify;
	}

	/** Waits for the server's log line matching the pattern and returns its first group. */
	private String serverSays(String regex) throws Exception {
		final Pattern pattern = Pattern.compile(regex);
		// The one-element array lets the callable pass the group out; the regex needs a capturing
		// group.
		final String[] found = new String[1];
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String log;
				synchronized (serverLog) {
					// Copies the buffer under the same lock the System.out writer takes.
					log = serverLog.toString("UTF-8");
				}
				Matcher m = pattern.matcher(log);
				if (m.find()) {
					found[0] = m.group(1);
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static void pick(final Activity picker, final String name) throws Exception {
		// The list loads from the server, so it waits until the name appears.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(picker).contains(name);
			}
		});
		ListView list = (ListView) picker.findViewById(R.id.dept_list);
		int position = names(picker).indexOf(name);
		// Clicks by position with a null view, which relies on the list's click listener ignoring
		// the view.
		list.performItemClick(null, position, position);
		AppFlow.idle();
	}

	private static void shows(final Activity picker, final String... names) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Matches the exact names in order, not just their presence.
				return names(picker).equals(Arrays.asList(names));
			}
		});
	}

	private static List<String> names(Activity picker) {
		ListView list = (ListView) picker.findViewById(R.id.dept_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item is a DeptInfoBean; a different item type throws ClassCastException.
			names.add(((DeptInfoBean) list.getAdapter().getItem(i)).getDept_name());
		}
		return names;
	}

	private static void commitExpecting(Activity info, String toast) {
		info.findViewById(R.id.commit_audit).performClick();
		// Checked without waiting, so it applies only to toasts shown before any server call.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void typePasswords(Activity update, String old, String pwd, String confirm) {
		type(update, R.id.old_pwd, old);
		type(update, R.id.new_pwd, pwd);
		type(update, R.id.confirm_pwd, confirm);
		update.findViewById(R.id.confirm_btn).performClick();
		// Runs queued main-thread work so a local check's toast is already shown.
		AppFlow.idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent waitForNext(final Activity activity) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity removes the intent that peek only looked at, so a later call sees
		// the next one.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void waitForFinish(final Activity activity) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	private static void waitForToast(final String text) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares with the latest toast only, so a later toast hides an earlier match.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
