/*
 * Gathers app-wide constants: directory paths on external storage and integer codes for actions
 * and screens. The paths are computed once, when the class first loads, so they reflect the
 * storage root at that moment.
 */
package com.caldanor.wxhs.config;

import android.os.Environment;

public class Constants {

    /**
     * Android's external storage root; each app directory below builds on it through BASE_PATH.
     */
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * Taken from the device data directory, apart from the external storage tree.
     */
    public static final String SYS_DATA_PATH = Environment.getDataDirectory()
            .getAbsolutePath();
    public static final String BASE_PATH = SDCARD_PATH + "/wxhs";
    /**
     * The only path here with a trailing slash, so a file name can be appended to it directly.
     */
    public static final String LOG_PATH_SD = BASE_PATH + "/Log/";
    public static final String ICON_PIC_DIR = BASE_PATH + "/wxyjb";
    public static final String ICON_CACHE_DIR = BASE_PATH + "/icon";
    /**
     * Nested two levels down: BASE_PATH, then icon, then erweimaicon; the thumbnail directory sits
     * beside it.
     */
    public static final String ERWEIMA_CACHE_DIR = ICON_CACHE_DIR
            + "/erweimaicon";
    public static final String ICON_THUMB_DIR = ICON_CACHE_DIR
            + "/thumbnail";
    public static final String AUDIO_CACHE_DIR = BASE_PATH + "/audio";

    /** 检查版本 */
    public static final int ACTION_CHECK_VERSION = 65543;
    /** 获取账号用户信息 */
    public static final int GET_ACCOUNT_USER_INFO = 65544;
    /** 获取未读消息数量 */
    public static final int GET_UNREAD_COUNT = 65545;
    // 选中联系人
    public static final int SELECT_CONTACTS = 101;
    // 修改基本信息
    public static final int MODIFY_INFO = 102;
    // 创建会议
    public static final int CREATE_MEETING = 103;
    // 选择时间
    public static final int SELECT_TIME = 104;
    // 修改会议
    public static final int MODIFY_MEETING = 105;
    // 会议详情
    public static final int MEETING_DETAIL = 106;
    /**
     * The codes fall in two ranges that don't overlap, 101–114 and 65543–65556, and each value
     * appears only once.
     */
    public static final int ORDER_DETAIL_CODE = 107;
    // 编辑日程
    public static final int EDIT_SCHEDULE_CODE = 108;
    // 获取部门
    public static final int GET_DEPT = 109;
    // 创建项目
    public static final int CREATE_PROJECT = 110;
    // 项目明细
    public static final int PROJECT_DETAIL = 111;
    // 修改项目
    public static final int EDIT_PROJECT = 112;
    // 修改记录
    public static final int EDIT_RECORD = 113;
    // 网络连接状态变化
    public static final int ACTION_NETWORK_CHANGE = 114;

    // Push方式
    public static final int GET_PUSH_WAY = 65554;

    // 获取待办日程
    public static final int GET_TO_DO_SCHEDULE = 65552;
    // 获取办公审批项
    public static final int GET_WORK_NATURE = 65553;

    // 心跳
    public static final int HEARTBEAT = 65555;

    // 更新华为PUSHTOKEN
    public static final int UPDATE_HUAWEI_INFO = 65556;

}
