/*
 * Describes an app version update, and can hold another UpdateItem in data for the check-version
 * reply.
 */
package com.caldanor.wxhs.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateItem extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version = ""; //最新版本号
	private String desc = ""; //更新内容
	private String downloadUrl = ""; //apk下载地址
	/**
	 * Kept as text, so the force flag is compared as the string "1".
	 */
	private String forceUpgrade = ""; //1 强制更新
	/**
	 * Unlike the string fields, this stays null until set, so callers must check it before reading
	 * the nested values.
	 */
	private UpdateItem data; //检查版本的返回结果

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getForceUpgrade() {
		return forceUpgrade;
	}

	public void setForceUpgrade(String forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}

	public UpdateItem getData() {
		return data;
	}

	public void setData(UpdateItem data) {
		this.data = data;
	}
}
