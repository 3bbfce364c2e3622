/*
 * Holds the appointment-reminder list: each entry describes one booking by who made it, the
 * hospital, department and doctor, the time and half-day, and how it turned out. As with the other
 * list beans, the envelope's status and message are not kept, only objList.
 */
package com.health.lyg.bean;

import java.util.List;

/** 预约提醒列表：{"messageStatus","message","objList":[预约消息]} */
public class BespeakMsgBean {

    private List<ObjListBean> objList;

    public List<ObjListBean> getObjList() {
        return objList;
    }

    public void setObjList(List<ObjListBean> objList) {
        this.objList = objList;
    }

    /** 一条预约消息；appointmentStatus 0 成功、1 失败、2 即将就诊，noonType 0 全天、1 上午、2 下午 */
    public static class ObjListBean {

        /**
         * When the reminder was created, which is separate from appointmentTime, the booked visit
         * time.
         */
        private String createTime;
        private String userName;
        private String hosptialName;
        private String deptName;
        private String doctorName;
        private String appointmentTime;
        /**
         * Half-day code as a string, "0", "1" or "2" as listed above; any other value, or null
         * when absent, matches none of them.
         */
        private String noonType;
        /**
         * Result code as a string; "2" marks an upcoming visit, so it is a third state beside
         * success and failure.
         */
        private String appointmentStatus;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHosptialName() {
            return hosptialName;
        }

        public void setHosptialName(String hosptialName) {
            this.hosptialName = hosptialName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getAppointmentTime() {
            return appointmentTime;
        }

        public void setAppointmentTime(String appointmentTime) {
            this.appointmentTime = appointmentTime;
        }

        public String getNoonType() {
            return noonType;
        }

        public void setNoonType(String noonType) {
            this.noonType = noonType;
        }

        public String getAppointmentStatus() {
            return appointmentStatus;
        }

        public void setAppointmentStatus(String appointmentStatus) {
            this.appointmentStatus = appointmentStatus;
        }
    }
}
