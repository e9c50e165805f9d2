package com.caldanor.wxhs.domain;

/**
 * 视频封装类
 * 
 */
public class VideoEntity {
	/**
	 * Plain data holder; fields are public and set directly, with no checks on their values.
	 */
	public int ID;
	public int duration;// 时长
	public int size;// 大小
	public String filePath;// 地址
	public String title;// 标题
}
