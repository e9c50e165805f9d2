/*
 * Pairs a bespeak_id with a user_id and renders them as a two-key JSON object string. Both fields
 * start empty, so a fresh instance yields {"bespeak_id":"","user_id":""}.
 */
package com.caldanor.wxhs.bean.order;

/**
 * Unlike the other beans shown, it neither extends BaseBean nor implements Serializable.
 */
public class OrderDetailBean {
    private String bespeak_id, user_id;

    {
        bespeak_id = "";
        user_id = "";
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBespeak_id() {
        return bespeak_id;
    }

    public void setBespeak_id(String bespeak_id) {
        this.bespeak_id = bespeak_id;
    }

    public String toJson() {
        return "{" +
                "\"bespeak_id\":" + "\"" + bespeak_id + "\"," +
                "\"user_id\":" + "\"" + user_id + "\"" +
                "}";
    }
}
