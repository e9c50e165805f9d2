package com.caldanor.wxhs.server;

import java.util.List;
import java.util.Map;

/** The plain HTML pages under base/mobile/, built from the emergency records. */
class Pages {

	static final String[][] FIELDS = { { "dept", "单位名称" }, { "bjdh", "报警电话" }, { "bjr", "报警人" },
			{ "jjsj", "接警时间" }, { "jjr", "接警人" }, { "sfdd", "事发地点" }, { "sfsj", "事发时间" },
			{ "sshd", "所属航道" }, { "sjgx", "事件类型" }, { "sjgy", "事件概要" }, { "zlxdjsbm", "指令接收部门" },
			{ "zlxdjsr", "指令接收人" }, { "zlxddh", "指令电话" }, { "zlxdsj", "指令下达时间" },
			{ "hxjjjl", "后续交接记录" }, { "czgk", "处置概况" } };

	static final String[][] PARTY_FIELDS = { { "cm", "船名" }, { "lxr", "联系人" }, { "dh", "电话" },
			{ "hwzl", "货物种类" }, { "zzqk", "载重情况" }, { "cbshqk", "船舶受损情况" }, { "ryswqk", "人员伤亡情况" },
			{ "syfrqk", "水域污染情况" } };

	private static String head(String title) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title>"
				+ "<style>body{font-family:sans-serif;margin:8px}table{border-collapse:collapse;width:100%}"
				+ "td,th{border-bottom:1px solid #ddd;padding:6px;text-align:left}tr.row{cursor:pointer}"
				+ "label{display:block;margin-top:6px}input,textarea{width:95%}.err{color:#c00}</style></head><body>";
	}

	static String list(List<Map<String, Object>> records) {
		StringBuilder sb = new StringBuilder(head("应急事件"));
		sb.append("<script>function openDetail(id){if(window.androidobject){androidobject.skipToDetail(id);}")
				.append("else{location.href='checkDetail/'+id;}}</script>");
		sb.append("<h3>应急事件（").append(records.size()).append("）</h3>");
		if (records.isEmpty()) {
			sb.append("<p>暂无记录</p>");
		} else {
			sb.append("<table><tr><th>编号</th><th>事发地点</th><th>所属航道</th><th>接警时间</th></tr>");
			for (Map<String, Object> e : records) {
				String id = Store.s(e, "id");
				sb.append("<tr class=\"row\" id=\"row").append(StandInServer.escape(id)).append("\" onclick=\"openDetail('")
						.append(StandInServer.escape(id)).append("')\"><td>").append(text(e, "code")).append("</td><td>")
						.append(text(e, "sfdd")).append("</td><td>").append(text(e, "sshd")).append("</td><td>")
						.append(text(e, "jjsj")).append("</td></tr>");
			}
			sb.append("</table>");
		}
		return sb.append("</body></html>").toString();
	}

	static String detail(Map<String, Object> e) {
		StringBuilder sb = new StringBuilder(head("事件详情"));
		if (e == null) {
			return sb.append("<p>记录不存在</p></body></html>").toString();
		}
		sb.append("<h3>事件编号：").append(text(e, "code")).append("</h3><table>");
		for (String[] f : FIELDS) {
			sb.append("<tr><th>").append(f[1]).append("</th><td>").append(text(e, f[0])).append("</td></tr>");
		}
		sb.append("</table>");
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> parties = (List<Map<String, Object>>) e.get("parties");
		sb.append("<h4>当事方（").append(parties.size()).append("）</h4>");
		for (Map<String, Object> p : parties) {
			sb.append("<table>");
			for (String[] f : PARTY_FIELDS) {
				sb.append("<tr><th>").append(f[1]).append("</th><td>").append(text(p, f[0])).append("</td></tr>");
			}
			sb.append("</table><br>");
		}
		return sb.append("</body></html>").toString();
	}

	static String form(String userId, String error, Map<String, String> values) {
		StringBuilder sb = new StringBuilder(head("新增应急事件"));
		sb.append("<h3>新增应急事件</h3>");
		if (error != null) {
			sb.append("<p class=\"err\">").append(StandInServer.escape(error)).append("</p>");
		}
		sb.append("<form method=\"post\" action=\"addRecord\"><input type=\"hidden\" name=\"int_id\" value=\"")
				.append(StandInServer.escape(userId)).append("\">");
		for (String[] f : FIELDS) {
			input(sb, f, values);
		}
		sb.append("<h4>当事方（可不填）</h4>");
		for (String[] f : PARTY_FIELDS) {
			input(sb, f, values);
		}
		return sb.append("<p><button type=\"submit\">提交</button></p></form></body></html>").toString();
	}

	static String saved() {
		return head("保存成功") + "<p>保存成功</p><p><a href=\"mobileList\">返回列表</a></p>"
				+ "<script>if(window.ncp){ncp.showTip('保存成功');}</script></body></html>";
	}

	private static void input(StringBuilder sb, String[] f, Map<String, String> values) {
		String v = values.get(f[0]) == null ? "" : values.get(f[0]);
		sb.append("<label>").append(f[1]).append("<input name=\"").append(f[0]).append("\" value=\"")
				.append(StandInServer.escape(v)).append("\"></label>");
	}

	private static String text(Map<String, Object> m, String k) {
		return StandInServer.escape(Store.s(m, k));
	}
}
