/*
 * Pairs an int_id with a nature_name as two string fields, both defaulting to the empty string,
 * with plain accessors and no validation.
 */
package com.caldanor.wxhs.bean;

import java.io.Serializable;

public class WorkNatureBean extends BaseBean implements Serializable {

	private String int_id = "";
	private String nature_name = "";

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getNature_name() {
		return nature_name;
	}

	public void setNature_name(String nature_name) {
		this.nature_name = nature_name;
	}

}
