/*
 * Holds the label strings for work-list entries as static constants; instances carry no state.
 */
package com.caldanor.wxhs.common;

public class WorkListItem {


    public static final String STR_NOTICE = "公告";
    public static final String STR_SAVECHECK = "安全检查";
    public static final String STR_SCHEDULE = "日程";
    public static final String STR_DANGER_REPORT = "隐患上报";
    public static final String STR_SIGN_IN = "签到";

    public WorkListItem() {
        super();
    }

}
