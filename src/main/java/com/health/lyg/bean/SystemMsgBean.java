/*
 * Holds the system notification list; each entry is a title, a body and a send time, all kept as
 * strings as received. Only objList is mapped, not the envelope's status or message.
 */
package com.health.lyg.bean;

import java.util.List;

/** 系统通知列表：{"messageStatus","message","objList":[通知]} */
public class SystemMsgBean {

    private List<ObjListBean> objList;

    public List<ObjListBean> getObjList() {
        return objList;
    }

    public void setObjList(List<ObjListBean> objList) {
        this.objList = objList;
    }

    /** 一条系统通知 */
    public static class ObjListBean {

        private String notifyTitle;
        private String notifyContent;
        /**
         * sendTime stays a string; any formatting or ordering by time is left to whoever shows the
         * list.
         */
        private String sendTime;

        public String getNotifyTitle() {
            return notifyTitle;
        }

        public void setNotifyTitle(String notifyTitle) {
            this.notifyTitle = notifyTitle;
        }

        public String getNotifyContent() {
            return notifyContent;
        }

        public void setNotifyContent(String notifyContent) {
            this.notifyContent = notifyContent;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }
    }
}
