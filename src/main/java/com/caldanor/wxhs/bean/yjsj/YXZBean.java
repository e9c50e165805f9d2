/*
 * Holds one record as string fields with a getter and a setter for each, and can render most of
 * them as a Gson JsonObject. The class implements java.io.Serializable, so an instance can be
 * written out as a whole, including the id fields that the JSON form leaves out. Every field
 * starts as an empty string and setters store values without any checks.
 */
package com.caldanor.wxhs.bean.yjsj;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class YXZBean implements Serializable {
    private String id="";// 自动ID
    /**
     * Like id, this field is set and read through its accessors but is not written by
     * getJsonObject.
     */
    private String jjjldid="";
    private String cm="";
    private String lxr="";// 联系人
    private String dh="";// 电话
    private String hwzl="";// 货物种类
    private String zzqk="";
    private String cbshqk="";
    private String ryswqk="";// 人员伤亡情况
    private String syfrqk="";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJjjldid() {
        return jjjldid;
    }

    public void setJjjldid(String jjjldid) {
        this.jjjldid = jjjldid;
    }

    public String getCm() {
        return cm;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getDh() {
        return dh;
    }

    public void setDh(String dh) {
        this.dh = dh;
    }

    public String getHwzl() {
        return hwzl;
    }

    public void setHwzl(String hwzl) {
        this.hwzl = hwzl;
    }

    public String getZzqk() {
        return zzqk;
    }

    public void setZzqk(String zzqk) {
        this.zzqk = zzqk;
    }

    public String getCbshqk() {
        return cbshqk;
    }

    public void setCbshqk(String cbshqk) {
        this.cbshqk = cbshqk;
    }

    public String getRyswqk() {
        return ryswqk;
    }

    public void setRyswqk(String ryswqk) {
        this.ryswqk = ryswqk;
    }

    public String getSyfrqk() {
        return syfrqk;
    }

    public void setSyfrqk(String syfrqk) {
        this.syfrqk = syfrqk;
    }

    /**
     * Builds a new JsonObject on each call with eight properties keyed by the field names, in the
     * order the fields are declared; id and jjjldid are not included. On a fresh instance every
     * property is an empty string, and later changes to the bean do not affect an object already
     * returned.
     */
    public JsonObject getJsonObject(){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("cm",cm);
        jsonObject.addProperty("lxr",lxr);
        jsonObject.addProperty("dh",dh);
        jsonObject.addProperty("hwzl",hwzl);
        jsonObject.addProperty("zzqk",zzqk);
        jsonObject.addProperty("cbshqk",cbshqk);
        jsonObject.addProperty("ryswqk",ryswqk);
        jsonObject.addProperty("syfrqk",syfrqk);
        return jsonObject;
    }
}
