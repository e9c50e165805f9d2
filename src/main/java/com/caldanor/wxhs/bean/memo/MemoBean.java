/*
 * Holds one memo record as eighteen string fields, each set to the empty string when an instance
 * is created. Most accessors store and return values unchanged. The getters for create_time,
 * end_time, time_stamp and start_time instead pass the stored text through TimeFormatUtil before
 * returning it, so the value read back can differ from the value that was set. No other state or
 * call order is involved.
 */
package com.caldanor.wxhs.bean.memo;

import com.caldanor.wxhs.bean.BaseBean;
import com.caldanor.wxhs.utils.TimeFormatUtil;

import java.io.Serializable;

public class MemoBean extends BaseBean implements Serializable {
    /**
     * Ids, times, flags and text are all kept as strings; nothing in this class parses or checks
     * them, so any format rules belong to whoever fills or reads the bean.
     */
    private String int_id, stateflag, time_stamp, create_time, member_id, memo_title, memo_content,
            start_time, end_time, meetingid, planid, bespeakid, memo_type, alerttime, is_finshed,
            remindertime, early, foreign_id;

    {
        // This instance initializer runs before any constructor body and gives every field the
        // empty string, so a fresh instance never returns null. A setter can still store null; the
        // plain getters then return null, and what the four formatting getters return depends on
        // TimeFormatUtil.
        int_id = "";
        stateflag = "";
        time_stamp = "";
        create_time = "";
        member_id = "";
        memo_title = "";
        memo_content = "";
        start_time = "";
        end_time = "";
        meetingid = "";
        planid = "";
        bespeakid = "";
        memo_type = "";
        alerttime = "";
        is_finshed = "";
        remindertime = "";
        early = "";
        foreign_id = "";
    }

    public String getForeign_id() {
        return foreign_id;
    }

    public void setForeign_id(String foreign_id) {
        this.foreign_id = foreign_id;
    }

    public String getRemindertime() {
        return remindertime;
    }

    public void setRemindertime(String remindertime) {
        this.remindertime = remindertime;
    }

    public String getMeetingid() {
        return meetingid;
    }

    public void setMeetingid(String meetingid) {
        this.meetingid = meetingid;
    }

    public String getPlanid() {
        return planid;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public String getBespeakid() {
        return bespeakid;
    }

    public void setBespeakid(String bespeakid) {
        this.bespeakid = bespeakid;
    }

    public String getAlerttime() {
        return alerttime;
    }

    public void setAlerttime(String alerttime) {
        this.alerttime = alerttime;
    }

    public String getEarly() {
        return early;
    }

    public void setEarly(String early) {
        this.early = early;
    }

    /**
     * is_finshed is stored and returned exactly as given; this class does not define which text
     * means finished.
     */
    public String getIs_finshed() {
        return is_finshed;
    }

    public void setIs_finshed(String is_finshed) {
        this.is_finshed = is_finshed;
    }

    public String getMemo_type() {
        return memo_type;
    }

    public void setMemo_type(String memo_type) {
        this.memo_type = memo_type;
    }

    /**
     * Returns create_time run through TimeFormatUtil.formatterS rather than the raw text, so
     * calling setCreate_time and then getCreate_time is not a round trip. The other three time
     * getters use formatterMin instead.
     */
    public String getCreate_time() {
        return TimeFormatUtil.formatterS(create_time);
    }

    /**
     * Stores the raw text; formatting happens only when getCreate_time reads it.
     */
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Formats end_time with formatterMin on every call, as getStart_time and getTime_stamp do.
     */
    public String getEnd_time() {
        return TimeFormatUtil.formatterMin(end_time);
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMemo_content() {
        return memo_content;
    }

    public void setMemo_content(String memo_content) {
        this.memo_content = memo_content;
    }

    /**
     * time_stamp goes through formatterMin on read, unlike OrderBean, whose time_stamp getter
     * returns the raw value.
     */
    public String getTime_stamp() {
        return TimeFormatUtil.formatterMin(time_stamp);
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    /**
     * start_time is formatted the same way as end_time, so both bounds come back in one shape.
     */
    public String getStart_time() {
        return TimeFormatUtil.formatterMin(start_time);
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getMemo_title() {
        return memo_title;
    }

    public void setMemo_title(String memo_title) {
        this.memo_title = memo_title;
    }

}
