/*
 * Holds one fixed end-time string, "09:30", as a static constant.
 */
package com.caldanor.wxhs.common;

public class EndTime {
    public static final String endTime = "09:30";

    public EndTime() {
        super();
    }

}
