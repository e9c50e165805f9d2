/*
 * Checks the main screen after a login as admin. Switching among the tabs shows the matching
 * fragment. Each tile on the work tab either starts its screen or shows a toast. Logging out
 * through settings returns to the login screen with the session cleared but the account name kept.
 * setUp starts the server and logs in before every test, so each test begins on MainActivity with
 * the home fragment showing and shares it through the main field.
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

import com.caldanor.wxhs.activity.DangerReportActivity;
import com.caldanor.wxhs.activity.IMLoginActivity;
import com.caldanor.wxhs.activity.IntegrationActivity;
import com.caldanor.wxhs.activity.MainActivity;
import com.caldanor.wxhs.activity.contact.ContactsActivity;
import com.caldanor.wxhs.activity.event.ProjectManagerActivity;
import com.caldanor.wxhs.activity.jiankong.MapListActivity;
import com.caldanor.wxhs.activity.mine.SettingActivity;
import com.caldanor.wxhs.activity.todo.ToDoManagerActivity;
import com.caldanor.wxhs.activity.yjsj.NewYJSJActivity;
import com.caldanor.wxhs.activity.yjsj.YJSJManagerActivity;
import com.caldanor.wxhs.activity.yjsj.YJSJManagerActivity_html;
import com.caldanor.wxhs.common.Constant;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppFlow.startServer();
		// Set anew before every test; each test drives this one MainActivity.
		main = AppFlow.loginAs("admin", "123456");
	}

	@Test
	public void tabsShowTheirFragments() {
		// Right after login the home fragment is the one showing.
		assertTrue(main.getFragmentManager().findFragmentByTag(Constant.FRAGMENT_FLAG_HOME).isVisible());

		main.findViewById(R.id.tab_work_layout).performClick();
		// The tab switch is posted, so the queued work is run before any fragment is checked.
		AppFlow.idle();
		assertTrue(main.getFragmentManager().findFragmentByTag(Constant.FRAGMENT_FLAG_WORK).isVisible());
		assertFalse(main.getFragmentManager().findFragmentByTag(Constant.FRAGMENT_FLAG_HOME).isVisible());
		// currFragTag is a static on MainActivity; after the work tab is chosen it holds the tab's
		// title "办公".
		assertEquals("办公", MainActivity.currFragTag);

		// This layout brings back the home fragment, which the assertion on the next check relies
		// on.
		main.findViewById(R.id.workcircle_layout).performClick();
		AppFlow.idle();
		assertTrue(main.getFragmentManager().findFragmentByTag(Constant.FRAGMENT_FLAG_HOME).isVisible());

		main.findViewById(R.id.tab_mine_layout).performClick();
		AppFlow.idle();
		assertTrue(main.getFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_FLAG_MINE).isVisible());
	}

	@Test
	public void workTilesOpenTheirScreens() {
		main.findViewById(R.id.tab_work_layout).performClick();
		AppFlow.idle();
		// Each row pairs a tile's view id with the activity class it must start.
		Object[][] tiles = { { R.id.contact_layout, ContactsActivity.class },
				{ R.id.order_layout, YJSJManagerActivity_html.class },
				{ R.id.project_layout, ProjectManagerActivity.class },
				{ R.id.todo_layout, ToDoManagerActivity.class }, { R.id.yjsj_layout, YJSJManagerActivity.class },
				{ R.id.new_yjsj_layout, NewYJSJActivity.class }, { R.id.monitor_layout, MapListActivity.class },
				{ R.id.integration_layout, IntegrationActivity.class },
				{ R.id.danger_report_layout, DangerReportActivity.class } };
		// getNextStartedActivity removes the intent it returns, so each click is matched only
		// against the intent it started itself.
		for (Object[] tile : tiles) {
			main.findViewById((Integer) tile[0]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			// The started intent's component holds a class name, so names are compared rather than
			// classes.
			assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
		}

		// These two tiles start nothing; each answers with a toast, and the last toast's text is
		// checked instead.
		main.findViewById(R.id.meeting_layout).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.news_layout).performClick();
		assertEquals("您还未安装gdss", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutReturnsToLoginWithAccountKept() throws Exception {
		main.findViewById(R.id.tab_mine_layout).performClick();
		AppFlow.idle();
		main.findViewById(R.id.mine_setting_layout).performClick();
		// AppFlow.next opens the activity that main just started; here it must be SettingActivity.
		Activity settings = AppFlow.next(main);
		assertEquals(SettingActivity.class, settings.getClass());

		settings.findViewById(R.id.btn_logout).performClick();
		Activity login = AppFlow.next(settings);

		assertEquals(IMLoginActivity.class, login.getClass());
		// Logout clears the logged-in flag and the chat user but leaves the account name filled in
		// on the login screen.
		assertFalse(new SharedPreferencesManager(login).readIsLogined());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals("admin", ((EditText) login.findViewById(R.id.username)).getText().toString());

		// another member logs in: back leads to none of the first member's screens
		AppFlow.typeLogin(login, "zhangsan", "123456");
		// After a different member logs in, the first member's main and settings screens are both
		// finishing.
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
	}
}
