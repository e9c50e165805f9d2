/*
 * Holds one contact-directory department. Four string fields default to the empty string and two
 * int counts default to zero, all exposed through unchecked getters and setters. Unlike most of
 * the other beans here, it does not declare Serializable itself.
 */
package com.caldanor.wxhs.bean.contact;

import com.caldanor.wxhs.bean.BaseBean;

/**
 * 通讯录的部门实体类
 */
public class DepartmentBean extends BaseBean {

	private String int_id = "";
	private String parent_id = "";
	private String syncid = "";
	private String dept_name = "";
	/**
	 * These are primitive ints, so an unset count reads as 0 rather than null, and a missing count
	 * cannot be told apart from zero.
	 */
	private int member_num = 0;
	private int dept_num = 0;

	public int getMember_num() {
		return member_num;
	}

	public void setMember_num(int member_num) {
		this.member_num = member_num;
	}

	public int getDept_num() {
		return dept_num;
	}

	public void setDept_num(int dept_num) {
		this.dept_num = dept_num;
	}

	public String getInt_id() {
		return int_id;
	}




	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}




	public String getParent_id() {
		return parent_id;
	}




	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}




	public String getSyncid() {
		return syncid;
	}




	public void setSyncid(String syncid) {
		this.syncid = syncid;
	}




	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}


}
