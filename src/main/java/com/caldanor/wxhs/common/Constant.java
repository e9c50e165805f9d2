/*
 * Holds shared app constants: integer flags for buttons and memo changes, and fragment tag
 * strings.
 */
package com.caldanor.wxhs.common;

public class Constant {
    public static final int MESSAGE_UPDATE_MEMO = 2;
    public static final int SHOUYE_CHANGE_MEMO_FLAG = 2;
    public static final int CHANGE_MEMO_FLAG = 1;
    /**
     * The four button flags are distinct powers of two, 1, 2, 4 and 8, so each takes its own bit.
     */
    public static final int BTN_FLAG_HOME = 1;
    public static final int BTN_FLAG_MESSAGE = 2;
    public static final int BTN_FLAG_WORK = 4;
    public static final int BTN_FLAG_MORE = 8;
    public static final String FRAGMENT_FLAG_HOME = "今天";
    public static final String FRAGMENT_FLAG_MESSAGE = "消息";
    public static final String FRAGMENT_FLAG_WORK = "办公";
    public static final String FRAGMENT_FLAG_MORE = "更多";
    // 安全检查类型
    public static final String FRAGMENT_TODO_SAVECHECK = "待办";
    public static final String FRAGMENT_DONE_SAVECHECK = "已办";

    /**
     * Not final, so any code can reassign this shared value at run time.
     */
    public static String QUERY_STRING = "";

    public static final String FRAGMENT_FLAG_SIMPLE = "simple";

}
