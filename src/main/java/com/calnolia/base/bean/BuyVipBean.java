package com.calnolia.base.bean;

/**
 * Reply to an Alipay VIP order: the order number and the order string for the Alipay SDK, or msg on failure.
 */
public class BuyVipBean {

    private String msg;
    private String order_no;
    private String orderstr;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrderstr() {
        return orderstr;
    }

    public void setOrderstr(String orderstr) {
        this.orderstr = orderstr;
    }
}
