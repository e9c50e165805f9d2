/*
 * Holds one member's profile as string fields, read and written through plain getters and setters
 * with no checks or conversions. Almost every field starts as the empty string, so a partly filled
 * bean still returns "" rather than null for fields that were never set. workstatus is the one
 * field left null. The two constants name the values of nick_name_flag, which its setter does not
 * enforce.
 */
package com.caldanor.wxhs.bean;

import java.io.Serializable;

public class UserDetailBean extends BaseBean implements Serializable {
	/**
	 * Because of the empty-string defaults, callers can test these fields with isEmpty or equals
	 * without a null check, as long as no setter has been given null.
	 */
	private String password = "";
	private String create_time = "";
	private String mobile = "";
	private String int_id = "";
	private String address = "";
	private String member_name = "";
	private String job_id = "";
	private String jobname = ""; //职位
	private String tel = "";
	private String tel2 = "";
	private String head_url = "";
	private String right_id = "";
	private String sex = "";
	private String time_stamp = "";
	private String member_pinyin_short = "";
	private String email = "";
	private String dept_name = "";
	/**
	 * Kept as one string; nothing here splits it into separate ids.
	 */
	private String labelids = "";
	private String status = "";
	private String remark = "";
	private String order = "";
	private String member_id = "";
	private String stateflag = "";
	private String dept_id = "";
	private String jifen = "";
	private String liul = ""; //流量
	private String nature = ""; //工作性质
	private String sign_time = ""; //签到信息
	private String nick_name = ""; //昵称
	private String fax = "";//传真号码
	private String nick_name_flag = ""; //昵称标记 1 使用了昵称  0 没使用昵称
	/**
	 * Unlike the other fields it has no initializer, so getWorkstatus returns null until
	 * setWorkstatus is called.
	 */
	private String workstatus;  //工作状态

	/**
	 * Values for nick_name_flag. Compare with
	 * NICK_NAME_FLAG_USERED.equals(bean.getNick_name_flag()) so that a null flag gives false
	 * instead of throwing.
	 */
	public static final String NICK_NAME_FLAG_USERED = "1";
	public static final String NICK_NAME_FLAG_NOT_USERED = "0";

	public String getJobname() {
		return jobname;
	}

	public void setJobname(String jobname) {
		this.jobname = jobname;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	/**
	 * May return null (see the field), so guard before calling methods on the result.
	 */
	public String getWorkstatus() {
		return workstatus;
	}

	public void setWorkstatus(String workstatus) {
		this.workstatus = workstatus;
	}



	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	/**
	 * Returns the raw flag string; the empty default, or any value other than the two constants,
	 * matches neither of them.
	 */
	public String getNick_name_flag() {
		return nick_name_flag;
	}

	/**
	 * Stores any string as given, including null or values other than the two constants.
	 */
	public void setNick_name_flag(String nick_name_flag) {
		this.nick_name_flag = nick_name_flag;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public String getLiul() {
		return liul;
	}

	public void setLiul(String liul) {
		this.liul = liul;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Stores the value as given with no hashing or trimming, and the getter returns that same
	 * string.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getJob_id() {
		return job_id;
	}

	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getRight_id() {
		return right_id;
	}

	public void setRight_id(String right_id) {
		this.right_id = right_id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getMember_pinyin_short() {
		return member_pinyin_short;
	}

	public void setMember_pinyin_short(String member_pinyin_short) {
		this.member_pinyin_short = member_pinyin_short;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getLabelids() {
		return labelids;
	}

	public void setLabelids(String labelids) {
		this.labelids = labelids;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getStateflag() {
		return stateflag;
	}

	public void setStateflag(String stateflag) {
		this.stateflag = stateflag;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getSign_time() {
		return sign_time;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}
}
