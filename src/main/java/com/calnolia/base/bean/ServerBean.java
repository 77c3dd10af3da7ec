/*
 * Holds a name, a URL and a speedTime. speedTime is a boxed Long, so it stays null until set, and
 * auto-unboxing it to a long before then throws a NullPointerException.
 */
package com.calnolia.base.bean;

public class ServerBean {

    private String name;
    private String url;
    private Long speedTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getSpeedTime() {
        return speedTime;
    }

    public void setSpeedTime(Long speedTime) {
        this.speedTime = speedTime;
    }
}
