/*
 * Collects the registration form fields and writes them as one JSON text with Gson's JsonObject.
 */
package com.caldanor.wxhs.bean;

import com.google.gson.JsonObject;

/**
 * 注册信息，toJson的结果作为register接口的arg0
 */
public class RegisterBean extends BaseBean {

	private String name = "";
	private String password = ""; //MD5后的密码
	private String mobile = "";
	private String dept_id = ""; //部门ID
	private String nature = ""; //工作性质ID，多个以逗号分隔
	private String email = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Each of the six fields is written under its own name as a string. Fields never set go out as
	 * empty strings, not as missing keys, and a field set to null is written as JSON null. With
	 * only name set to "a", the result is {"name":"a","password":"",...}.
	 */
	public String toJson() {
		JsonObject object = new JsonObject();
		object.addProperty("name", name);
		object.addProperty("password", password);
		object.addProperty("mobile", mobile);
		object.addProperty("dept_id", dept_id);
		object.addProperty("nature", nature);
		object.addProperty("email", email);
		return object.toString();
	}
}
