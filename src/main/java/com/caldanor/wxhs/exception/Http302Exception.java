/*
 * Network exception whose constructor sets the same failure message as NetException's default
 * constructor.
 */
package com.caldanor.wxhs.exception;

public class Http302Exception extends NetException {
	
	////serialVersionUID
	private static final long serialVersionUID = 2761282222592857650L;
	
	/**
	 * 默认的异常构造方法
	 */
	public Http302Exception(){
		message = "网络异常，无法连接钱宝网";
	}
}
