package com.calnolia.base.http.note;

/**
 * Body of a note-server reply: code 0 with an empty msg means success, and data is then handed to
 * ApiNoteResponse.onSuccess.
 *
 * @param <T> type of data
 */
public class ApiNoteResponseWrapper<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
