/*
 * Holds one type entry, with type_value, type_int_id and type_name as strings that default to "".
 * It extends BaseBean and is Serializable with a fixed version id, so instances can pass through
 * Java serialization.
 */
package com.caldanor.wxhs.bean;

import java.io.Serializable;

public class TypeBean extends BaseBean implements Serializable{
	private static final long serialVersionUID = 5736129265898217524L;
	private String type_value = "";
	private String type_int_id = "";
	private String type_name = "";

	public String getType_value() {
		return type_value;
	}

	public void setType_value(String type_value) {
		this.type_value = type_value;
	}

	public String getType_int_id() {
		return type_int_id;
	}

	public void setType_int_id(String type_int_id) {
		this.type_int_id = type_int_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

}
