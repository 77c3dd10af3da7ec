package com.calnolia.app.bean;

/**
 * Result of a registration: the status, the new user's id and the server message.
 */
public class RegisterInfo {

    private String status;
    private String uid;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
