/*
 * Pairs an order number with an untyped result object for posting as an event.
 */
package com.calnolia.base.bean;

import java.io.Serializable;

public class PayMsg implements Serializable {
    public String orderNo;
    public Object data;
}
