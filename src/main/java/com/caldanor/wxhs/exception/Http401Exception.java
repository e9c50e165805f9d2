/*
 * Network exception whose constructor sets a short timeout message, which NetException.getMessage
 * returns.
 */
package com.caldanor.wxhs.exception;

public class Http401Exception extends NetException {

	////serialVersionUID
	private static final long serialVersionUID = 2761282222592857650L;
	
	/**
	 * 默认的异常构造方法
	 */
	public Http401Exception(){
		message = "超时";
	}

}
