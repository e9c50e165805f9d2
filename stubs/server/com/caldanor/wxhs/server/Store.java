/*
 * Holds every list the app reads (users, departments, events, work-circle posts, to-dos, emergency
 * records) in memory as maps parsed from seed.json. It answers each named call by filtering,
 * paging or changing those lists, and turns the result into JSON text.
 */
package com.caldanor.wxhs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The stand-in server's data (loaded from seed.json) and every SOAP method the app calls. Each
 * method takes the request's arg0, arg1... texts and returns the JSON text that goes into the
 * reply's return element, or null for a method it does not know.
 */
public class Store {

	private static final String[] USER_DETAIL_KEYS = { "password", "create_time", "mobile", "int_id", "address",
			"member_name", "job_id", "jobname", "tel", "tel2", "head_url", "right_id", "sex", "time_stamp",
			"member_pinyin_short", "email", "dept_name", "labelids", "status", "remark", "order", "member_id",
			"stateflag", "dept_id", "jifen", "liul", "nature", "sign_time", "nick_name", "fax", "nick_name_flag",
			"workstatus" };

	private final String baseUrl;
	private Map<String, Object> db;
	/** Served files by relative path ("/upload/..."): the seeded pictures and voices, and uploads. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Pictures sent to uploadImgServlet: id -> {path, zip_path}. */
	private final Map<String, String[]> uploadedImgs = new HashMap<String, String[]>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private int uploadSeq;

	public Store(String baseUrl) {
		this.baseUrl = baseUrl;
		reset();
	}

	/** Reloads the seed: every list goes back to the seed and uploads are forgotten. */
	public synchronized void reset() {
		try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			db = Json.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read seed.json", e);
		}
		files.clear();
		uploadedImgs.clear();
		smsCodes.clear();
		uploadSeq = 0;
		makeSeedFiles(db);
	}

	// ------------------------------------------------------------------ dispatch

	public synchronized String call(String method, List<String> args) {
		String a0 = args.size() > 0 ? args.get(0) : "";
		Object r;
		switch (method) {
		// users, registration, own profile
		case "login": r = login(json(a0)); break;
		case "sendCode": r = sendCode(a0.trim()); break;
		case "checkCode": r = checkCode(a0.trim(), args.size() > 1 ? args.get(1).trim() : ""); break;
		case "getNature": r = listReply(list("natures"), "获取成功"); break;
		case "register": r = register(json(a0)); break;
		case "registerDetail": r = registerDetail(json(a0)); break;
		case "registerVerify": r = registerVerify(json(a0)); break;
		case "editPassword": r = editPassword(json(a0)); break;
		case "getMemberDetail": r = getMemberDetail(idArg(a0)); break;
		case "editUserInfo": r = editUserInfo(json(a0)); break;
		case "uploadImg": r = uploadImg(json(a0)); break;
		case "addFeedback": r = addFeedback(json(a0)); break;
		case "getAppLatestVersion": r = getAppLatestVersion(); break;
		case "getWelcomeImgs": r = getWelcomeImgs(); break;
		// contacts and departments
		case "getDeptMemListTree": r = getDeptMemListTree(a0.trim()); break;
		case "getLeaderDetail": r = getLeaderDetail(idArg(a0)); break;
		case "getDeptByParent": r = getDeptByParent(a0.trim()); break;
		case "getAllNameAndAccount": r = getAllNameAndAccount(); break;
		case "heartBeat": r = heartBeat(idArg(a0)); break;
		case "updateToken": r = updateToken(json(a0)); break;
		case "getUnReadNum": r = getUnReadNum(idArg(a0)); break;
		// work circle
		case "getWorkCircle": r = getWorkCircle(json(a0)); break;
		case "workCircleLike": r = workCircleLike(json(a0)); break;
		case "cancelWorkCircleLikeOrComment": r = cancelWorkCircleLikeOrComment(json(a0)); break;
		case "workCircleComment": r = workCircleComment(json(a0)); break;
		// events
		case "getEventList": r = getEventList(json(a0)); break;
		case "getEventDetail": r = getEventDetail(json(a0)); break;
		case "addProject": r = addProject(json(a0)); break;
		case "delProject": r = delProject(json(a0)); break;
		case "replyToEvent": r = replyToEvent(json(a0)); break;
		case "getProgressDetail": r = getProgressDetail(json(a0)); break;
		case "addComment": r = addComment(json(a0)); break;
		// emergency records and to-dos
		case "operatorCreate": r = operatorCreate(json(a0)); break;
		case "searchRescueInfo": r = searchRescueInfo(json(a0)); break;
		case "getTodoByDayAndMemberId": r = getTodoByDayAndMemberId(json(a0)); break;
		case "deleteTodoById": r = deleteTodoById(json(a0)); break;
		default: return null;
		}
		return r instanceof String ? (String) r : Json.write(r);
	}

	// ------------------------------------------------------------------ users

	private Object login(Map<String, Object> a) {
		String account = s(a, "account").trim();
		Map<String, Object> u = null;
		for (Map<String, Object> x : list("users")) {
			if (account.equalsIgnoreCase(s(x, "member_id")) || account.equals(s(x, "mobile"))) {
				u = x;
			}
		}
		if (u == null || !s(u, "password").equalsIgnoreCase(s(a, "password"))) {
			return fail("用户名或密码错误");
		}
		if (!"1".equals(s(u, "status"))) {
			return fail("该帐号已停用");
		}
		u.put("imei", s(a, "arg6"));
		u.put("phone_type", s(a, "phone_type"));
		Map<String, Object> r = ok("登录成功");
		r.put("parent_dept_id", topDept(s(u, "dept_id")));
		r.put("userdPush", "3");
		r.put("result", userDetail(u));
		return r;
	}

	private Object sendCode(String phone) {
		if (!phone.matches("\\d{11}")) {
			return fail("请输入11位电话号码");
		}
		if (userByMobile(phone) != null) {
			return fail("该手机号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		// The verification code is only printed to standard output. Nothing is delivered to the
		// phone, so the code has to be read from the console before calling checkCode.
		System.out.println("SMS to " + phone + ": " + code);
		return ok("验证码已发送");
	}

	private Object checkCode(String phone, String code) {
		String sent = smsCodes.get(phone);
		if (sent == null) {
			return fail("请先获取验证码");
		}
		if (!sent.equals(code)) {
			return fail("验证码错误");
		}
		return ok("验证成功");
	}

	private Object register(Map<String, Object> a) {
		String mobile = s(a, "mobile");
		if (s(a, "name").isEmpty() || mobile.isEmpty() || s(a, "password").isEmpty()) {
			return fail("注册信息不完整");
		}
		Map<String, Object> dept = find("departments", "int_id", s(a, "dept_id"));
		if (dept == null) {
			return fail("请选择部门");
		}
		if (userByMobile(mobile) != null) {
			return fail("该手机号已注册");
		}
		for (Map<String, Object> r : list("registrations")) {
			if (mobile.equals(s(r, "mobile")) && "1".equals(s(r, "status"))) {
				return fail("该手机号的注册申请正在审核中");
			}
		}
		Map<String, Object> reg = obj("int_id", nextId("registrations", "int_id"), "name", s(a, "name"),
				"password", s(a, "password"), "mobile", mobile, "dept_id", s(a, "dept_id"), "nature", s(a, "nature"),
				"email", s(a, "email"), "status", "1", "create_time", now());
		list("registrations").add(reg);
		for (Map<String, Object> u : list("users")) {
			if ("1".equals(s(u, "right_id"))) {
				addTodo(s(u, "int_id"), "6", s(reg, "int_id"), "新用户注册审批",
						s(reg, "name") + "申请加入" + s(dept, "dept_name"));
				push(u, "6", s(reg, "int_id"), s(reg, "name") + "申请注册，请审核");
			}
		}
		return ok("注册成功，请等待审核");
	}

	private Object registerDetail(Map<String, Object> a) {
		Map<String, Object> reg = find("registrations", "int_id", s(a, "register_id"));
		if (reg == null) {
			return fail("注册申请不存在");
		}
		Map<String, Object> approver = user(s(a, "member_id"));
		boolean canVerify = "1".equals(s(reg, "status")) && approver != null && "1".equals(s(approver, "right_id"));
		Map<String, Object> d = obj("int_id", s(reg, "int_id"), "name", s(reg, "name"), "dept_id", s(reg, "dept_id"),
				"dept_name", deptName(s(reg, "dept_id")), "nature", s(reg, "nature"), "email", s(reg, "email"),
				"mobile", s(reg, "mobile"), "tel", "", "head_url", "", "status", s(reg, "status"),
				"create_time", s(reg, "create_time"), "issh", canVerify ? 1 : 0);
		Map<String, Object> r = ok("获取成功");
		r.put("resultList", d);
		return r;
	}

	private Object registerVerify(Map<String, Object> a) {
		Map<String, Object> approver = user(s(a, "member_int_id"));
		if (approver == null || !"1".equals(s(approver, "right_id"))) {
			return fail("您没有审核权限");
		}
		Map<String, Object> reg = find("registrations", "int_id", s(a, "register_int_id"));
		if (reg == null) {
			return fail("注册申请不存在");
		}
		if (!"1".equals(s(reg, "status"))) {
			return fail("该申请已审核");
		}
		String status = s(a, "status");
		if (!"2".equals(status) && !"3".equals(status)) {
			return fail("审核状态不正确");
		}
		reg.put("status", status);
		reg.put("remark", s(a, "remark"));
		for (Map<String, Object> t : list("todos")) {
			if ("6".equals(s(t, "todo_type")) && s(reg, "int_id").equals(s(t, "foreign_id"))) {
				t.put("is_read", "1");
			}
		}
		if ("2".equals(status)) {
			String mobile = s(reg, "mobile");
			list("users").add(obj("int_id", nextId("users", "int_id"), "member_id", mobile, "password", s(reg, "password"),
					"member_name", s(reg, "name"), "nick_name", "", "nick_name_flag", "0", "dept_id", s(reg, "dept_id"),
					"right_id", "2", "mobile", mobile, "tel", "", "tel2", "", "fax", "", "email", s(reg, "email"),
					"head_url", "", "nature", s(reg, "nature"), "sign_time", "", "status", "1", "create_time", now()));
			// The approval and rejection notices in both branches are only printed to standard
			// output. No message reaches the applicant.
			System.out.println("SMS to " + mobile + ": 您的注册申请已通过审核，登录帐号为" + mobile);
		} else {
			System.out.println("SMS to " + s(reg, "mobile") + ": 您的注册申请未通过审核");
		}
		return ok("审核成功");
	}

	private Object editPassword(Map<String, Object> a) {
		Map<String, Object> u = user(s(a, "member_int_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!s(u, "password").equalsIgnoreCase(s(a, "oldpwd"))) {
			return fail("原密码错误");
		}
		if (s(a, "newpwd").isEmpty()) {
			return fail("新密码不能为空");
		}
		u.put("password", s(a, "newpwd"));
		return ok("修改密码成功");
	}

	private Object getMemberDetail(String id) {
		Map<String, Object> u = user(id);
		if (u == null) {
			return fail("用户不存在");
		}
		Map<String, Object> r = ok("获取成功");
		r.put("result", userDetail(u));
		return r;
	}

	private Object editUserInfo(Map<String, Object> a) {
		Map<String, Object> u = user(s(a, "member_int_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (s(a, "username").trim().isEmpty()) {
			return fail("姓名不能为空");
		}
		u.put("member_name", s(a, "username"));
		for (String k : new String[] { "email", "mobile", "tel", "nick_name", "nick_name_flag", "head_url" }) {
			if (a.containsKey(k)) {
				u.put(k, s(a, k));
			}
		}
		if (find("departments", "int_id", s(a, "dept_id")) != null) {
			u.put("dept_id", s(a, "dept_id"));
		}
		if (!s(a, "nature").isEmpty()) {
			u.put("nature", s(a, "nature"));
		}
		return ok("修改成功");
	}

	private Object uploadImg(Map<String, Object> a) {
		String name = s(a, "fileName");
		name = name.substring(name.lastIndexOf('/') + 1);
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(s(a, "img_base64"));
		} catch (IllegalArgumentException e) {
			return fail("图片数据不正确");
		}
		if (name.isEmpty() || data.length == 0) {
			return fail("图片数据不正确");
		}
		String path = "/upload/head/" + new Date().getTime() + "_" + name;
		files.put(path, data);
		return ok(path);
	}

	private Object addFeedback(Map<String, Object> a) {
		if (s(a, "content").trim().isEmpty()) {
			return fail("反馈内容不能为空");
		}
		list("feedbacks").add(obj("int_id", nextId("feedbacks", "int_id"), "title", s(a, "title"), "content",
				s(a, "content"), "member_id", s(a, "memberId"), "pic_url", s(a, "picUrl"), "create_time", now()));
		// Feedback is appended to the in-memory list and printed. A reset() discards it along with
		// everything else.
		System.out.println("FEEDBACK from member " + s(a, "memberId") + ": " + s(a, "content"));
		return ok("感谢您的反馈");
	}

	private Object getAppLatestVersion() {
		Map<String, Object> v = map(db.get("version"));
		if (v == null) {
			throw new IllegalStateException("no version published");
		}
		Map<String, Object> r = ok("获取成功");
		r.put("result", obj("latest_version", s(v, "latest_version"), "url", baseUrl + s(v, "url"),
				"content", s(v, "content"), "forceUpgrade", s(v, "forceUpgrade")));
		return r;
	}

	private Object getWelcomeImgs() {
		List<Object> out = new ArrayList<Object>();
		long nowMs = new Date().getTime();
		for (Map<String, Object> p : list("welcomeImgs")) {
			long start = millis(s(p, "start_time"));
			long end = millis(s(p, "end_time"));
			if (end > nowMs) {
				out.add(obj("picUrl", s(p, "picUrl"), "startTime", start, "endTime", end));
			}
		}
		return listReply(out, "获取成功");
	}

	// ------------------------------------------------------------------ contacts

	private Object getDeptMemListTree(String parent) {
		List<Object> roots = new ArrayList<Object>();
		if ("0".equals(parent) || parent.isEmpty()) {
			for (Map<String, Object> d : list("departments")) {
				if ("0".equals(s(d, "parent_id"))) {
					roots.add(deptNode(d));
				}
			}
		} else if (find("departments", "int_id", parent) != null) {
			roots.add(deptNode(find("departments", "int_id", parent)));
		} else {
			return fail("部门不存在");
		}
		return listReply(roots, "获取成功");
	}

	private Map<String, Object> deptNode(Map<String, Object> d) {
		List<Object> children = new ArrayList<Object>();
		for (Map<String, Object> c : list("departments")) {
			if (s(d, "int_id").equals(s(c, "parent_id"))) {
				children.add(deptNode(c));
			}
		}
		for (Map<String, Object> u : list("users")) {
			if (s(d, "int_id").equals(s(u, "dept_id")) && "1".equals(s(u, "status"))) {
				children.add(obj("id", s(u, "int_id"), "name", s(u, "member_name"), "type", "member", "tel", s(u, "tel"),
						"mobile", s(u, "mobile"), "account", s(u, "member_id"), "head_url", s(u, "head_url"),
						"children", new ArrayList<Object>()));
			}
		}
		return obj("id", s(d, "int_id"), "name", s(d, "dept_name"), "type", "dept", "tel", s(d, "tel"), "mobile", "",
				"account", "", "head_url", "", "children", children);
	}

	private Object getLeaderDetail(String id) {
		Map<String, Object> u = user(id);
		if (u == null) {
			return fail("用户不存在");
		}
		Map<String, Object> r = ok("获取成功");
		r.put("result", obj("member_name", s(u, "member_name"), "jobname", s(u, "jobname"), "dept_id", s(u, "dept_id"),
				"dept_name", deptName(s(u, "dept_id")), "subdepname", "", "email", s(u, "email"), "email_2", s(u, "email_2"),
				"mobile", s(u, "mobile"), "mobile_2", s(u, "mobile_2"), "off1", s(u, "tel"), "off2", s(u, "tel2"),
				"fax1", s(u, "fax"), "fax2", s(u, "fax2"), "home1", s(u, "home1")));
		return r;
	}

	private Object getDeptByParent(String parent) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : list("departments")) {
			if (parent.equals(s(d, "parent_id"))) {
				boolean hasChild = find("departments", "parent_id", s(d, "int_id")) != null;
				out.add(obj("int_id", s(d, "int_id"), "dept_name", s(d, "dept_name"), "dept_short", s(d, "dept_short"),
						"isparent", hasChild ? "1" : "0", "tel", s(d, "tel"), "isregister", s(d, "isregister")));
			}
		}
		return listReply(out, out.isEmpty() ? "没有下级部门" : "获取成功");
	}

	private Object getAllNameAndAccount() {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> u : list("users")) {
			if ("1".equals(s(u, "status"))) {
				String py = s(u, "member_pinyin_short");
				out.add(obj("int_id", s(u, "int_id"), "account", s(u, "member_id"), "name", s(u, "member_name"),
						"mobile", s(u, "mobile"), "head_url", s(u, "head_url"),
						"header", py.isEmpty() ? "#" : py.substring(0, 1).toUpperCase(),
						"nick_name", s(u, "nick_name"), "nick_name_flag", s(u, "nick_name_flag")));
			}
		}
		return listReply(out, "获取成功");
	}

	private Object heartBeat(String id) {
		Map<String, Object> u = user(id);
		if (u == null) {
			return fail("用户不存在");
		}
		String t = now();
		u.put("last_beat", t);
		Map<String, Object> r = ok("ok");
		r.put("time", t);
		return r;
	}

	private Object updateToken(Map<String, Object> a) {
		Map<String, Object> u = user(s(a, "member_int_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		u.put("device_token", s(a, "device_token"));
		u.put("phone_type", s(a, "phone_type"));
		// The device token is only kept on the user map and printed. No push service is contacted,
		// and push() likewise just prints.
		System.out.println("PUSH registry: member " + s(u, "member_id") + " token " + s(a, "device_token"));
		return ok("更新成功");
	}

	private Object getUnReadNum(String id) {
		if (user(id) == null) {
			return fail("用户不存在");
		}
		int todo = 0;
		int notice = 0;
		for (Map<String, Object> t : list("todos")) {
			if (s(t, "member_id").equals(s(user(id), "int_id")) && "0".equals(s(t, "is_read"))) {
				if ("5".equals(s(t, "todo_type"))) {
					notice++;
				} else {
					todo++;
				}
			}
		}
		Map<String, Object> r = ok("获取成功");
		r.put("toDoUnRead", todo);
		r.put("noticeUnRead", notice);
		r.put("totalUnRead", todo + notice);
		return r;
	}

	// ------------------------------------------------------------------ work circle

	private Object getWorkCircle(Map<String, Object> a) {
		String me = s(a, "member_id");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : list("workCircles")) {
			boolean own = me.equals(s(p, "member_id"));
			if (own || (inList(s(p, "can_see_member_ids"), me, true) && !inList(s(p, "no_see_member_ids"), me, false))) {
				all.add(p);
			}
		}
		sortDesc(all, "create_time");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : page(all, a)) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(p);
			Map<String, Object> author = user(s(p, "member_id"));
			o.put("member_name", s(author, "member_name"));
			o.put("nick_name_flag", s(author, "nick_name_flag"));
			o.put("head_url", s(author, "head_url"));
			o.put("imgs_num", String.valueOf(split(s(p, "imgs_paths")).size()));
			o.put("time_stamp", String.valueOf(millis(s(p, "create_time"))));
			List<Object> likes = new ArrayList<Object>();
			for (Map<String, Object> l : maps(p.get("likes"))) {
				Map<String, Object> u = user(s(l, "member_id"));
				likes.add(obj("int_id", s(l, "int_id"), "member_id", s(l, "member_id"), "member_name",
						u != null ? s(u, "member_name") : s(l, "member_name"), "nick_name_flag", s(u, "nick_name_flag"),
						"workcircle_int_id", s(p, "int_id"), "create_time", s(l, "create_time"), "stateflag", "1",
						"time_stamp", String.valueOf(millis(s(l, "create_time")))));
			}
			List<Object> comments = new ArrayList<Object>();
			for (Map<String, Object> c : maps(p.get("comments"))) {
				Map<String, Object> from = user(s(c, "from_member_id"));
				Map<String, Object> to = user(s(c, "to_member_id"));
				comments.add(obj("int_id", s(c, "int_id"), "workcircle_int_id", s(p, "int_id"), "type", s(c, "type"),
						"from_member_id", s(c, "from_member_id"), "from_member_name", s(from, "member_name"),
						"from_nick_name_flag", s(from, "nick_name_flag"), "to_member_id", s(c, "to_member_id"),
						"to_member_name", s(to, "member_name"), "to_nick_name_flag", s(to, "nick_name_flag"),
						"content", s(c, "content"), "create_time", s(c, "create_time"), "stateflag", "1",
						"time_stamp", String.valueOf(millis(s(c, "create_time")))));
			}
			o.put("likes", likes);
			o.put("comments", comments);
			out.add(o);
		}
		return pageReply(out, all.size());
	}

	private Object workCircleLike(Map<String, Object> a) {
		Map<String, Object> p = find("workCircles", "int_id", s(a, "workcircle_int_id"));
		if (p == null) {
			return fail("该工作圈已删除");
		}
		List<Map<String, Object>> likes = maps(p.get("likes"));
		for (Map<String, Object> l : likes) {
			if (s(l, "member_id").equals(s(a, "member_id"))) {
				return fail("您已经赞过了");
			}
		}
		likes.add(obj("int_id", nextIdIn(likes), "member_id", s(a, "member_id"), "member_name", s(a, "member_name"),
				"create_time", now()));
		Map<String, Object> tip = user(s(a, "tip_member_id"));
		if (tip != null && !s(tip, "int_id").equals(s(a, "member_id"))) {
			push(tip, "3", s(p, "int_id"), s(a, "member_name") + "赞了您的工作圈");
		}
		return ok("点赞成功");
	}

	private Object cancelWorkCircleLikeOrComment(Map<String, Object> a) {
		Map<String, Object> p = find("workCircles", "int_id", s(a, "workcircle_int_id"));
		if (p == null) {
			return fail("该工作圈已删除");
		}
		String me = s(a, "member_id");
		if ("1".equals(s(a, "type"))) {
			List<Map<String, Object>> likes = maps(p.get("likes"));
			for (int k = 0; k < likes.size(); k++) {
				if (me.equals(s(likes.get(k), "member_id"))) {
					likes.remove(k);
					return ok("已取消赞");
				}
			}
			return fail("您还没有赞过");
		}
		List<Map<String, Object>> comments = maps(p.get("comments"));
		for (int k = 0; k < comments.size(); k++) {
			Map<String, Object> c = comments.get(k);
			if (s(a, "comment_int_id").equals(s(c, "int_id"))) {
				if (!me.equals(s(c, "from_member_id"))) {
					return fail("只能删除自己的评论");
				}
				comments.remove(k);
				return ok("删除成功");
			}
		}
		return fail("评论不存在");
	}

	private Object workCircleComment(Map<String, Object> a) {
		Map<String, Object> p = find("workCircles", "int_id", s(a, "workcircle_int_id"));
		Map<String, Object> r;
		if (p == null) {
			r = fail("该工作圈已删除");
		} else if (s(a, "content").trim().isEmpty()) {
			r = fail("评论内容不能为空");
		} else {
			List<Map<String, Object>> comments = maps(p.get("comments"));
			String id = nextIdIn(comments);
			comments.add(obj("int_id", id, "from_member_id", s(a, "from_member_id"), "to_member_id",
					s(a, "to_member_id"), "content", s(a, "content"), "type", s(a, "type"), "create_time", now()));
			Map<String, Object> tip = user(s(a, "tip_member_id"));
			if (tip != null && !s(tip, "int_id").equals(s(a, "from_member_id"))) {
				push(tip, "3", s(p, "int_id"), s(a, "from_member_name") + "评论了您：" + s(a, "content"));
			}
			r = ok("评论成功");
			r.put("int_id", id);
			return r;
		}
		r.put("int_id", "");
		return r;
	}

	// ------------------------------------------------------------------ events

	private Object getEventList(Map<String, Object> a) {
		String me = s(a, "member_id");
		String status = s(a, "status");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : list("events")) {
			if (canSee(e, me) && (status.isEmpty() || status.equals(s(e, "status")))) {
				all.add(e);
			}
		}
		sortDesc(all, "create_time");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> e : page(all, a)) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(e);
			o.remove("attachments");
			out.add(o);
		}
		return pageReply(out, all.size());
	}

	private Object getEventDetail(Map<String, Object> a) {
		Map<String, Object> e = find("events", "int_id", s(a, "emergency_id"));
		String me = s(a, "member_intid");
		if (e == null) {
			return fail("事件不存在或已删除");
		}
		if (!canSee(e, me)) {
			return fail("您没有查看该事件的权限");
		}
		for (Map<String, Object> t : list("todos")) {
			if (me.equals(s(t, "member_id")) && "2".equals(s(t, "todo_type")) && s(e, "int_id").equals(s(t, "foreign_id"))) {
				t.put("is_read", "1");
			}
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>(e);
		List<Map<String, Object>> replys = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rp : list("replys")) {
			if (s(e, "int_id").equals(s(rp, "project_int_id"))) {
				replys.add(rp);
			}
		}
		sortDesc(replys, "leadertime");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> rp : replys) {
			out.add(replyOut(rp));
		}
		o.put("replys", out);
		o.put("attachments", e.get("attachments"));
		Map<String, Object> r = ok("获取成功");
		r.put("result", o);
		return r;
	}

	private Object addProject(Map<String, Object> a) {
		if (s(a, "project_name").trim().isEmpty()) {
			return fail("请输入事件名称");
		}
		Map<String, Object> creator = user(s(a, "create_memberid"));
		if (creator == null) {
			return fail("用户不存在");
		}
		List<String> members = new ArrayList<String>();
		for (String id : split(s(creator, "int_id") + "," + s(a, "member_int_id") + "," + s(a, "link_member_ids"))) {
			if (user(id) != null && !members.contains(id)) {
				members.add(id);
			}
		}
		StringBuilder leader = new StringBuilder();
		for (String id : split(s(a, "member_int_id"))) {
			if (user(id) != null) {
				leader.append(leader.length() > 0 ? "," : "").append(s(user(id), "member_name"));
			}
		}
		String t = now();
		String id = nextId("events", "int_id");
		Map<String, Object> e = obj("int_id", id, "title", s(a, "project_name"), "text", s(a, "project_des"),
				"callunit", s(a, "client_company_name"), "address", s(a, "client_company_address"),
				"pushman", s(a, "client_person_name"), "telfrom", s(a, "client_person_phone"), "telrecord", "",
				"teltime", t, "pushtime", t, "pushtype", "1", "pushid", id, "pushleader", s(a, "member_int_id"),
				"pushleader_name", leader.toString(), "leader", leader.toString(), "leadertime", t,
				"recorder", s(creator, "member_name"), "comments", "", "commentstime", "", "replycomments", "",
				"srctype", "2", "stateflag", "1", "status", s(a, "status").isEmpty() ? "0" : s(a, "status"),
				"dept_int_id", s(a, "dept_int_id"), "create_time", t, "time_stamp", String.valueOf(millis(t)),
				"attachment_type", "", "create_memberid", s(creator, "int_id"), "member_ids", join(members),
				"attachments", new ArrayList<Object>());
		list("events").add(e);
		for (String m : members) {
			if (!m.equals(s(creator, "int_id"))) {
				addTodo(m, "2", id, s(e, "title"), "新的应急事件，请及时处理");
				push(user(m), "1", id, "新事件：" + s(e, "title"));
			}
		}
		return ok("创建成功");
	}

	private Object delProject(Map<String, Object> a) {
		String id = s(a, "int_id");
		Map<String, Object> e = find("events", "int_id", id);
		if (e == null) {
			return fail("事件不存在或已删除");
		}
		list("events").remove(e);
		for (Map<String, Object> rp : new ArrayList<Map<String, Object>>(list("replys"))) {
			if (id.equals(s(rp, "project_int_id"))) {
				list("replys").remove(rp);
			}
		}
		for (Map<String, Object> t : new ArrayList<Map<String, Object>>(list("todos"))) {
			if ("2".equals(s(t, "todo_type")) && id.equals(s(t, "foreign_id"))) {
				list("todos").remove(t);
			}
		}
		return ok("删除成功");
	}

	/** Two key sets reach this method: the quick-record form's and the detail screen's. */
	private Object replyToEvent(Map<String, Object> a) {
		String member = a.containsKey("member_intid") ? s(a, "member_intid") : s(a, "member_int_id");
		String eventId = a.containsKey("emergency_id") ? s(a, "emergency_id") : s(a, "project_int_id");
		String content = a.containsKey("replycomments") ? s(a, "replycomments") : s(a, "content");
		Map<String, Object> e = find("events", "int_id", eventId);
		Map<String, Object> u = user(member);
		if (e == null) {
			return fail("事件不存在或已删除");
		}
		if (u == null) {
			return fail("用户不存在");
		}
		if (content.trim().isEmpty()) {
			return fail("回复内容不能为空");
		}
		StringBuilder imgs = new StringBuilder();
		StringBuilder zips = new StringBuilder();
		for (String imgId : split(s(a, "img_ids"))) {
			String[] p = uploadedImgs.get(imgId);
			if (p != null) {
				imgs.append(imgs.length() > 0 ? "," : "").append(p[0]);
				zips.append(zips.length() > 0 ? "," : "").append(p[1]);
			}
		}
		String t = now();
		list("replys").add(obj("int_id", nextId("replys", "int_id"), "project_int_id", eventId,
				"member_id", s(u, "int_id"), "type", s(a, "type").isEmpty() ? "1" : s(a, "type"), "content", content,
				"leadertime", t + ".0", "imgs_paths", imgs.toString(), "img_zip_paths", zips.toString(),
				"audio_url", s(a, "audio_url"), "audio_time", s(a, "audio_time").isEmpty() ? "0" : s(a, "audio_time"),
				"comments", new ArrayList<Object>()));
		e.put("replycomments", content);
		e.put("commentstime", t);
		for (String m : split(s(e, "member_ids"))) {
			if (!m.equals(s(u, "int_id")) && user(m) != null) {
				push(user(m), "2", eventId, s(u, "member_name") + "回复了事件：" + s(e, "title"));
			}
		}
		return ok("回复成功");
	}

	private Object getProgressDetail(Map<String, Object> a) {
		Map<String, Object> rp = find("replys", "int_id", s(a, "int_id"));
		if (rp == null) {
			return fail("该记录不存在");
		}
		Map<String, Object> r = ok("获取成功");
		r.put("resultList", replyOut(rp));
		return r;
	}

	private Object addComment(Map<String, Object> a) {
		if (s(a, "content").trim().isEmpty()) {
			return "-2";
		}
		Map<String, Object> rp = find("replys", "int_id", s(a, "progress_int_id"));
		if (rp == null) {
			return fail("该记录不存在");
		}
		if (user(s(a, "member_int_id")) == null) {
			return fail("用户不存在");
		}
		List<Map<String, Object>> comments = maps(rp.get("comments"));
		comments.add(obj("int_id", nextIdIn(comments), "member_id", s(a, "member_int_id"), "content", s(a, "content"),
				"create_time", now()));
		return ok("评论成功");
	}

	private Map<String, Object> replyOut(Map<String, Object> rp) {
		Map<String, Object> u = user(s(rp, "member_id"));
		List<Object> comments = new ArrayList<Object>();
		for (Map<String, Object> c : maps(rp.get("comments"))) {
			Map<String, Object> cu = user(s(c, "member_id"));
			comments.add(obj("int_id", s(c, "int_id"), "progress_int_id", s(rp, "int_id"), "member_id", s(c, "member_id"),
					"member_name", s(cu, "member_name"), "head_url", s(cu, "head_url"), "content", s(c, "content"),
					"create_time", s(c, "create_time")));
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>(rp);
		o.remove("comments");
		o.put("member_name", s(u, "member_name"));
		o.put("head_url", s(u, "head_url"));
		o.put("comment_num", String.valueOf(comments.size()));
		o.put("commentList", Json.write(comments));
		return o;
	}

	// ------------------------------------------------------------------ emergency records, to-dos

	private static final String[] YJSJ_KEYS = { "dept", "bjdh", "bjr", "jjsj", "jjr", "sfdd", "sfsj", "sshd", "sjgx",
			"sjgy", "zlxdjsbm", "zlxdjsr", "zlxddh", "zlxdsj", "hxjjjl", "czgk" };
	static final String[] PARTY_KEYS = { "cm", "lxr", "dh", "hwzl", "zzqk", "cbshqk", "ryswqk", "syfrqk" };

	private Object operatorCreate(Map<String, Object> a) {
		Map<String, Object> rec;
		List<Map<String, Object>> parties;
		try {
			rec = Json.parseObject(s(a, "jjjld"));
			parties = maps(Json.parse(s(a, "jjjldDsr").isEmpty() ? "[]" : s(a, "jjjldDsr")));
		} catch (RuntimeException e) {
			return fail("数据格式不正确");
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String k : YJSJ_KEYS) {
			fields.put(k, s(rec, k));
		}
		String err = createEmergency(fields, s(rec, "member_int_id"), parties);
		return err == null ? ok("提交成功") : fail(err);
	}

	/** Used by operatorCreate and by the addRecord web form. Returns an error text or null. */
	synchronized String createEmergency(Map<String, String> fields, String memberId, List<Map<String, Object>> parties) {
		if (fields.get("sfdd") == null || fields.get("sfdd").trim().isEmpty()) {
			return "请填写事发地点";
		}
		String id = nextId("emergencies", "id");
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("id", id);
		e.put("code", "YJ" + new SimpleDateFormat("yyyyMM").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
		for (String k : YJSJ_KEYS) {
			e.put(k, fields.get(k) == null ? "" : fields.get(k));
		}
		if (s(e, "jjsj").isEmpty()) {
			e.put("jjsj", now().substring(0, 16));
		}
		e.put("member_int_id", memberId);
		e.put("status", "1");
		List<Object> ps = new ArrayList<Object>();
		for (Map<String, Object> p : parties) {
			Map<String, Object> q = new LinkedHashMap<String, Object>();
			q.put("jjjldid", id);
			for (String k : PARTY_KEYS) {
				q.put(k, s(p, k));
			}
			ps.add(q);
		}
		e.put("parties", ps);
		list("emergencies").add(e);
		return null;
	}

	private Object searchRescueInfo(Map<String, Object> a) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : list("emergencies")) {
			String jjsj = s(e, "jjsj");
			if ((s(a, "status").isEmpty() || s(a, "status").equals(s(e, "status")))
					&& s(e, "sjgx").contains(s(a, "sjgx"))
					&& (s(e, "sjgy") + s(e, "czgk") + s(e, "hxjjjl")).contains(s(a, "jjxq"))
					&& (s(e, "dept") + s(e, "zlxdjsbm")).contains(s(a, "jbbm"))
					&& (s(a, "startTime").isEmpty() || jjsj.compareTo(s(a, "startTime")) >= 0)
					&& (s(a, "endTime").isEmpty() || jjsj.substring(0, Math.min(jjsj.length(), s(a, "endTime").length())).compareTo(s(a, "endTime")) <= 0)) {
				all.add(e);
			}
		}
		sortDesc(all, "jjsj");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> e : page(all, a)) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(e);
			o.remove("parties");
			out.add(o);
		}
		return pageReply(out, all.size());
	}

	synchronized List<Map<String, Object>> emergencies() {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(list("emergencies"));
		sortDesc(all, "jjsj");
		return all;
	}

	synchronized Map<String, Object> emergency(String id) {
		return find("emergencies", "id", id);
	}

	private Object getTodoByDayAndMemberId(Map<String, Object> a) {
		String me = s(a, "member_int_id");
		if (user(me) == null) {
			return fail("用户不存在");
		}
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : list("todos")) {
			if (me.equals(s(t, "member_id"))
					&& (s(a, "date").isEmpty() || s(t, "create_time").startsWith(s(a, "date")))
					&& (s(a, "is_read").isEmpty() || s(a, "is_read").equals(s(t, "is_read")))
					&& (s(a, "todo_type").isEmpty() || s(a, "todo_type").equals(s(t, "todo_type")))) {
				all.add(t);
			}
		}
		sortDesc(all, "create_time");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> t : page(all, a)) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(t);
			o.put("time_stamp", String.valueOf(millis(s(t, "create_time"))));
			out.add(o);
		}
		return pageReply(out, all.size());
	}

	private Object deleteTodoById(Map<String, Object> a) {
		Map<String, Object> t = find("todos", "int_id", s(a, "int_id"));
		if (t == null) {
			return fail("该待办不存在");
		}
		list("todos").remove(t);
		return ok("删除成功");
	}

	private void addTodo(String member, String type, String foreignId, String title, String content) {
		list("todos").add(obj("int_id", nextId("todos", "int_id"), "member_id", member, "todo_type", type,
				"foreign_id", foreignId, "todo_title", title, "todo_content", content, "is_read", "0",
				"stateflag", "1", "create_time", now()));
	}

	// ------------------------------------------------------------------ files

	/** Stores an uploaded picture (with a thumbnail when it decodes) and returns {id, path, zip_path}. */
	synchronized String[] storeUploadedImage(String fileName, byte[] data) {
		String ext = ext(fileName, ".jpg");
		String stem = "/upload/img/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + new Date().getTime() + "_" + (++uploadSeq);
		String path = stem + ext;
		files.put(path, data);
		String zip = path;
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			if (img != null) {
				int w = Math.min(200, img.getWidth());
				int h = Math.max(1, img.getHeight() * w / img.getWidth());
				BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = small.createGraphics();
				g.drawImage(img, 0, 0, w, h, null);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(small, "png", out);
				zip = stem + "_s.png";
				files.put(zip, out.toByteArray());
			}
		} catch (IOException e) {
			// not a picture ImageIO reads: the original stands for its own thumbnail
		}
		String id = String.valueOf(uploadedImgs.size() + 1);
		uploadedImgs.put(id, new String[] { path, zip });
		return new String[] { id, path, zip };
	}

	/** Stores an uploaded attachment (a voice clip) and returns its relative path. */
	synchronized String storeAttachment(String fileName, byte[] data) {
		String path = "/upload/attach/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
				+ new Date().getTime() + "_" + (++uploadSeq) + ext(fileName, ".amr");
		files.put(path, data);
		return path;
	}

	synchronized byte[] file(String path) {
		Map<String, Object> v = map(db.get("version"));
		if (v != null && path.equals(s(v, "url"))) {
			return updatePackage();
		}
		return files.get(path);
	}

	/**
	 * Publishes a version (latest_version, content, forceUpgrade; its package is served at
	 * /download/wxhs_VERSION.apk), or withdraws it when latest_version is empty, after which
	 * getAppLatestVersion fails.
	 */
	synchronized void publishVersion(Map<String, String> form) {
		String version = form.get("latest_version") == null ? "" : form.get("latest_version").trim();
		db.put("version", version.isEmpty() ? null : obj("latest_version", version, "url",
				"/download/wxhs_" + version + ".apk", "content", form.get("content") == null ? "" : form.get("content"),
				"forceUpgrade", "1".equals(form.get("forceUpgrade")) ? "1" : "0"));
	}

	/** The update package: the build's resources package named by update.properties, or null. */
	private static byte[] updatePackage() {
		try (InputStream in = Store.class.getResourceAsStream("update.properties")) {
			java.util.Properties p = new java.util.Properties();
			p.load(in);
			return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(p.getProperty("package")));
		} catch (IOException | RuntimeException e) {
			System.out.println("no update package: " + e);
			return null;
		}
	}

	/** Every "/upload/..." path named in the seed gets a small generated picture or voice clip. */
	@SuppressWarnings("unchecked")
	private void makeSeedFiles(Object v) {
		if (v instanceof Map) {
			for (Object o : ((Map<String, Object>) v).values()) {
				makeSeedFiles(o);
			}
		} else if (v instanceof List) {
			for (Object o : (List<Object>) v) {
				makeSeedFiles(o);
			}
		} else if (v instanceof String && ((String) v).startsWith("/upload/")) {
			for (String p : split((String) v)) {
				files.put(p, p.endsWith(".amr") ? amr() : png(p));
			}
		}
	}

	private static byte[] png(String path) {
		int size = path.contains("_s.") || path.contains("/head/") ? 96 : 320;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f));
		g.fillRect(0, 0, size, size);
		g.setColor(Color.WHITE);
		g.fillOval(size / 4, size / 4, size / 2, size / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** One second of AMR-NB 12.2 kbit/s frames carrying silence. */
	private static byte[] amr() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, 6);
		for (int k = 0; k < 50; k++) {
			out.write(0x3C);
			out.write(new byte[31], 0, 31);
		}
		return out.toByteArray();
	}

	private static String ext(String name, String def) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot >= 0 && name.length() - dot <= 5 ? name.substring(dot).toLowerCase() : def;
	}

	// ------------------------------------------------------------------ helpers

	private Map<String, Object> userDetail(Map<String, Object> u) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		for (String k : USER_DETAIL_KEYS) {
			d.put(k, s(u, k));
		}
		d.put("password", "");
		d.put("dept_name", deptName(s(u, "dept_id")));
		d.put("time_stamp", String.valueOf(millis(s(u, "create_time"))));
		return d;
	}

	/** A user by int_id, or by account when no int_id matches. */
	private Map<String, Object> user(String id) {
		Map<String, Object> u = find("users", "int_id", id);
		return u != null ? u : find("users", "member_id", id);
	}

	private Map<String, Object> userByMobile(String mobile) {
		return find("users", "mobile", mobile);
	}

	private String deptName(String id) {
		return s(find("departments", "int_id", id), "dept_name");
	}

	private String topDept(String id) {
		Map<String, Object> d = find("departments", "int_id", id);
		while (d != null && !"0".equals(s(d, "parent_id"))) {
			d = find("departments", "int_id", s(d, "parent_id"));
		}
		return s(d, "int_id");
	}

	private boolean canSee(Map<String, Object> e, String member) {
		return s(e, "member_ids").isEmpty() || inList(s(e, "member_ids"), member, false)
				|| "1".equals(s(user(member), "right_id"));
	}

	/** Prints the push a real server sends: the custom JSON that the device's push client hands the app. */
	private void push(Map<String, Object> to, String type, String msgid, String text) {
		String title = "6".equals(type) ? "注册审核" : "1".equals(type) || "2".equals(type) ? "事件" : "工作圈";
		System.out.println("PUSH to " + s(to, "member_id") + ": " + Json.write(obj("title", title, "content", text,
				"type", toInt(type, 0), "msgid", msgid, "fromUserId", "", "toUserId", "")));
	}

	private static boolean inList(String csv, String id, boolean emptyMeansAll) {
		return (emptyMeansAll && csv.isEmpty()) || split(csv).contains(id);
	}

	private static List<String> split(String csv) {
		List<String> out = new ArrayList<String>();
		for (String p : csv.split(",")) {
			if (!p.trim().isEmpty()) {
				out.add(p.trim());
			}
		}
		return out;
	}

	private static String join(List<String> l) {
		StringBuilder sb = new StringBuilder();
		for (String x : l) {
			sb.append(sb.length() > 0 ? "," : "").append(x);
		}
		return sb.toString();
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, Object> a) {
		int pageNo = Math.max(1, toInt(s(a, "currentPage"), 1));
		int size = Math.max(1, toInt(s(a, "pageSize"), 20));
		int from = Math.min(all.size(), (pageNo - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static void sortDesc(List<Map<String, Object>> l, final String key) {
		Collections.sort(l, (x, y) -> s(y, key).compareTo(s(x, key)));
	}

	private static int toInt(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private String nextId(String listName, String key) {
		int max = 0;
		for (Map<String, Object> m : list(listName)) {
			max = Math.max(max, toInt(s(m, key), 0));
		}
		return String.valueOf(max + 1);
	}

	private static String nextIdIn(List<Map<String, Object>> l) {
		int max = 0;
		for (Map<String, Object> m : l) {
			max = Math.max(max, toInt(s(m, "int_id"), 0));
		}
		return String.valueOf(max + 1);
	}

	private Map<String, Object> find(String listName, String key, String value) {
		for (Map<String, Object> m : list(listName)) {
			if (s(m, key).equals(value)) {
				return m;
			}
		}
		return null;
	}

	private List<Map<String, Object>> list(String name) {
		return maps(db.get(name));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object o) {
		return (List<Map<String, Object>>) o;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? "" : v.toString();
	}

	/** arg0 as JSON; a text that is not a JSON object gives an empty map. */
	private static Map<String, Object> json(String text) {
		try {
			Object o = Json.parse(text);
			if (o instanceof Map) {
				return map(o);
			}
		} catch (RuntimeException e) {
			// not JSON
		}
		return new HashMap<String, Object>();
	}

	/** A member id sent either plain ("3") or inside JSON ({"member_int_id":"3"}, {'int_id':'3'}). */
	private static String idArg(String text) {
		String t = text.trim();
		if (!t.startsWith("{")) {
			return t;
		}
		Map<String, Object> m = json(t);
		for (String k : new String[] { "member_int_id", "member_id", "int_id", "memberId" }) {
			if (!s(m, k).isEmpty()) {
				return s(m, k);
			}
		}
		return "";
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2) {
			m.put((String) kv[k], kv[k + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(String description) {
		return obj("returnCode", "0", "description", description);
	}

	private static Map<String, Object> fail(String description) {
		return obj("returnCode", "1", "description", description);
	}

	private static Map<String, Object> listReply(List<?> items, String description) {
		Map<String, Object> r = ok(description);
		r.put("resultList", items);
		return r;
	}

	/** One page of a list, with the size of the whole list. */
	private static Map<String, Object> pageReply(List<?> items, int total) {
		Map<String, Object> r = listReply(items, "获取成功");
		r.put("totalRecord", String.valueOf(total));
		return r;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static long millis(String time) {
		for (String f : Arrays.asList("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
			try {
				return new SimpleDateFormat(f).parse(time).getTime();
			} catch (ParseException e) {
				// next pattern
			}
		}
		return 0;
	}
}
