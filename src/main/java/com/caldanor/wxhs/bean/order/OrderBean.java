/*
 * Holds one bespeak record as eleven strings: ids and names for both sides, matter, time, status
 * and record metadata. An instance initializer sets every field to the empty string, so the
 * getters return an empty string rather than null until a setter changes them. Every accessor
 * stores and returns its value unchanged, with no time formatting. OrderInfoBean has the same
 * shape, except that its name fields are bespeak_name and bespeaked_name.
 */
package com.caldanor.wxhs.bean.order;

import com.caldanor.wxhs.bean.BaseBean;

import java.io.Serializable;

public class OrderBean extends BaseBean implements Serializable {
    private String int_id;//主键ID
    private String stateflag;//数据状态
    private String time_stamp;//操作时间
    private String create_time;

    private String bespeak_userid;//预约人ID
    private String bespeak_username;//预约人姓名
    private String bespeaked_userid;//被预约人ID
    private String bespeaked_username;//被预约人姓名

    private String bespeak_matter;//预约事项
    private String bespeak_time;//预约时间
    /**
     * Status is plain text here; the class enforces no set of allowed values.
     */
    private String status;//预约状态

    {
        // Each field declared above is listed here. A field added later but left out of this block
        // would start as null instead of the empty string.
        int_id = "";
        stateflag = "";
        time_stamp = "";
        create_time = "";

        bespeak_userid = "";
        bespeak_username = "";
        bespeaked_userid = "";
        bespeaked_username = "";

        bespeak_matter = "";
        bespeak_time = "";
        status = "";
    }

    public String getInt_id() {
        return int_id;
    }

    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }

    public String getStateflag() {
        return stateflag;
    }

    public void setStateflag(String stateflag) {
        this.stateflag = stateflag;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    /**
     * Returned raw, unlike MemoBean, which formats its time fields when they are read.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getBespeak_userid() {
        return bespeak_userid;
    }

    public void setBespeak_userid(String bespeak_userid) {
        this.bespeak_userid = bespeak_userid;
    }

    public String getBespeaked_userid() {
        return bespeaked_userid;
    }

    public void setBespeaked_userid(String bespeaked_userid) {
        this.bespeaked_userid = bespeaked_userid;
    }

    public String getBespeak_matter() {
        return bespeak_matter;
    }

    public void setBespeak_matter(String bespeak_matter) {
        this.bespeak_matter = bespeak_matter;
    }

    public String getBespeak_time() {
        return bespeak_time;
    }

    public void setBespeak_time(String bespeak_time) {
        this.bespeak_time = bespeak_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The name fields are set separately from the id fields, and nothing here keeps an id and its
     * name in step.
     */
    public String getBespeak_username() {
        return bespeak_username;
    }

    public void setBespeak_username(String bespeak_username) {
        this.bespeak_username = bespeak_username;
    }

    public String getBespeaked_username() {
        return bespeaked_username;
    }

    public void setBespeaked_username(String bespeaked_username) {
        this.bespeaked_username = bespeaked_username;
    }
}
