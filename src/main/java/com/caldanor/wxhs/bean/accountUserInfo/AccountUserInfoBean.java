/*
 * Holds one person from the local address book as six strings. Each defaults to empty, so the
 * getters return null only after a setter was given null.
 */
package com.caldanor.wxhs.bean.accountUserInfo;

import com.caldanor.wxhs.bean.BaseBean;

/**
 * 本地通讯录中的人员(姓名、账号、头像)
 */
public class AccountUserInfoBean extends BaseBean {

	private String int_id = ""; //用户ID
	private String account = ""; //账号
	private String name = ""; //姓名
	private String mobile = ""; //手机
	private String head_url = ""; //头像地址
	/**
	 * Nothing here derives this from name; whoever fills the bean must set it.
	 */
	private String header = ""; //姓名首字母

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
