/*
 * Carries a server result: a response code, an error code and a message. isSuccess compares the
 * response code with 1000. The default constructor leaves responseCode at 0, so isSuccess returns
 * false until a code is set. getMessage and setMessage read and write errorMsg.
 */
package com.caldanor.wxhs.net;

/**
 * @Description: 服务器返回结果的数据模型<br>
 *
 */
public class QBDataModel {
	
	/**
	 * 成功返回码
	 */
	public static final int RESPONSE_CODE_SCUESS = 1000;
	/**
	 * 需要强制更新失败码
	 */
	public static final int RESPONSE_CODE_NEEDFORCE_UPDATE = 1001;
	/**
	 * 服务器正在维护失败码
	 */
	public static final int RESPONSE_CODE_SERVICE_MAINTENANCE = 1002;
	/**
	 * 有新版本失败码
	 */
	public static final int RESPONSE_CODE_HAS_NEW_VERSION = 1003;
	/**
	 * session超时失败码
	 */
	public static final int RESPONSE_CODE_SESSION_TIMOUT = 1004;
	/**
	 * 内容有错误失败码
	 */
	public static final int RESPONSE_CODE_HAS_ERROR = 1005;

	/** 返回码（1000success，1001error,需要强制更新） **/
	private int responseCode = 0;
	/** 错误信息 **/
	private String errorMsg = null;
	/** 错误代码 **/
	private int errorCode = 0;

	/**
	 * 默认构造函数
	 */
	public QBDataModel() {
	}

	/**
	 * 带参数的构造函数
	 * 
	 * @param responseCode
	 * @param errorCode
	 * @param errorMsg
	 */
	public QBDataModel(int responseCode, int errorCode, String errorMsg) {
		// Stores the values as given, with no range check, so any int can be held as a response
		// code.
		this.responseCode = responseCode;
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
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

	/**
	 * 是否成功执行
	 * 
	 * @return 返回码为成功返回码时为true
	 */
	public boolean isSuccess() {
		// Only exactly 1000 counts as success. For example, 0, 1001 and 1005 all return false.
		return responseCode == RESPONSE_CODE_SCUESS;
	}
}
