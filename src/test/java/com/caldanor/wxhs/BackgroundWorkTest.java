/*
 * Checks the app's background paths from a freshly logged-in main screen: connectivity broadcasts,
 * the heartbeat alarm, incoming chat messages, push messages and push alias retries. Each test
 * drives one event through Robolectric shadows. It then waits on or steps the main looper until
 * the visible or logged effect appears. The helpers at the end read results from ShadowLog lines
 * written by the service and the push client.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caldanor.wxhs.activity.IMLoginActivity;
import com.caldanor.wxhs.receiver.IMReceiver;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.UnReadCountManager;
import com.caldanor.wxhs.utils.Utils;
import com.caldanor.wxhs.vpn.VPNUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.huawei.android.pushagent.api.PushManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Receivers, the background service, push and IM events, seen from the logged-in main screen. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	private Activity main;

	@Before
	public void setUp() throws Exception {
		// Resetting first gives each test the same seed data, such as admin's two unread to-dos.
		AppFlow.startServer();
		// The log is cleared before login, so service lines logged while logging in stay visible
		// to serviceLog, but none from earlier tests remain.
		ShadowLog.clear();
		main = AppFlow.loginAs("admin", "123456");
	}

	@Test
	public void networkChangeIsAnnouncedOnTheMainScreen() throws Exception {
		View netError = main.findViewById(R.id.net_error_tv);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null active network is the offline case, and the error banner must then be visible.
		shadowOf(cm).setActiveNetworkInfo(null);
		connectivityChanged();
		assertEquals(View.VISIBLE, netError.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		connectivityChanged();
		assertEquals(View.GONE, netError.getVisibility());
	}

	@Test
	public void heartbeatArmedByStartHeadReachesTheServer() throws Exception {
		// startHead arms a repeating alarm, and the test fires it by hand instead of waiting out
		// the period.
		new VPNUtils().startHead(main);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(VPNUtils.period, alarm.getIntervalMs());
		alarms.fireAlarm(alarm);
		// serviceLog waits for the service to log the heartBeat line that carries the server's
		// reply.
		assertTrue(serviceLog("heartBeat:").contains("\"returnCode\":\"0\""));
	}

	@Test
	public void newChatMessageReachesTheNotifierAndTheUnreadBroadcast() throws Exception {
		EMMessage message = EMMessage.createTxtSendMessage("晚上值班换人", "admin", EMMessage.ChatType.Chat);
		// Setting the sender to another user makes this an incoming message for admin.
		message.setFrom("zhangsan");
		EMChatManager.getInstance().receiveMessage(message);

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		boolean recount = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// The results are OR-ed, so one matching unread-count broadcast among all those sent
			// is enough.
			recount |= IMReceiver.UnReadMsgReceiver_action.equals(sent.getAction())
					&& sent.getIntExtra("code1", 0) == IMReceiver.CHANGETYPE_UNREAD_COUNT
					&& sent.getIntExtra("code2", 0) == -1;
		}
		assertTrue(recount);
	}

	@Test
	public void unreadCountOnTheTabBarAndNoticesFromPushes() throws Exception {
		final TextView unread = (TextView) main.findViewById(R.id.unread_count_tv);
		// the server's unread to-dos of admin: two
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unread.getVisibility() == View.VISIBLE && "2".equals(unread.getText().toString());
			}
		});

		// The test expects a type 6 push to raise the unread count from 2 to 3.
		PushManager.sendMessage(main, "{\"title\":\"新用户申请加入\",\"content\":\"赵六\",\"type\":6,\"msgid\":\"9\"}");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Stepping one task at a time stops right after the count leaves 2, or when the queue
		// empties, so later queued tasks do not run before the assertion.
		while (UnReadCountManager.getUnReadCountManager().getUnReadCount() == 2 && !looper.isIdle()) {
			looper.runOneTask();
		}
		assertEquals(3, UnReadCountManager.getUnReadCountManager().getUnReadCount());
	}

	@Test
	public void pushTokenGoesToTheServer() throws Exception {
		assertTrue(serviceLog("updateToken:").contains("更新成功"));
	}

	@Test
	public void pushOfTypeTenForThisDeviceLogsOutAndClearsLocalData() throws Exception {
		// toUserId is this device's IMEI, so the push applies to this device.
		PushManager.sendMessage(main, "{\"title\":\"下线\",\"content\":\"\",\"type\":10,\"msgid\":\"10\",\"toUserId\":\""
				+ Utils.getImei() + "\"}");
		// Idling lets queued main-thread work from the push run before the checks.
		AppFlow.idle();

		SharedPreferencesManager prefs = new SharedPreferencesManager(main);
		assertFalse(prefs.readIsLogined());
		assertEquals("", prefs.readMemberId());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertTrue(main.isFinishing());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IMLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void aliasTimedOutOfflineIsSetOnceMoreAMinuteLater() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored later in the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// push_way is static, so it is switched back in finally for the other tests.
		com.caldanor.wxhs.push.PushManager.push_way = com.caldanor.wxhs.push.PushManager.push_way_jiguang;
		try {
			shadowOf(cm).setActiveNetworkInfo(null);
			com.caldanor.wxhs.push.PushManager.registerPush();
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			// Running at most 20 tasks without advancing the clock lets the immediate attempts
			// finish while the delayed retries stay queued.
			for (int i = 0; i < 20 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			// registerPush sets the alias twice; each call times out and waits
			assertEquals(Arrays.asList("6002", "6002"), aliasResults());

			shadowOf(cm).setActiveNetworkInfo(online);
			// Advancing the clock 60 s runs the retries posted a minute later, and now that the
			// device is online both report 0.
			ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
			assertEquals(Arrays.asList("6002", "6002", "0", "0"), aliasResults());
		} finally {
			com.caldanor.wxhs.push.PushManager.push_way = com.caldanor.wxhs.push.PushManager.push_way_huawei;
		}
	}

	/** The push client's result code of each alias setting so far. */
	private static List<String> aliasResults() {
		List<String> codes = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushInterface")) {
			if (item.msg.startsWith("setAliasAndTags")) {
				// Takes the text after the last "code=", which is 5 characters long, as the result
				// code.
				codes.add(item.msg.substring(item.msg.lastIndexOf("code=") + 5));
			}
		}
		return codes;
	}

	private void connectivityChanged() throws Exception {
		// The receiver may start services, so they are run between two idles: the first delivers
		// the broadcast, the second handles work the services posted.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppFlow.idle();
		AppFlow.runStartedServices();
		AppFlow.idle();
	}

	/** The service's log line that starts with prefix (the server's reply follows it). */
	private static String serviceLog(final String prefix) throws Exception {
		// A one-element array lets the anonymous Callable hand the found line back.
		final String[] line = new String[1];
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DingDingService")) {
					if (item.msg.startsWith(prefix)) {
						line[0] = item.msg;
						return true;
					}
				}
				return false;
			}
		});
		assertNotNull(line[0]);
		return line[0];
	}
}
