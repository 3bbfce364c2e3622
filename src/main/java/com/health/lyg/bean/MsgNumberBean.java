/*
 * Holds the fields of one message-count result: two loosely typed Object slots, a status string,
 * an int total and a nested ObjBean. Each getter returns its field exactly as the setter stored
 * it, with no checks. Until set, total is 0 and every reference field is null.
 */
package com.health.lyg.bean;

public class MsgNumberBean {

    private Object objList;
    private ObjBean obj;
    private String messageStatus;
    private Object message;
    private int total;

    public Object getObjList() {
        return objList;
    }

    public void setObjList(Object objList) {
        this.objList = objList;
    }

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Nested holder for per-category counts and dates. All four values are kept as Strings, so a
     * caller that needs a number or a date must parse the value itself.
     */
    public static class ObjBean {

        /**
         * The appoint and notify fields come in pairs: one unread total and one newest date for
         * each category.
         */
        private String unreadTotalAppoint;
        private String unreadTotalNotify;
        private String newDateAppoint;
        private String newDateNotify;

        public String getUnreadTotalAppoint() {
            return unreadTotalAppoint;
        }

        public void setUnreadTotalAppoint(String unreadTotalAppoint) {
            this.unreadTotalAppoint = unreadTotalAppoint;
        }

        public String getUnreadTotalNotify() {
            return unreadTotalNotify;
        }

        public void setUnreadTotalNotify(String unreadTotalNotify) {
            this.unreadTotalNotify = unreadTotalNotify;
        }

        public String getNewDateAppoint() {
            return newDateAppoint;
        }

        public void setNewDateAppoint(String newDateAppoint) {
            this.newDateAppoint = newDateAppoint;
        }

        public String getNewDateNotify() {
            return newDateNotify;
        }

        public void setNewDateNotify(String newDateNotify) {
            this.newDateNotify = newDateNotify;
        }
    }
}
