/*
 * Holds fixed title, start-time and end-time strings; endTime equals EndTime.endTime.
 */
package com.caldanor.wxhs.common;

public class SchedhleItem {
    public static final String scheduleTitle = "体检";
    public static final String startTime = "09:00";
    public static final String endTime = "09:30";

    public SchedhleItem() {
        super();
    }

}
