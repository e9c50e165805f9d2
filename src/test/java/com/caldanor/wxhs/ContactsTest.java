/*
 * Drives the contacts screens end to end under Robolectric, with AppFlow.startServer run before
 * each test and the AppFlow.closesScreens rule in place. Screens are reached in one of two ways:
 * by logging in and going through the main screen's work tab, or by opening an activity directly
 * with the intent the app itself would build. Tests then act through views and check started
 * intents, toasts and returned results. A finished child screen's result is handed to its parent
 * only through returnResult. Replies that arrive later are awaited with AppFlow.waitFor on a
 * condition rather than assumed to be present.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.wxhs.activity.DepartPersonInfoActivity;
import com.caldanor.wxhs.activity.PersonInfoActivity;
import com.caldanor.wxhs.activity.chat.AlertDialog;
import com.caldanor.wxhs.activity.chat.ChatActivity;
import com.caldanor.wxhs.activity.chat.NewGroupActivity;
import com.caldanor.wxhs.activity.contact.ContactsActivity;
import com.caldanor.wxhs.activity.contact.ContactsFragment;
import com.caldanor.wxhs.activity.contact.GroupsFragment;
import com.caldanor.wxhs.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.wxhs.activity.event.NewProjectActivity;
import com.caldanor.wxhs.bean.DeptOrMemberBean;
import com.caldanor.wxhs.db.ContactsDBManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	private Context app;

	@Before
	public void setUp() {
		AppFlow.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void contactsFromTheStartListMembersFilterAndOpenProfile() throws Exception {
		// Starting from the launcher matters here. adminFromTheStart waits until four members are
		// in the contacts database, and the list below counts those same four.
		Activity contacts = openContacts(adminFromTheStart());
		ContactsFragment fragment = (ContactsFragment) contacts.getFragmentManager()
				.findFragmentById(R.id.fragment_contentss);
		// Four is the whole member list. Typing one character narrows it to the single member
		// whose name contains it. waitForCount is used because the test does not assume the
		// adapter has updated by the time setText returns.
		assertEquals(4, fragment.adapter.getCount());
		((EditText) contacts.findViewById(R.id.query)).setText("张");
		waitForCount(fragment.adapter, 1);
		assertEquals("张三", fragment.adapter.getItem(0).getName());

		// clickRow builds the row view and fires the item click. The profile intent carries the
		// member's id, "2", in its data extra, the same extra that openProfile sets.
		clickRow((ListView) contacts.findViewById(R.id.contacts_list), 0);
		Intent started = shadowOf(contacts).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("data"));
	}

	@Test
	public void newGroupIsCreatedShownOnGroupsTabAndOpensItsChat() throws Exception {
		Activity main = AppFlow.loginAs("admin", "123456");
		Activity contacts = openContacts(main);
		// This click puts GroupsFragment into the shared fragment container. idle lets that switch
		// finish before the add-group button is looked up.
		contacts.findViewById(R.id.qunzhu_layout).performClick();
		AppFlow.idle();
		contacts.findViewById(R.id.add_group_chat_tv).performClick();
		// NewGroupActivity is started for a result. It is therefore read with
		// getNextStartedActivityForResult and opened by hand through AppFlow.open.
		Intent newGroupIntent = shadowOf(contacts).getNextStartedActivityForResult().intent;
		Activity newGroup = AppFlow.open(newGroupIntent);
		assertEquals(NewGroupActivity.class, newGroup.getClass());
		// nanoTime makes the group name unique, so the later search by name matches only this
		// group.
		String name = "值班群" + System.nanoTime();
		((EditText) newGroup.findViewById(R.id.group_name_et)).setText(name);

		// the picker's search list: typing filters it by name, a tap ticks the member
		newGroup.findViewById(R.id.group_members_layout).performClick();
		Intent pickIntent = shadowOf(newGroup).getNextStartedActivityForResult().intent;
		ContactsSelectListActivity picker = AppFlow.open(pickIntent);
		waitForTree(picker);
		((EditText) picker.findViewById(R.id.query)).setText("李");
		ListView searchList = (ListView) picker.findViewById(R.id.list);
		// Waiting for one row confirms the filter has run before the row is built. The tick is a
		// click on the view that getView returns, not an item click on the list.
		waitForCount(searchList.getAdapter(), 1);
		searchList.getAdapter().getView(0, null, searchList).performClick();
		picker.findViewById(R.id.submit).performClick();
		// returnResult asserts that the picker finished, then feeds its result to
		// NewGroupActivity, which shows the picked member's name in its members field.
		returnResult(newGroup, pickIntent, picker);
		assertEquals("李四", ((TextView) newGroup.findViewById(R.id.group_members_tv)).getText().toString());

		// The title's right action creates the group, and the screen must then be finishing.
		newGroup.findViewById(R.id.right_title).performClick();
		assertTrue(newGroup.isFinishing());

		// The contacts screen is reopened from the main screen so that the groups list is loaded
		// again and can include the new group.
		contacts = openContacts(main);
		contacts.findViewById(R.id.qunzhu_layout).performClick();
		AppFlow.idle();
		GroupsFragment groups = (GroupsFragment) contacts.getFragmentManager()
				.findFragmentById(R.id.fragment_contentss);
		((EditText) contacts.findViewById(R.id.query)).setText(name);
		waitForCount(groups.groupAdapter, 1);
		// Members are listed by account name, with the logged-in admin first and then the picked
		// member.
		assertEquals("[admin, lisi]", groups.groupAdapter.getItem(0).getMembers().toString());
		clickRow((ListView) contacts.findViewById(R.id.groups_list), 0);
		// AppFlow.next opens the activity the contacts screen last started, here the group chat
		// titled with the group name.
		Activity chat = AppFlow.next(contacts);
		assertEquals(ChatActivity.class, chat.getClass());
		assertEquals(name, ((TextView) chat.findViewById(R.id.middle_name)).getText().toString());
	}

	@Test
	public void chatFromProfileReachesTheOtherMember() throws Exception {
		// Only the login side effects of adminFromTheStart are needed here; the main screen it
		// returns is unused.
		adminFromTheStart();
		Activity chat = chatFromProfile("2", "张三");
		String text = "请到值班室 " + System.nanoTime();
		((EditText) chat.findViewById(R.id.chat_message_et)).setText(text);
		chat.findViewById(R.id.chat_send_btn).performClick();
		AppFlow.idle();
		// The sent text appears as the last chat row, and the input box is left empty.
		assertEquals(text, lastMessage(chat));
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_message_et)).getText().toString());

		// Logging in as the other member and opening the admin's chat through profile id "1" must
		// show the same text as the last message. This shows the message is visible from the other
		// account.
		AppFlow.loginAs("zhangsan", "123456");
		assertEquals(text, lastMessage(chatFromProfile("1", "管理员")));
	}

	@Test
	public void memberProfileShowsDetailCallsTel2SmsMailAndCopies() throws Exception {
		// openProfile waits until the loaded name appears, so the detail fields below are read
		// only after the reply has filled them.
		Activity profile = openProfile(PersonInfoActivity.class, "2", "张三");
		assertEquals("值班室", text(profile, R.id.depart_tv));
		assertEquals("13800000002", text(profile, R.id.tel_tv));
		assertEquals("0577-88880111", text(profile, R.id.mobile_tv));
		assertEquals("0577-88880112", text(profile, R.id.mobile2_tv));
		assertEquals("zhangsan@example.com", text(profile, R.id.mine_mail_tv));

		// A call first opens the AlertDialog for a result. Only after its OK is returned does the
		// screen dial, and assertCallConfirmedDials checks that sequence.
		profile.findViewById(R.id.mobile2_dianhua_tv).performClick();
		assertCallConfirmedDials(profile, "tel:0577-88880112");
		profile.findViewById(R.id.tel_duanxin_tv).performClick();
		// SMS and mail start at once without a confirmation, so their intents are read straight
		// from the shadow as data URIs.
		assertEquals("smsto:13800000002", shadowOf(profile).getNextStartedActivity().getData().toString());
		profile.findViewById(R.id.send_email_tv).performClick();
		assertEquals("mailto:zhangsan@example.com", shadowOf(profile).getNextStartedActivity().getData().toString());
		assertCopies(profile, R.id.tel_tv, "13800000002");
	}

	@Test
	public void departContactProfileShowsDetailCallsSmsMailCopiesAndChats() throws Exception {
		// This is the same member shown in the department profile screen. That screen puts the
		// landline numbers in the office-phone views and shows a different depart_tv text from the
		// member profile.
		Activity profile = openProfile(DepartPersonInfoActivity.class, "2", "张三");
		assertEquals("值班员", text(profile, R.id.depart_tv));
		assertEquals("13800000002", text(profile, R.id.tel_tv));
		assertEquals("0577-88880111", text(profile, R.id.bangong_tel_tv));
		assertEquals("0577-88880112", text(profile, R.id.bangong_tel2_tv));

		profile.findViewById(R.id.bangong_tel2_dianhua_tv).performClick();
		assertCallConfirmedDials(profile, "tel:0577-88880112");
		profile.findViewById(R.id.tel_duanxin_tv).performClick();
		assertEquals("smsto:13800000002", shadowOf(profile).getNextStartedActivity().getData().toString());
		profile.findViewById(R.id.send_email_tv).performClick();
		assertEquals("mailto:zhangsan@example.com", shadowOf(profile).getNextStartedActivity().getData().toString());
		assertCopies(profile, R.id.bangong_tel_tv, "0577-88880111");

		// The chat button starts ChatActivity directly, not for a result, with the member id in
		// the userId extra.
		profile.findViewById(R.id.chat_view).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("userId"));
	}

	@Test
	public void emptyNumberToastsAndStartsNothing() throws Exception {
		// For member 4 the tapped fields hold no number, so both screens toast the empty-number
		// message. The null checks at the end show that neither screen started a call, an SMS or a
		// confirmation dialog.
		Activity profile = openProfile(PersonInfoActivity.class, "4", "王五");
		profile.findViewById(R.id.mobile_dianhua_tv).performClick();
		assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
		Activity depart = openProfile(DepartPersonInfoActivity.class, "4", "王五");
		depart.findViewById(R.id.tel2_duanxin_tv).performClick();
		assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(profile).getNextStartedActivity());
		assertNull(shadowOf(depart).getNextStartedActivity());
	}

	@Test
	public void departCallButtonsWithoutALoadedDetailToastAndStartNothing() throws Exception {
		// Id 99 matches no member, so the wait ends on the not-found toast and no detail is ever
		// loaded. Each of the five call buttons must then give the empty-number toast.
		final Activity depart = AppFlow.open(new Intent(app, DepartPersonInfoActivity.class).putExtra("data", "99"));
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		for (int id : new int[] { R.id.bangong_tel_dianhua_tv, R.id.bangong_tel2_dianhua_tv, R.id.home_tel_dianhua_tv,
				R.id.tel_dianhua_tv, R.id.tel2_dianhua_tv }) {
			depart.findViewById(id).performClick();
			assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(depart).getNextStartedActivity());
	}

	@Test
	public void profilesWithoutDataExtraToastAndClose() throws Exception {
		for (Class<?> screen : new Class<?>[] { PersonInfoActivity.class, DepartPersonInfoActivity.class }) {
			// Resetting the toast record keeps the first screen's toast from satisfying the second
			// screen's check.
			ShadowToast.reset();
			// With no data extra at all, each screen toasts the bad-argument message and is
			// finishing right after it opens.
			Activity profile = AppFlow.open(new Intent(app, screen));
			assertEquals("参数不正确", ShadowToast.getTextOfLatestToast());
			assertTrue(profile.isFinishing());
		}
	}

	@Test
	public void pickerTicksADepartmentsMembersOnceAndReturnsThemAsExecutors() throws Exception {
		// The executor field opens the picker in a mode that allows several picks. The manager
		// field opens it in single mode, as the next test shows.
		Activity project = AppFlow.open(new Intent(app, NewProjectActivity.class));
		project.findViewById(R.id.executor).performClick();
		Intent pickIntent = shadowOf(project).getNextStartedActivityForResult().intent;
		ContactsSelectListActivity picker = AppFlow.open(pickIntent);
		// The tree must reach its three top-level groups before any group or child position is
		// read.
		ExpandableListView tree = waitForTree(picker);
		ExpandableListAdapter adapter = tree.getExpandableListAdapter();
		assertEquals("指挥中心", ((DeptOrMemberBean) adapter.getGroup(0)).getName());

		// Ticking the first group's select box picks the members under it. The returned ids list
		// each member once, in the order "2", "4", "1".
		adapter.getGroupView(0, false, null, tree).findViewById(R.id.select).performClick();
		picker.findViewById(R.id.submit).performClick();
		List<String> ids = new ArrayList<String>();
		// The result intent carries the picks as a serializable list of DeptOrMemberBean under
		// memberBeanList, and the cast assumes that type.
		for (DeptOrMemberBean bean : (List<DeptOrMemberBean>) shadowOf(picker).getResultIntent()
				.getSerializableExtra("memberBeanList")) {
			ids.add(bean.getId());
		}
		assertEquals("[2, 4, 1]", ids.toString());

		returnResult(project, pickIntent, picker);
		// The names are joined with commas in the same order as the ids. The manager field stays
		// empty, so a picker result fills only the field that opened it.
		assertEquals("张三,王五,管理员", text(project, R.id.executor));
		assertEquals("", text(project, R.id.manager));
	}

	@Test
	public void singlePickerReturnsAtTheFirstTapAndSubmitNeedsAPick() throws Exception {
		Activity project = AppFlow.open(new Intent(app, NewProjectActivity.class));
		project.findViewById(R.id.manager).performClick();
		Intent pickIntent = shadowOf(project).getNextStartedActivityForResult().intent;
		ContactsSelectListActivity picker = AppFlow.open(pickIntent);
		ExpandableListView tree = waitForTree(picker);

		// Submitting with nothing picked toasts the no-selection message and keeps the picker
		// open.
		picker.findViewById(R.id.submit).performClick();
		assertEquals("您还未选择任何人员！", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		// 船舶监管处 -> 李四
		tree.getExpandableListAdapter().getChildView(1, 0, false, null, tree).performClick();
		assertTrue(picker.isFinishing());
		returnResult(project, pickIntent, picker);
		assertEquals("李四", text(project, R.id.manager));
		assertEquals("", text(project, R.id.executor));

		// a tap in the search list returns that member at once too
		project.findViewById(R.id.manager).performClick();
		pickIntent = shadowOf(project).getNextStartedActivityForResult().intent;
		picker = AppFlow.open(pickIntent);
		waitForTree(picker);
		((EditText) picker.findViewById(R.id.query)).setText("张");
		ListView searchList = (ListView) picker.findViewById(R.id.list);
		waitForCount(searchList.getAdapter(), 1);
		searchList.getAdapter().getView(0, null, searchList).performClick();
		returnResult(project, pickIntent, picker);
		assertEquals("张三", text(project, R.id.manager));
	}

	@Test
	public void pickerReadsATreeWhoseMembersHaveNoChildrenArray() throws Exception {
		// Member entries here have no children key at all, and the picker must still read them as
		// leaves under their department.
		String member = "{'id':'2','name':'张三','type':'member','tel':'','mobile':'','account':'zhangsan','head_url':''}";
		// The tree is stored under request_name in the "data" preferences before the picker opens.
		// commit writes it synchronously, so the stored tree is there when the picker reads it.
		app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("request_name",
				"{'returnCode':'0','description':'','resultList':[{'id':'101','name':'海事局','type':'dept','children':["
						+ "{'id':'102','name':'指挥中心','type':'dept','children':[" + member + "]}]}]}").commit();
		Activity picker = AppFlow.open(new Intent(app, ContactsSelectListActivity.class));
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.eListView);
		// The single member sits at group 0, child 0, and the flat search list holds just that one
		// member.
		assertEquals("张三", ((DeptOrMemberBean) tree.getExpandableListAdapter().getChild(0, 0)).getName());
		assertEquals(1, ((ListView) picker.findViewById(R.id.list)).getAdapter().getCount());
	}

	// ------------------------------------------------------------------ helpers

	private static Activity openContacts(Activity main) throws Exception {
		// The contacts entry sits on the main screen's work tab, so that tab is clicked and
		// allowed to settle first.
		main.findViewById(R.id.tab_work_layout).performClick();
		AppFlow.idle();
		main.findViewById(R.id.contact_layout).performClick();
		Activity contacts = AppFlow.next(main);
		assertEquals(ContactsActivity.class, contacts.getClass());
		return contacts;
	}

	/** Opens a profile with the intent its skipToPersonInfo builds and waits for the reply. */
	private Activity openProfile(Class<?> screen, String id, final String name) throws Exception {
		// The wait ends only once this member's reply has filled the username view with the
		// expected name.
		final Activity profile = AppFlow.open(new Intent(app, screen).putExtra("data", id));
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.equals(text(profile, R.id.username));
			}
		});
		return profile;
	}

	/** From the launcher through the login as admin to the main screen, once the splash has fetched the contacts. */
	private Activity adminFromTheStart() throws Exception {
		// toLoginScreen moves from the launched activity to the login screen. After the
		// credentials are typed, the wait needs both a started next screen and exactly four stored
		// contacts, so callers can count on a full contacts database.
		final Activity login = AppFlow.toLoginScreen(AppFlow.launch(app));
		AppFlow.typeLogin(login, "admin", "123456");
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null
						&& new ContactsDBManager(app).getAllContacts().size() == 4;
			}
		});
		// The started main screen is opened only once both conditions hold.
		return AppFlow.next(login);
	}

	/** The chat that 发消息 on a member's profile opens. */
	private Activity chatFromProfile(String id, String name) throws Exception {
		Activity profile = openProfile(PersonInfoActivity.class, id, name);
		profile.findViewById(R.id.chat_view).performClick();
		// The chat is a plain started activity, and its userId extra must equal the profile's id
		// before it is opened.
		Intent chatIntent = shadowOf(profile).getNextStartedActivity();
		assertEquals(id, chatIntent.getStringExtra("userId"));
		return AppFlow.open(chatIntent);
	}

	private static ExpandableListView waitForTree(Activity picker) throws Exception {
		final ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.eListView);
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The tree counts as loaded at three groups. Callers read group and child
				// positions only after this wait.
				return tree.getExpandableListAdapter().getGroupCount() == 3;
			}
		});
		return tree;
	}

	/** Confirms the call dialog the screen opened, hands its result back and checks the dialled number. */
	private static void assertCallConfirmedDials(Activity screen, String number) throws Exception {
		// The dialog is started for a result, so the OK click only finishes it. returnResult then
		// delivers that result, and only after that does the screen start the ACTION_CALL intent
		// checked here.
		Intent confirmIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity confirm = AppFlow.open(confirmIntent);
		assertEquals(AlertDialog.class, confirm.getClass());
		confirm.findViewById(R.id.alert_btn_ok).performClick();
		returnResult(screen, confirmIntent, confirm);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(number, call.getData().toString());
	}

	private static void assertCopies(Activity screen, int id, String number) {
		// A long press copies the field's text to the clipboard. The toast shows that text
		// followed by the copied message.
		screen.findViewById(id).performLongClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(number + "已复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	private static void returnResult(Activity to, Intent sent, Activity from) {
		// The parent never receives the finished child's result on its own here. The child's
		// result code and intent are handed over through the parent's shadow, and idle then runs
		// the main looper so the parent's updates settle.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(sent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		AppFlow.idle();
	}

	private static void waitForCount(final Adapter adapter, final int count) throws Exception {
		AppFlow.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() == count;
			}
		});
	}

	private static void clickRow(ListView list, int position) {
		// An item click needs a row view, so one is built from the adapter. The position is passed
		// as both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppFlow.idle();
	}

	private static String lastMessage(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		Adapter adapter = list.getAdapter();
		// getCount() - 1 is the newest row. Building that row's view reads the text as the adapter
		// shows it.
		return ((TextView) adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.chat_content_tv))
				.getText().toString();
	}

	private static String text(Activity screen, int id) {
		// Reads the current text of the view with this id; the id must refer to a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
