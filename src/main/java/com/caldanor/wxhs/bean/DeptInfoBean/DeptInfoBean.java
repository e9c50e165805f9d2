/*
 * Models one department as a tree node: the string fields hold its own data, and child holds
 * nested DeptInfoBean nodes of the same shape, so a whole hierarchy serializes along with its
 * root. expand carries a per-node open or closed flag that starts true.
 */
package com.caldanor.wxhs.bean.DeptInfoBean;

import com.caldanor.wxhs.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeptInfoBean extends BaseBean implements Serializable {
	private String isregister;
	private String tel;
	private String int_id;
	private String isparent;
	private String dept_short; //部门简称

	private String dept_name;  //部门名称

	/**
	 * Starts true, so a freshly built node reports itself expanded until setExpand(false) is
	 * called.
	 */
	private boolean expand = true;
	/**
	 * Starts as an empty list, so getChild is non-null unless setChild is passed null. getChild
	 * returns this same list rather than a copy, so adding to it changes the tree in place.
	 */
	private List<DeptInfoBean> child = new ArrayList<DeptInfoBean>();

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public List<DeptInfoBean> getChild() {
		return child;
	}

	public void setChild(List<DeptInfoBean> child) {
		this.child = child;
	}

	public String getIsregister() {
		return isregister;
	}

	public void setIsregister(String isregister) {
		this.isregister = isregister;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getIsparent() {
		return isparent;
	}

	public void setIsparent(String isparent) {
		this.isparent = isparent;
	}

	public String getDept_short() {
		return dept_short;
	}

	public void setDept_short(String dept_short) {
		this.dept_short = dept_short;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}
}
