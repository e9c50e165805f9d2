/*
 * Holds one reply record of an event; it is serializable so the record list can put it into an
 * Intent extra. Image addresses are stored as comma-separated text and split on demand by
 * getImgPaths and getImgZipPaths through splitPaths, which builds a new list on each call.
 * commentList stays raw text for the caller to parse.
 */
package com.caldanor.wxhs.bean.event;

import android.text.TextUtils;

import com.caldanor.wxhs.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 项目进展(事件的一条回复)
 */
public class ProjectRecordBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String int_id = ""; //进展ID
	private String project_int_id = ""; //所属事件ID
	private String member_id = ""; //回复人ID
	private String type = ""; //记录类型
	private String member_name = ""; //回复人姓名
	private String head_url = ""; //回复人头像
	private String leadertime = ""; //回复时间
	private String content = ""; //回复内容
	/**
	 * Text, so the record list shows it exactly as received.
	 */
	private String comment_num = ""; //评论数
	/**
	 * Nothing in this class parses this text.
	 */
	private String commentList = ""; //评论列表(JSON数组文本)
	private String imgs_paths = ""; //图片相对地址，多个以逗号分隔
	private String img_zip_paths = ""; //缩略图相对地址，多个以逗号分隔
	private String audio_url = ""; //语音相对地址
	/**
	 * Seconds as text; the record list shows it unchanged inside the attachment hint.
	 */
	private String audio_time = ""; //语音时长(秒)

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getProject_int_id() {
		return project_int_id;
	}

	public void setProject_int_id(String project_int_id) {
		this.project_int_id = project_int_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getLeadertime() {
		return leadertime;
	}

	public void setLeadertime(String leadertime) {
		this.leadertime = leadertime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getCommentList() {
		return commentList;
	}

	public void setCommentList(String commentList) {
		this.commentList = commentList;
	}

	public String getImgs_paths() {
		return imgs_paths;
	}

	public void setImgs_paths(String imgs_paths) {
		this.imgs_paths = imgs_paths;
	}

	public String getImg_zip_paths() {
		return img_zip_paths;
	}

	public void setImg_zip_paths(String img_zip_paths) {
		this.img_zip_paths = img_zip_paths;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public String getAudio_time() {
		return audio_time;
	}

	public void setAudio_time(String audio_time) {
		this.audio_time = audio_time;
	}

	/**
	 * imgs_paths按逗号拆分；空时返回空列表
	 */
	public List<String> getImgPaths() {
		return splitPaths(imgs_paths);
	}

	/**
	 * img_zip_paths按逗号拆分；空时返回空列表
	 */
	public List<String> getImgZipPaths() {
		return splitPaths(img_zip_paths);
	}

	private static List<String> splitPaths(String paths) {
		// A null or empty string, or the literal "(null)", gives an empty list, so callers can
		// take size() without a check.
		if (TextUtils.isEmpty(paths) || "(null)".equals(paths)) {
			return new ArrayList<String>();
		}
		// split drops trailing empty strings, so "a.jpg,b.jpg," gives two paths, but ",a.jpg"
		// keeps a leading empty path. Copying into an ArrayList makes the result modifiable,
		// unlike the fixed-size list from Arrays.asList.
		return new ArrayList<String>(Arrays.asList(paths.split(",")));
	}
}
