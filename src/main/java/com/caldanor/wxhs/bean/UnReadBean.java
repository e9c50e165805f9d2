/*
 * Holds four unread counters, all starting at 0, with plain getters and setters. totalUnRead is
 * its own stored field, not computed from the other three, so it changes only through
 * setTotalUnRead.
 */
package com.caldanor.wxhs.bean;

public class UnReadBean {
	
	private int totalUnRead = 0;
	private int toDoUnRead = 0;
	private int noticeUnRead = 0;
	private int imUnRead = 0;
	public int getTotalUnRead() {
		return totalUnRead;
	}
	public void setTotalUnRead(int totalUnRead) {
		this.totalUnRead = totalUnRead;
	}
	public int getToDoUnRead() {
		return toDoUnRead;
	}
	public void setToDoUnRead(int toDoUnRead) {
		this.toDoUnRead = toDoUnRead;
	}
	public int getNoticeUnRead() {
		return noticeUnRead;
	}
	public void setNoticeUnRead(int noticeUnRead) {
		this.noticeUnRead = noticeUnRead;
	}
	public int getImUnRead() {
		return imUnRead;
	}
	public void setImUnRead(int imUnRead) {
		this.imUnRead = imUnRead;
	}
	
}
