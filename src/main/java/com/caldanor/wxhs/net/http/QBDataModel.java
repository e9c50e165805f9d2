/*
 * Holds the outcome of a server request: a local response code, compared with the constants below,
 * plus the server's own error code and message. The three-argument constructor sets all three
 * fields at once. The no-argument constructor leaves both codes at 0 and the message null, so
 * isSuccess stays false until setResponseCode is given 1000.
 */
package com.caldanor.wxhs.net.http;

/**
 * 请求返回dataModel基类
 *
 */
@SuppressWarnings("serial")
public class QBDataModel {

	/**
	 * Only this value makes isSuccess return true; this class never reads the codes from 1001 to
	 * 1005 itself.
	 */
	public static final int RESPONSE_CODE_SCUESS = 1000;
	public static final int RESPONSE_CODE_NEEDFORCE_UPDATE = 1001;
	public static final int RESPONSE_CODE_SERVICE_MAINTENANCE = 1002;
	public static final int RESPONSE_CODE_HAS_NEW_VERSION = 1003;
	public static final int RESPONSE_CODE_SESSION_TIMOUT = 1004;
	public static final int RESPONSE_CODE_HAS_ERROR = 1005;

	/**
	 * 自定义状态码
	 */
	private int responseCode = 0;

	/**
	 * 服务器错误
	 */
	private String errorMsg = null;
	/**
	 * 服务器状态码
	 */
	private int errorCode = 0;

	/**
	 * @param responseCode
	 *            自定义状态码
	 * @param errorCode
	 *            服务器状态码
	 * @param errorMsg
	 *            服务器错误
	 */
	public QBDataModel(int responseCode, int errorCode, String errorMsg) {
		this.responseCode = responseCode;
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public QBDataModel() {
	}

	public String getMessage() {
		return errorMsg;
	}

	public void setMessage(String message) {
		this.errorMsg = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	// 判断解析是否成功
	public boolean isSuccess() {
		if (responseCode == RESPONSE_CODE_SCUESS) {
			return true;
		} else {
			return false;
		}
	}

}
