/*
 * Stand-in for the IM SDK's callback interface (not the vendor's code): the result of an
 * asynchronous IM call (login, logout, send) is reported through these three methods.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
