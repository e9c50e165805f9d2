/*
 * Holds one comment on a work-circle post: the commenter and the person answered each have an id,
 * a name and a name-decoration flag, plus ids, text and timestamps. Every field is a String
 * defaulting to "" with a plain getter and setter that do no checks or conversion. Unlike the post
 * and like beans, it declares no equals or hashCode of its own.
 */
package com.caldanor.wxhs.bean.workgroup;

import com.caldanor.wxhs.bean.BaseBean;

/**
 * @ClassName WorkCircleCommentBean
 * @Decription 工作圈评论实体
 */
public class WorkCircleCommentBean extends BaseBean{
    /**
     * The empty-string defaults mean a getter returns "" for any field never set, unless a setter
     * was passed null.
     */
    private String create_time = "";//日期 	创建时间
    private String stateflag = "";//文本 	状态
    private String int_id = "";//文本 	唯一标识
    /**
     * The from_ fields describe the comment's author and the to_ fields the person it answers.
     * Nothing here keeps an id in step with its matching name or flag, so callers must set each
     * one.
     */
    private String from_member_id = "";//文本 	评论人Id
    private String to_member_id = "";//文本 	被评论人ID
    private String from_member_name = "";//文本 	评论名称
    private String time_stamp = "";//文本 	时间戳
    private String content = "";//文本 	评论内容
    private String type = "";//文本 	评论标识
    /**
     * Refers to a post only by its identifier as text; the class holds no reference to a
     * WorkCircleBean object.
     */
    private String workcircle_int_id = "";//文本 	工作圈Id
    private String to_member_name = "";//文本 	被评论人名称
    private String from_nick_name_flag = ""; //消息发起人名称修饰
    private String to_nick_name_flag = ""; //消息被评论的名称修饰

    public String getFrom_nick_name_flag() {
        return from_nick_name_flag;
    }

    public void setFrom_nick_name_flag(String from_nick_name_flag) {
        this.from_nick_name_flag = from_nick_name_flag;
    }

    public String getTo_nick_name_flag() {
        return to_nick_name_flag;
    }

    public void setTo_nick_name_flag(String to_nick_name_flag) {
        this.to_nick_name_flag = to_nick_name_flag;
    }

    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public String getStateflag() {
        return stateflag;
    }
    public void setStateflag(String stateflag) {
        this.stateflag = stateflag;
    }
    public String getInt_id() {
        return int_id;
    }
    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }
    public String getFrom_member_id() {
        return from_member_id;
    }
    public void setFrom_member_id(String from_member_id) {
        this.from_member_id = from_member_id;
    }
    public String getTo_member_id() {
        return to_member_id;
    }
    public void setTo_member_id(String to_member_id) {
        this.to_member_id = to_member_id;
    }
    public String getFrom_member_name() {
        return from_member_name;
    }
    public void setFrom_member_name(String from_member_name) {
        this.from_member_name = from_member_name;
    }
    public String getTime_stamp() {
        return time_stamp;
    }
    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getWorkcircle_int_id() {
        return workcircle_int_id;
    }
    public void setWorkcircle_int_id(String workcircle_int_id) {
        this.workcircle_int_id = workcircle_int_id;
    }
    public String getTo_member_name() {
        return to_member_name;
    }
    public void setTo_member_name(String to_member_name) {
        this.to_member_name = to_member_name;
    }

}
