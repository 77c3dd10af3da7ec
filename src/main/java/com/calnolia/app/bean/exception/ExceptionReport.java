/*
 * Holds seven string values of one error report, with a getter and a setter each. Values never set
 * stay null. The accessors keep the underscored names, so a serializer that works from bean
 * properties derives the same keys as the fields. Renaming a field or an accessor changes the key
 * the server receives.
 */
package com.calnolia.app.bean.exception;

/**
 * An error report sent to the server as JSON (exceptionreport); field names are the JSON keys.
 */
public class ExceptionReport {

    /**
     * The device values, the app values, the exception's type and text, and login_sid are all
     * stored as free-form strings, with no format checked here.
     */
    private String device_type;
    private String device_version;
    private String soft_name;
    private String soft_version;
    private String exception_type;
    private String login_sid;
    private String exception;

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public String getSoft_name() {
        return soft_name;
    }

    public void setSoft_name(String soft_name) {
        this.soft_name = soft_name;
    }

    public String getSoft_version() {
        return soft_version;
    }

    public void setSoft_version(String soft_version) {
        this.soft_version = soft_version;
    }

    public String getException_type() {
        return exception_type;
    }

    public void setException_type(String exception_type) {
        this.exception_type = exception_type;
    }

    public String getLogin_sid() {
        return login_sid;
    }

    public void setLogin_sid(String login_sid) {
        this.login_sid = login_sid;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
