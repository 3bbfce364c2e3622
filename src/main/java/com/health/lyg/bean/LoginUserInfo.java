/*
 * Holds the login and real-name verification response: RequestBaseBean supplies messageStatus and
 * message, and userInfo carries the signed-in user's profile.
 */
package com.health.lyg.bean;

/** 登录/实名认证返回：{"messageStatus","message","userInfo":{用户资料}} */
public class LoginUserInfo extends RequestBaseBean {

    /**
     * Null when the response has no userInfo object, so check messageStatus before reading it.
     */
    private UserInfo userInfo;

    /**
     * Callers reach profile fields through this object, for example getUserInfo().getLoginName();
     * the outer bean holds only the envelope and this reference.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** userInfo：当前登录用户的资料 */
    public static class UserInfo {

        private String id;
        private String loginName;
        private String name;
        private String phone;
        private String sex;
        private String idcardNo;
        private String bankCardNumber;
        /**
         * If the response leaves this out, it keeps Java's default false, which reads the same as
         * not verified.
         */
        private boolean authStatus;
        private String headUrl;
        private String virtualCardNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

        public String getBankCardNumber() {
            return bankCardNumber;
        }

        public void setBankCardNumber(String bankCardNumber) {
            this.bankCardNumber = bankCardNumber;
        }

        public boolean isAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(boolean authStatus) {
            this.authStatus = authStatus;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getVirtualCardNum() {
            return virtualCardNum;
        }

        public void setVirtualCardNum(String virtualCardNum) {
            this.virtualCardNum = virtualCardNum;
        }
    }
}
