/*
 * Holds the same bespeak fields as EditOrderBean except bespeak_id, and toJson renders them as a
 * four-key JSON object string. The fields default to null, so unset values come out as the quoted
 * text null.
 */
package com.caldanor.wxhs.bean.order;

import com.caldanor.wxhs.bean.BaseBean;

import java.io.Serializable;

public class NewOrderBean extends BaseBean implements Serializable {
    /**
     * No initializer, so these four fields start as null.
     */
    private String bespeak_userId, bespeaked_userId, bespeak_matter, bespeak_time;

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
     * Writes the keys in declaration order, and only the last has no trailing comma. With every
     * field set to a, the output is
     * {"bespeak_userId":"a","bespeaked_userId":"a","bespeak_matter":"a","bespeak_time":"a"}.
     */
    public String toJson() {
        return "{" +
                "\"bespeak_userId\":" + "\"" + bespeak_userId + "\"," +
                "\"bespeaked_userId\":" + "\"" + bespeaked_userId + "\"," +
                "\"bespeak_matter\":" + "\"" + bespeak_matter + "\"," +
                "\"bespeak_time\":" + "\"" + bespeak_time + "\"" +
                "}";
    }
}
