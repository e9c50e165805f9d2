/*
 * Holds one work-circle notification: the member who acted (member_id, member_name,
 * nick_name_flag), the member notified (tip_member_id), the post it concerns, a read marker, text
 * and image paths. It implements Serializable, and every field declared here is a String, which
 * Java serialization handles directly. getImgPath is the only derived value, reducing the image
 * list to its first entry.
 */
package com.caldanor.wxhs.bean.workgroup;

import android.text.TextUtils;

import com.caldanor.wxhs.bean.BaseBean;

import java.io.Serializable;

public class WorkCircleMessage extends BaseBean implements Serializable {

    private String create_time = "";//	日期 	创建时间
    private String member_name = "";//	文本 	成员姓名
    private String stateflag = "";//	文本 	状态
    private String int_id = "";//	文本 	唯一标识
    private String tip_member_id = "";//	文本 	被提醒成员id
    private String member_id = "";//	文本 	提醒成员id
    private String time_stamp = "";//	文本 	时间戳
    private String content = "";//	文本 	提醒内容
    private String type = "";//	文本 	标识
    private String workcircle_int_id = "";//	文本 	工作圈id
    /**
     * Kept as text and not interpreted here, so callers decide which values mean read.
     */
    private String is_read = "";//	文本 	是否被读标识
    /**
     * Stored and returned unchanged, separate from content; no other member here reads it.
     */
    private String comment = "";
    private String imgs_paths = ""; // 原图路径
    private String nick_name_flag = ""; //消息发起人名称修饰

    public String getNick_name_flag() {
        return nick_name_flag;
    }

    public void setNick_name_flag(String nick_name_flag) {
        this.nick_name_flag = nick_name_flag;
    }

    /**
     * Returns only the first comma-separated path, so "a.jpg,b.jpg" gives "a.jpg". Because split
     * removes trailing empty strings, a value of only commas like ",," yields an empty array and
     * the else branch returns "". A leading comma, as in ",a.jpg", returns the empty first
     * element.
     */
    public String getImgPath() {
        if (TextUtils.isEmpty(imgs_paths)){
            return "";
        }
        String[] split = imgs_paths.split(",");
        if (split.length > 0){
            return split[0];
        }else {
            return "";
        }
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImgs_paths() {
        return imgs_paths;
    }

    public void setImgs_paths(String imgs_paths) {
        this.imgs_paths = imgs_paths;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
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

    public String getTip_member_id() {
        return tip_member_id;
    }

    public void setTip_member_id(String tip_member_id) {
        this.tip_member_id = tip_member_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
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

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
