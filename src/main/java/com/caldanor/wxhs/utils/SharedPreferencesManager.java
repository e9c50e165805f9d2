/*
 * Wraps the app's private "prop" preferences file in typed read and write pairs for login details,
 * user identity, push settings, a reminder time, and first-open and first-run flags. The
 * constructor opens the file. Every writer opens an editor, puts one or a few keys and calls
 * commit(), so the values are saved before the method returns. Each reader passes a default that
 * comes back when a key was never written or after clear(). Two keys are built at call time: the
 * work-status key gets the stored user id appended, and the first-run key gets the app version
 * string appended.
 */
package com.caldanor.wxhs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.bean.user.UserBean;

public class SharedPreferencesManager {

	private static final String IS_FIRST_OPEN = "isFirstOpen";

	private static final String PROJECT_POSITION = "project_position";
	private static final String LOGIN_USER_NAME = "login_user_name";
	private static final String IS_FIRST_LOGIN = "isLogin";

	private static final String IS_FIRST_RUN_APP = "is_first_run_app";

	private static final String PARENT_DEPT_ID = "parent_dept_id";
	private static final String WORKSTATUS = "workstatus";
	private static final String USER_ID = "userId";
	private static final String USER_NAME = "userName";
	/**
	 * Holds a password under "userPassword", a key separate from the literal "password" key used
	 * by writePassWord and readPassWord; no method here copies one value to the other.
	 */
	private static final String USER_PASSWORD = "userPassword";
	private static final String PROP = "prop";
	private static final String EMPLOYEE_NAME = "employeeName";
	/**
	 * ISREMEBERPWD and IS_REMENBER are two distinct keys, each with its own read and write pair.
	 */
	private static final String ISREMEBERPWD = "isRemeberPwd";
	private static final String HISTORY_P = "historyP";
	private static final String IS_REMENBER = "isRemenber";

	private static final String IS_RECEIVE_PUSH = "is_receive_push";
	private static final String IS_PUSH_SOUND = "is_push_sound";
	private static final String IS_AU_LOGIN = "isAu_login";
	private static final String MEMBER_NAME = "member_name";
	private static final String MEMBER_ID = "member_id";
	private static final String NICK_NAME = "nick_name";
	private static final String NICK_NAME_FLAG = "nick_name_flag";

	private SharedPreferences sharedPreferences;

	private static final String IS_LOCATIONED = "isLocationed";

	private static final String HOUR = "hour";
	private static final String MIN = "min";
	private static final String IS_NOTICE = "is_notice";

	private static final String IS_LOGINED = "isLogined";

	public void writeProject_Position(String project_position) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PROJECT_POSITION, project_position);
		editor.commit();
	}

	public String readProject_Position() {
		return sharedPreferences.getString(PROJECT_POSITION, "");
	}

	public void writeHour(String hour) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(HOUR, hour);
		editor.commit();
	}

	public String readHour() {
		// Returns "0" until writeHour is called; the hour and minute are stored as strings, not
		// numbers.
		return sharedPreferences.getString(HOUR, "0");
	}

	public void writeMin(String min) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(MIN, min);
		editor.commit();
	}

	public String readMin() {
		// Defaults to "10", so a time that was never set reads as hour "0" and minute "10".
		return sharedPreferences.getString(MIN, "10");
	}

	public void writeIsNotice(boolean is_notice) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_NOTICE, is_notice);
		editor.commit();
	}

	public boolean readIsNotice() {
		return sharedPreferences.getBoolean(IS_NOTICE, false);
	}

	/**
	 * Any instance, whatever Context it is given, opens the same "prop" file in MODE_PRIVATE, so
	 * managers created in different places see each other's committed values.
	 */
	public SharedPreferencesManager(Context context) {
		sharedPreferences = context.getSharedPreferences(PROP,
				Context.MODE_PRIVATE);
	}

	public String readParentDeptId() {
		return sharedPreferences.getString(PARENT_DEPT_ID, "");
	}

	public void writeParentDeptId(String parentDeptId) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PARENT_DEPT_ID, parentDeptId);
		editor.commit();
	}

	public void writeLoginUserName(String UserName) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(LOGIN_USER_NAME, UserName);
		editor.commit();
	}

	public String readLoginUserName() {
		return sharedPreferences.getString(LOGIN_USER_NAME, "");
	}

	/**
	 * Takes no argument and can only record false, so after one call readIsFirstOpen returns false
	 * until clear() removes the key.
	 */
	public void writeIsFirstOpen() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_FIRST_OPEN, false);
		editor.commit();
	}

	public boolean readIsFirstOpen() {
		return sharedPreferences.getBoolean(IS_FIRST_OPEN, true);
	}

	/**
	 * Only ever stores true under the "isLogin" key; readIsLogin defaults to false, and only
	 * clear() brings that default back.
	 */
	public void writeIsLogin() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_FIRST_LOGIN, true);
		editor.commit();
	}

	public boolean readIsLogin() {
		return sharedPreferences.getBoolean(IS_FIRST_LOGIN, false);
	}

	/**
	 * Uses its own "isLogined" key, which can be set either way, unlike writeIsLogin.
	 */
	public void writeIsLogined(boolean isLogined) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_LOGINED, isLogined);
		editor.commit();
	}

	public boolean readIsLogined() {
		return sharedPreferences.getBoolean(IS_LOGINED, false);
	}

	/**
	 * Writes all three keys in one commit. USER_ID and MEMBER_ID are also written by
	 * writeUserBean, so whichever of the two ran last decides what readUserId and readMemberId
	 * return.
	 */
	public void writeUserNameAndUserId(String userName, String userId,
			String member_id) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(USER_ID, userId);
		editor.putString(USER_NAME, userName);
		editor.putString(MEMBER_ID, member_id);
		editor.commit();
	}

	public String readUserName() {
		return sharedPreferences.getString(USER_NAME, "");
	}

	public String readMemberId() {
		return sharedPreferences.getString(MEMBER_ID, "");
	}

	public String readUserPassword() {
		return sharedPreferences.getString(USER_PASSWORD, "");
	}

	public void writeUserPassword(String userPassword) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(USER_PASSWORD, userPassword);
		editor.commit();
	}

	public String readUserId() {
		return sharedPreferences.getString(USER_ID, "");
	}

	public void writeEmployeeName(String employeeName) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(EMPLOYEE_NAME, employeeName);
		editor.commit();
	}

	public String readEmployeeName() {
		return sharedPreferences.getString(EMPLOYEE_NAME, "");
	}

	public void writeIsRemenber(boolean isRemenber) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_REMENBER, isRemenber);
		editor.commit();
	}

	public boolean readIsRemenber() {
		return sharedPreferences.getBoolean(IS_REMENBER, false);
	}

	/**
	 * Stores the bean's int_id under USER_ID, the same key that readUserId and the work-status key
	 * read.
	 */
	public void writeUserBean(UserBean bean) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(USER_ID, bean.getInt_id());
		editor.putString(MEMBER_NAME, bean.getMember_name());
		editor.putString(MEMBER_ID, bean.getMember_id());
		editor.putString(NICK_NAME, bean.getNick_name());
		editor.putString(NICK_NAME_FLAG, bean.getNick_name_flag());
		editor.commit();
	}

	/**
	 * Overwritten by each readUserBean call; nothing else in this class reads it.
	 */
	private UserBean userBean = null;

	/**
	 * Builds a new UserBean on every call from five stored keys. Missing strings come back as "",
	 * except nick_name_flag, which defaults to "1" just as in readNickNameFlag.
	 */
	public UserBean readUserBean() {
		userBean = new UserBean();
		userBean.setInt_id(sharedPreferences.getString(USER_ID, ""));
		userBean.setMember_id(sharedPreferences.getString(MEMBER_ID, ""));
		userBean.setMember_name(sharedPreferences.getString(MEMBER_NAME, ""));
		userBean.setNick_name(sharedPreferences.getString(NICK_NAME, ""));
		userBean.setNick_name_flag(sharedPreferences.getString(NICK_NAME_FLAG,
				"1"));
		return userBean;
	}

	public String readMemberName() {
		return sharedPreferences.getString(MEMBER_NAME, "");
	}

	public String readNickName() {
		return sharedPreferences.getString(NICK_NAME, "");
	}

	public String readNickNameFlag() {
		return sharedPreferences.getString(NICK_NAME_FLAG, "1");
	}

	/**
	 * Push and push sound both default to true, so they stay on until a write switches them off.
	 */
	public boolean readIsPush() {
		return sharedPreferences.getBoolean(IS_RECEIVE_PUSH, true);
	}

	public void writeIsPush(boolean isPush) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_RECEIVE_PUSH, isPush);
		editor.commit();
	}

	public boolean readIsPushSound() {
		return sharedPreferences.getBoolean(IS_PUSH_SOUND, true);
	}

	public void writeIsPushSound(boolean is_push_sound) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_PUSH_SOUND, is_push_sound);
		editor.commit();
	}

	public void writePassWord(String PassWord) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("password", PassWord);
		editor.commit();
	}

	public String readPassWord() {
		return sharedPreferences.getString("password", "");
	}

	/**
	 * The key is IS_FIRST_RUN_APP followed by the string Utils.getVersion returns for
	 * DingDingApplication.applicationContext, not for the constructor's context, so a different
	 * version string gives a separate key.
	 */
	public void saveFirstRunApp(boolean isFirstRun) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(
				IS_FIRST_RUN_APP + Utils.getVersion(DingDingApplication.applicationContext),
				isFirstRun);
		editor.commit();
	}

	/**
	 * Returns true for any version string whose key was never saved, and again after clear().
	 */
	public boolean isFirstRunApp() {
		return sharedPreferences.getBoolean(IS_FIRST_RUN_APP + Utils.getVersion(DingDingApplication.applicationContext),
				true);
	}

	/**
	 * The key ends with the current readUserId() value: for user id "42" it is "workstatus42", so
	 * each user keeps a separate status. Store the user id first; with no id stored the key is
	 * plain "workstatus".
	 */
	public void writeWorkStatus(String workstatus) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(WORKSTATUS + readUserId(), workstatus);
		editor.commit();
	}

	public String readWorkStatus() {
		// Defaults to "1" for a user whose status was never written.
		return sharedPreferences.getString(WORKSTATUS
				+ readUserId(), "1");
	}

	public void writeIsRemeberPwd(boolean flag) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISREMEBERPWD, flag);
		editor.commit();
	}

	public boolean readIsRemeberPwd() {
		return sharedPreferences.getBoolean(ISREMEBERPWD, false);
	}

	/**
	 * Removes every key in the file, including all per-user work-status and per-version first-run
	 * entries, so each reader falls back to its default afterwards.
	 */
	public void clear() {
		sharedPreferences.edit().clear().commit();

	}
}
