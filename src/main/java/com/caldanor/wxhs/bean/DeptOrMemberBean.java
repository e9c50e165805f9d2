/*
 * Holds one node of the department-and-member tree, with a selection flag and a child list.
 * getPinyin builds a sort and search key by passing each character of name through firstLetter.
 * firstLetter encodes the character in GB2312 and looks its zone-position code up in LETTER_START.
 */
package com.caldanor.wxhs.bean;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门人员树的节点：部门(type为"dept")或人员，child为下级节点
 */
public class DeptOrMemberBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = ""; //部门或人员ID
	private String name = ""; //名称
	private String type = ""; //dept 部门，其他为人员
	private String tel = ""; //电话
	private String mobile = ""; //手机
	private String account = ""; //账号
	private String head_url = ""; //头像地址
	private boolean select = false; //是否选中
	private List<DeptOrMemberBean> child = new ArrayList<DeptOrMemberBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * 不会返回null：没有下级时为空列表
	 */
	public List<DeptOrMemberBean> getChild() {
		return child;
	}

	public void setChild(List<DeptOrMemberBean> child) {
		// A null argument is swapped for an empty list, which is how getChild avoids null.
		this.child = child == null ? new ArrayList<DeptOrMemberBean>() : child;
	}

	/**
	 * 排序和搜索用的拼音：由名称得到，汉字取拼音首字母(如"张三"为"zs")，其他字符小写，不会返回null
	 */
	public String getPinyin() {
		StringBuilder pinyin = new StringBuilder();
		// A null name yields an empty key rather than a NullPointerException.
		for (char c : (name == null ? "" : name).toCharArray()) {
			pinyin.append(firstLetter(c));
		}
		return pinyin.toString();
	}

	/** GB2312一级汉字按拼音排列，各声母第一个汉字的区位码 */
	private static final int[] LETTER_START = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	private static char firstLetter(char c) {
		byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		if (gb.length == 2) {
			// Each byte minus 160 gives the zone and position; bytes 0xB0 and 0xA1 (176, 161) give
			// 16*100+1 = 1601, the first start, so the result is 'a'.
			int code = ((gb[0] & 0xff) - 160) * 100 + ((gb[1] & 0xff) - 160);
			// LETTERS has 23 letters and LETTER_START has 24 entries, so i+1 stays in range; the
			// last entry only bounds the final letter.
			for (int i = 0; i < LETTERS.length(); i++) {
				if (code >= LETTER_START[i] && code < LETTER_START[i + 1]) {
					return LETTERS.charAt(i);
				}
			}
		}
		// Characters that do not encode to two bytes, such as ASCII letters and digits, and
		// two-byte codes below 1601 or from 5590 up are only lowercased.
		return Character.toLowerCase(c);
	}
}
