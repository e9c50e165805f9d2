/*
 * Wraps one entry of a combined list: a chat conversation of type EMConversation, or one of the
 * project, notice or to-do beans, tagged by eventtype and create_time. Nothing here links
 * eventtype to which payload is set, so callers must keep the two consistent. All object fields
 * start null.
 */
package com.caldanor.wxhs.bean.event;

import com.easemob.chat.EMConversation;
import com.caldanor.wxhs.bean.BaseBean;
import com.caldanor.wxhs.bean.ToDoBean;

/**
 * 用来封装会话信息，包括待办等信息
 */

public class EventLocal extends BaseBean {
    private int eventtype;
    private EMConversation eMConversation;
    private ProjectInfoBean projectInfoBean;
    private NoticeInfoBean noticeInfoBean;
    private String create_time;
    private ToDoBean toDoBean;

    /**
     * Public static but not final, so any code can reassign them. eventtype defaults to 0, which
     * equals EVENT_CHAT as long as that constant keeps its initial value.
     */
    public static int EVENT_CHAT = 0;
    public static int EVENT_SHIJIAN = 1;


    public ToDoBean getToDoBean() {
        return toDoBean;
    }

    public void setToDoBean(ToDoBean toDoBean) {
        this.toDoBean = toDoBean;
    }


    public NoticeInfoBean getNoticeInfoBean() {
        return noticeInfoBean;
    }

    public void setNoticeInfoBean(NoticeInfoBean noticeInfoBean) {
        this.noticeInfoBean = noticeInfoBean;
    }

    public ProjectInfoBean getProjectInfoBean() {
        return projectInfoBean;
    }

    public void setProjectInfoBean(ProjectInfoBean projectInfoBean) {
        this.projectInfoBean = projectInfoBean;
    }

    public EMConversation geteMConversation() {
        return eMConversation;
    }

    public void seteMConversation(EMConversation eMConversation) {
        this.eMConversation = eMConversation;
    }

    public int getEventtype() {
        return eventtype;
    }

    public void setEventtype(int eventtype) {
        this.eventtype = eventtype;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
