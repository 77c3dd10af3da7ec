/*
 * Holds a payment reply: an int code, a msg string and a DataBean with the order number and a
 * WxParam.ParamDTO of pay parameters. code is a primitive int, so a new instance already reads 0
 * before anything sets it. Callers reading the parameters go through getData().getPayParam(),
 * where either step can be null.
 */
package com.calnolia.base.bean;

/**
 * Reply to a WeChat VIP order: code 0 with the order number and the WeChat pay parameters, or msg on failure.
 */
public class WxVipBean {

    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer WxVipBean.
     */
    public static class DataBean {

        private String orderNumber;
        /**
         * Reuses the nested ParamDTO type from WxParam instead of its own type, so both share one
         * shape.
         */
        private WxParam.ParamDTO payParam;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public WxParam.ParamDTO getPayParam() {
            return payParam;
        }

        public void setPayParam(WxParam.ParamDTO payParam) {
            this.payParam = payParam;
        }
    }
}
