package com.calnolia.base.http;

/**
 * Body of the server's {"status": ..., "data": ...} replies; ApiResponse hands data to onSuccess
 * when status is "success".
 *
 * @param <T> type of data
 */
public class ApiResponseWrapper<T> {

    private String status;
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
