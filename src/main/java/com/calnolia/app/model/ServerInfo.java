/*
 * Plain mutable holder of one enterprise server row. The constructor sets all five values, and
 * each has a getter and a setter.
 */
package com.calnolia.app.model;

/**
 * One enterprise server of the old settings screen (a server_info row): name, address, port and whether it is in use.
 */
public class ServerInfo {

    private int id;
    private String full_name;
    private String url;
    /**
     * The port is kept as text, in the form it is stored and shown.
     */
    private String port;
    /**
     * The int flag the class comment describes; this class does not check which values it may
     * hold.
     */
    private int state;

    public ServerInfo(int id, String full_name, String url, String port, int state) {
        this.id = id;
        this.full_name = full_name;
        this.url = url;
        this.port = port;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
