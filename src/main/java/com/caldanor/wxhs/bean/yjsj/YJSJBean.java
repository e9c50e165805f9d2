/*
 * Holds one event record as plain string fields, each with a getter and a setter, and has no other
 * logic. Every field starts as an empty string, so a new instance returns "" from each getter
 * instead of null; a getter returns null only after its setter was given null. Setters store the
 * value as given, with no trimming, length check or format check, so the time and phone fields
 * accept any text.
 */
package com.caldanor.wxhs.bean.yjsj;

public class YJSJBean {
    /**
     * The ID is a string like every other field, so any numeric value must be converted by the
     * caller.
     */
    private String id="";// 自动ID
    private String dept="";// 单位名称
    /**
     * The event number is kept apart from id, and nothing in this class makes it unique or links
     * the two.
     */
    private String code="";// 事件编号
    private String bjdh="";// 报警电话
    private String bjr="";// 报警人
    private String jjsj="";// 接警时间
    private String jjr="";// 接警人
    private String sfdd="";
    private String sfsj="";
    private String zlxdjsbm="";
    private String zlxdjsr="";
    private String zlxddh="";
    private String zlxdsj="";
    private String hxjjjl="";
    private String czgk="";
    private String sshd="";
    private String sjgx="";
    private String sjgy="";

    /**
     * Getters return the stored reference directly; because strings are immutable, callers cannot
     * change this object through it.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBjdh() {
        return bjdh;
    }

    public void setBjdh(String bjdh) {
        this.bjdh = bjdh;
    }

    public String getBjr() {
        return bjr;
    }

    public void setBjr(String bjr) {
        this.bjr = bjr;
    }

    public String getJjsj() {
        return jjsj;
    }

    public void setJjsj(String jjsj) {
        this.jjsj = jjsj;
    }

    public String getJjr() {
        return jjr;
    }

    public void setJjr(String jjr) {
        this.jjr = jjr;
    }

    public String getSfdd() {
        return sfdd;
    }

    public void setSfdd(String sfdd) {
        this.sfdd = sfdd;
    }

    public String getSfsj() {
        return sfsj;
    }

    public void setSfsj(String sfsj) {
        this.sfsj = sfsj;
    }

    public String getZlxdjsbm() {
        return zlxdjsbm;
    }

    public void setZlxdjsbm(String zlxdjsbm) {
        this.zlxdjsbm = zlxdjsbm;
    }

    public String getZlxdjsr() {
        return zlxdjsr;
    }

    public void setZlxdjsr(String zlxdjsr) {
        this.zlxdjsr = zlxdjsr;
    }

    public String getZlxddh() {
        return zlxddh;
    }

    public void setZlxddh(String zlxddh) {
        this.zlxddh = zlxddh;
    }

    public String getZlxdsj() {
        return zlxdsj;
    }

    public void setZlxdsj(String zlxdsj) {
        this.zlxdsj = zlxdsj;
    }

    public String getHxjjjl() {
        return hxjjjl;
    }

    public void setHxjjjl(String hxjjjl) {
        this.hxjjjl = hxjjjl;
    }

    public String getCzgk() {
        return czgk;
    }

    public void setCzgk(String czgk) {
        this.czgk = czgk;
    }

    public String getSshd() {
        return sshd;
    }

    public void setSshd(String sshd) {
        this.sshd = sshd;
    }

    public String getSjgx() {
        return sjgx;
    }

    public void setSjgx(String sjgx) {
        this.sjgx = sjgx;
    }

    public String getSjgy() {
        return sjgy;
    }

    public void setSjgy(String sjgy) {
        this.sjgy = sjgy;
    }
}
