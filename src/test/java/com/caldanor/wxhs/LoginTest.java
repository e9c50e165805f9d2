/*
 * Drives the login screen under Robolectric against the server that AppFlow.startServer starts
 * before each test. It checks what a right password, a wrong password, empty fields, the
 * remember-password option and the back key leave behind: the next screen, toasts, stored
 * preferences, the chat user and the log. Each test builds its screens through AppFlow helpers.
 * The rule from AppFlow.closesScreens wraps every test.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caldanor.wxhs.activity.IMLoginActivity;
import com.caldanor.wxhs.activity.MainActivity;
import com.caldanor.wxhs.utils.MD5Util;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.StaticDataManager;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	@Before
	public void setUp() {
		AppFlow.startServer();
	}

	@Test
	public void rightPasswordOpensMainScreenLoggedIn() throws Exception {
		// loginAs hands back the screen reached after logging in, so the first assertion proves
		// the login led to MainActivity.
		Activity main = AppFlow.loginAs("admin", "123456");

		assertEquals(MainActivity.class, main.getClass());
		SharedPreferencesManager prefs = new SharedPreferencesManager(main);
		assertTrue(prefs.readIsLogined());
		assertEquals("admin", prefs.readMemberId());
		assertEquals("admin", EMChatManager.getInstance().getCurrentUser());
		// The nature items are filled in outside the test thread once the started services run, so
		// the test polls until all three seeded items are there before reading them.
		AppFlow.runStartedServices();
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StaticDataManager.getNatureItems().size() == 3;
			}
		});
		// The ids "1,2" map to the first two item names joined by a comma, in the order given.
		assertEquals("行政管理,应急值守", StaticDataManager.getNatureStr("1,2"));
	}

	@Test
	public void loginWritesNoPasswordToTheLog() throws Exception {
		AppFlow.loginAs("admin", "123456");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Each log line is searched for the MD5 of the password as well as for the plain text.
			// String.valueOf turns a null message into "null" so the check cannot throw, and
			// item.msg becomes the failure message.
			assertFalse(item.msg, String.valueOf(item.msg).contains(MD5Util.Md5("123456")));
		}
	}

	@Test
	public void wrongPasswordShowsServerDescriptionAndStays() throws Exception {
		final Activity login = open();
		AppFlow.typeLogin(login, "admin", "654321");
		// The toast only appears after the server answers the wrong password, so the test waits
		// for it before reading its text.
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});

		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// No activity was started, so the user stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsShowTheirToastAndSendNothing() throws Exception {
		Activity login = open();
		AppFlow.typeLogin(login, "", "123456");
		// Asserted without any wait, so the empty-name check fires at the click, even though a
		// password is present.
		assertEquals(login.getString(R.string.User_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());

		AppFlow.typeLogin(login, "admin", "");
		assertEquals(login.getString(R.string.Password_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedPasswordIsFilledInNextTime() throws Exception {
		Activity login = open();
		// The remember option is tapped before typing, so the password typed next is the one kept.
		login.findViewById(R.id.jizhumima_tv).performClick();
		AppFlow.typeLogin(login, "admin", "123456");
		// Waiting until the next screen starts ensures the password was saved before a fresh login
		// screen is opened.
		AppFlow.waitFor(startedNext(login));

		// open() builds a new login screen; its password field comes back filled from what was
		// remembered.
		EditText password = (EditText) open().findViewById(R.id.password);
		assertEquals("123456", password.getText().toString());
	}

	@Test
	public void backOnLoginScreenFinishesEveryScreen() throws Exception {
		// The welcome screen is launched first, so the login screen sits above it and back must
		// finish both.
		Activity welcome = AppFlow.launch(RuntimeEnvironment.getApplication());
		Activity login = open();
		login.onBackPressed();

		assertTrue(login.isFinishing());
		assertTrue(welcome.isFinishing());
	}

	/**
	 * Peeks rather than takes the next started intent, so the intent stays queued for later
	 * checks.
	 */
	private static Callable<Boolean> startedNext(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		};
	}

	/**
	 * A fresh IMLoginActivity built from an explicit intent with the application context.
	 */
	private static Activity open() throws Exception {
		return AppFlow.open(new Intent(RuntimeEnvironment.getApplication(), IMLoginActivity.class));
	}
}
