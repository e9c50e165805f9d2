/*
 * Stand-in for the IM SDK's error codes (not the vendor's code): the codes the local IM store
 * passes to EMCallBack.onError.
 */
package com.easemob;

public class EMError {
	/** user name or password empty */
	public static final int INVALID_PASSWORD_USERNAME = 202;
	/** the call needs a logged-in user */
	public static final int NOT_LOGINED = 201;
}
