/*
 * Holds the status envelope that responses share. Callers compare messageStatus as a string with
 * equals: "200" is success, "300" carries a message for the user, and "400" is a server error, as
 * in the add-patient screen.
 */
package com.health.lyg.bean;

/** 服务器通用返回：{"messageStatus":"200|300|400","message":"..."} */
public class RequestBaseBean {

    private String messageStatus;
    private String message;

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
