/*
 * Base exception for network failures that keeps its text in a protected field, which constructors
 * and subclasses assign instead of passing it to Exception.
 */
package com.caldanor.wxhs.exception;

public class NetException extends Exception {
	////serialVersionUID
	private static final long serialVersionUID = 8718479860032388691L;
	
	/**
	 * 异常信息
	 */
	protected String message;
	
	/**
	 * 默认的异常构造方法
	 */
	public NetException(){
		message = "网络异常，无法连接钱宝网";
	}
	
	/**
	 * 带异常信息的构造方法
	 * @param message
	 */
	public NetException(String message){
		this.message = message;
	}

	/**
	 * Returns that field, so the text set here or by a subclass replaces Exception's own message.
	 */
	@Override
	public String getMessage() {
		return message;
	}

}
