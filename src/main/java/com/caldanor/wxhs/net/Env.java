/*
 * Defines three server environments. Each one bundles an SSL-ignore flag, server, CAS, user centre
 * and user service URLs, an IM host and port, and an IM API host. ServerUrl.ENV chooses which
 * constant the app reads. The IM host, port and API host have setters that change the enum
 * constant itself. Because enum constants are process-wide singletons, a change is seen by every
 * reader of that constant.
 */
package com.caldanor.wxhs.net;

/**
 * @Description: 环境枚举类<br>
 */
public enum Env {
	/**
	 * Arguments follow the constructor order: ignoreSSL, server, CAS, user centre, user service,
	 * IM host, IM port, IM API host. All three environments pass true for ignoreSSL.
	 */
	DEV(true, "http://dev-server.example:7080", "http://cas.example:5050",
			"http://usercenter.example:7070", "http://user.example:7070",
			"im.app.example", 12345, "http://im.app.example/api"),

	TEST(true, "http://m.app.example:7100",
			"http://passport.app.example:8100",
			"http://user.app.example:7400", "http://user.app.example",
			"im.chat.example", 12345, "http://im.chat.example/api"),

	PROD(true, "http://m.app.example",
			"https://passport.app.example", "http://www.portal.example",
			"http://user.app.example", "im.chat.example", 12345,
			"http://im.chat.example/api");

	/** 是否忽略SSL证书验证 **/
	private boolean ignoreSSL;
	/** 服务器地址 **/
	private String serverUrl;
	/** 认证服务器地址 **/
	private String casUrl;
	/** 用户中心地址 **/
	private String ucUrl;
	/** 用户服务地址 **/
	private String usUrl;
	/** im地址 **/
	private String imHost;
	/** im端口 **/
	private int imPort;
	/** IMAPIHost **/
	private String imAPIHost;

	/**
	 * Enum constructor; it runs once per constant when Env is initialised.
	 */
	private Env(boolean ignoreSSL, String serverUrl, String casUrl,
			String ucUrl, String usUrl, String imHost, int imPort,
			String imAPIHost) {
		this.ignoreSSL = ignoreSSL;
		this.serverUrl = serverUrl;
		this.casUrl = casUrl;
		this.ucUrl = ucUrl;
		this.usUrl = usUrl;
		this.imHost = imHost;
		this.imPort = imPort;
		this.imAPIHost = imAPIHost;
	}

	public boolean isIgnoreSSL() {
		return ignoreSSL;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getCasUrl() {
		return casUrl;
	}

	public String getUcUrl() {
		return ucUrl;
	}

	public String getUsUrl() {
		return usUrl;
	}

	public String getImHost() {
		return imHost;
	}

	/**
	 * This and the other two setters change only the IM fields. The URLs and the SSL flag keep
	 * their constructor values.
	 */
	public void setImHost(String host) {
		imHost = host;
	}

	public int getImPort() {
		return imPort;
	}

	public void setImPort(int port) {
		imPort = port;
	}

	public String getIMAPIHost() {
		return imAPIHost;
	}

	public void setIMAPIHost(String imAPIHost) {
		this.imAPIHost = imAPIHost;
	}
}
