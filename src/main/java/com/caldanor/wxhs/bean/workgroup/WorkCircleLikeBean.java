/*
 * Holds one like on a work-circle post: who liked it (member_id, member_name, name flag), the post
 * id, its own int_id and timestamps, all Strings defaulting to "". WorkCircleBean.isLiked compares
 * the signed-in user's id with each like's member_id. The equals and hashCode methods use int_id,
 * so list operations match likes by id.
 */
package com.caldanor.wxhs.bean.workgroup;

import android.text.TextUtils;

import com.caldanor.wxhs.bean.BaseBean;

/**
 * @ClassName WorkCircleLikeBean
 * @Decription 工作圈点赞实体
 */
public class WorkCircleLikeBean extends BaseBean{
    private String create_time = "";//日期 	创建时间
    private String member_name = "";//文本 	姓名
    private String time_stamp = "";//文本 	时间戳
    /**
     * WorkCircleBean.isLiked() compares this with the stored user id, so it must hold the same id
     * form to count as the user's own like.
     */
    private String member_id = "";//文本 	成员ID
    private String int_id = "";//文本 	唯一标识
    private String workcircle_int_id = "";//文本 	工作圈Id

    private String stateflag = "";//文本 	状态
    private String nick_name_flag = ""; //消息发起人名称修饰

    public String getNick_name_flag() {
        return nick_name_flag;
    }

    public void setNick_name_flag(String nick_name_flag) {
        this.nick_name_flag = nick_name_flag;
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
    public String getTime_stamp() {
        return time_stamp;
    }
    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }
    public String getMember_id() {
        return member_id;
    }
    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }
    public String getInt_id() {
        return int_id;
    }
    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }
    public String getWorkcircle_int_id() {
        return workcircle_int_id;
    }
    public void setWorkcircle_int_id(String workcircle_int_id) {
        this.workcircle_int_id = workcircle_int_id;
    }
    public String getStateflag() {
        return stateflag;
    }
    public void setStateflag(String stateflag) {
        this.stateflag = stateflag;
    }
    /*
     * 重写此方法的意义：此方法影响了集合中各个bean的比较
     */
    @Override
    public boolean equals(Object o) {
        if (null==o||!(o instanceof WorkCircleLikeBean)) {
            return false;
        } else {
            String idTemp = ((WorkCircleLikeBean) o).getInt_id();
            return TextUtils.isEmpty(idTemp)||TextUtils.isEmpty(this.int_id)?false:idTemp.equals(this.int_id);
        }
    }

    // Equal beans have equal int_id values, so the hash follows int_id.
    @Override
    public int hashCode() {
        return int_id == null ? 0 : int_id.hashCode();
    }
}
