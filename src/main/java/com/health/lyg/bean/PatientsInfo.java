/*
 * Holds the list of patients registered under an account. Each entry has identity and contact
 * data, a verification flag, and two role flags that mark the account holder and the default
 * patient. The envelope's status and message are not mapped, only objList.
 */
package com.health.lyg.bean;

import java.util.List;

/** 就诊人列表：{"messageStatus","message","objList":[就诊人]} */
public class PatientsInfo {

    /**
     * Null rather than empty when the response has no objList, so check it before iterating.
     */
    private List<ObjListBean> objList;

    public List<ObjListBean> getObjList() {
        return objList;
    }

    public void setObjList(List<ObjListBean> objList) {
        this.objList = objList;
    }

    /** 一位就诊人；oneselfStatus 为账户本人，defaultStatus 为默认就诊人 */
    public static class ObjListBean {

        private String id;
        private String userId;
        private String name;
        private String sex;
        private String idcardNo;
        /**
         * Named phoneNo here, while the add-patient request sends the number as "phone".
         */
        private String phoneNo;
        private String virtualCardNum;
        /**
         * All three flags are primitives, so any that the response omits read as false.
         */
        private boolean authStatus;
        private boolean oneselfStatus;
        private boolean defaultStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getIdcardNo() {
            return idcardNo;
        }

        public void setIdcardNo(String idcardNo) {
            this.idcardNo = idcardNo;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getVirtualCardNum() {
            return virtualCardNum;
        }

        public void setVirtualCardNum(String virtualCardNum) {
            this.virtualCardNum = virtualCardNum;
        }

        public boolean isAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(boolean authStatus) {
            this.authStatus = authStatus;
        }

        public boolean isOneselfStatus() {
            return oneselfStatus;
        }

        public void setOneselfStatus(boolean oneselfStatus) {
            this.oneselfStatus = oneselfStatus;
        }

        public boolean isDefaultStatus() {
            return defaultStatus;
        }

        public void setDefaultStatus(boolean defaultStatus) {
            this.defaultStatus = defaultStatus;
        }
    }
}
