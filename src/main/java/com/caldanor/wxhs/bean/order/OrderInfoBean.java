/*
 * Holds one bespeak record as eleven strings: the ids and names for both sides, matter, time,
 * status and record metadata. It has the same layout as OrderBean, but the name fields are called
 * bespeak_name and bespeaked_name, so code that maps by property name must use these spellings. An
 * instance initializer starts every field as the empty string. Every accessor stores and returns
 * its value without formatting.
 */
package com.caldanor.wxhs.bean.order;

import com.caldanor.wxhs.bean.BaseBean;

import java.io.Serializable;

public class OrderInfoBean extends BaseBean implements Serializable {
    private String int_id;//主键ID
    private String stateflag;//数据状态
    private String time_stamp;//操作时间
    /**
     * create_time comes back exactly as set; no TimeFormatUtil call is made here.
     */
    private String create_time;

    private String bespeak_userid;//预约人ID
    private String bespeak_name;//预约人姓名
    private String bespeaked_userid;//被预约人ID
    private String bespeaked_name;//被预约人姓名

    private String bespeak_matter;//预约事项
    private String bespeak_time;//预约时间
    /**
     * Status is plain text; no allowed values are checked in this class.
     */
    private String status;//预约状态

    {
        // This block lists the same eleven fields in a different order from the declarations.
        // Order does not matter because each line is an independent assignment of the empty
        // string, but a new field must be added here to start non-null.
        bespeak_matter = "";
        bespeak_time = "";
        bespeak_userid = "";
        bespeak_name = "";
        bespeaked_userid = "";
        bespeaked_name = "";
        create_time = "";
        int_id = "";
        stateflag = "";
        status = "";
        time_stamp = "";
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
     * The name is returned as set, with no link to bespeak_userid; a caller that changes one must
     * update the other itself.
     */
    public String getBespeak_name() {
        return bespeak_name;
    }

    public void setBespeak_name(String bespeak_name) {
        this.bespeak_name = bespeak_name;
    }

    public String getBespeaked_name() {
        return bespeaked_name;
    }

    public void setBespeaked_name(String bespeaked_name) {
        this.bespeaked_name = bespeaked_name;
    }
}
