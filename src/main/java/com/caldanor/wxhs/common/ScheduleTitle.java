/*
 * Holds one fixed schedule-title string, the same as SchedhleItem.scheduleTitle.
 */
package com.caldanor.wxhs.common;

public class ScheduleTitle {
    public static final String scheduleTitle = "体检";

    public ScheduleTitle() {
        super();
    }

}
