/*
 * Carries five bespeak fields, including bespeak_id, and writes them out as a JSON object string
 * built by hand in toJson. There is no initializer, so every field is null until its setter runs.
 * A fresh or partly filled instance therefore serializes each unset field as the quoted text null.
 */
package com.caldanor.wxhs.bean.order;

import com.caldanor.wxhs.bean.BaseBean;

import java.io.Serializable;

public class EditOrderBean extends BaseBean implements Serializable {
    /**
     * Default is null, not the empty string as in OrderBean; unset fields show up in toJson as
     * "null" in quotes.
     */
    private String bespeak_id;
    private String bespeak_userId;
    private String bespeaked_userId;
    private String bespeak_matter;
    private String bespeak_time;

    public String getBespeak_id() {
        return bespeak_id;
    }

    public void setBespeak_id(String bespeak_id) {
        this.bespeak_id = bespeak_id;
    }

    public String getBespeak_userId() {
        return bespeak_userId;
    }

    public void setBespeak_userId(String bespeak_userId) {
        this.bespeak_userId = bespeak_userId;
    }

    public String getBespeaked_userId() {
        return bespeaked_userId;
    }

    public void setBespeaked_userId(String bespeaked_userId) {
        this.bespeaked_userId = bespeaked_userId;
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

    /**
     * Joins the keys in a fixed order and puts each value between double quotes as stored. For
     * example, with only bespeak_id set to 7, the result starts
     * {"bespeak_id":"7","bespeak_userId":"null", and ends with "bespeak_time":"null"}.
     */
    public String toJson() {

        return "{" +
                "\"bespeak_id\":" + "\"" + bespeak_id + "\"," +
                "\"bespeak_userId\":" + "\"" + bespeak_userId + "\"," +
                "\"bespeaked_userId\":" + "\"" + bespeaked_userId + "\"," +
                "\"bespeak_matter\":" + "\"" + bespeak_matter + "\"," +
                "\"bespeak_time\":" + "\"" + bespeak_time + "\"" +
                "}";
    }
}
