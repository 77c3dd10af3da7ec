/*
 * Keeps the profile values for one user in fourteen fields, set through a thirteen-argument
 * constructor or through setters and read back unchanged. score, level and balance are held as
 * Strings, so no numeric check or arithmetic happens here. state, isauthor, allow_read_atlas and
 * favorite_limit are plain ints.
 */
package com.calnolia.base.bean.entity;

public class UserInfo {
    private Long id;
    /**
     * uid is a String apart from the Long id; the two are never compared or linked here.
     */
    private String uid;
    private int state;
    private String nickname;
    private String headicon;
    private String score;
    private String level;
    private String desc;
    /**
     * isauthor and allow_read_atlas are ints, not booleans, so any value may be stored; nothing
     * here limits them to 0 or 1.
     */
    private int isauthor;
    private String dealline;
    private int allow_read_atlas;
    private String balance;
    /**
     * favorite_limit has no bound check and is 0 after the no-argument constructor.
     */
    private int favorite_limit;
    /**
     * Not among the full constructor's parameters, so it is null after either constructor until
     * setErrormsg stores a value.
     */
    private String errormsg;

    public UserInfo() {
    }

    public UserInfo(Long id, String uid, int state, String nickname, String headicon, String score, String level, String desc, int isauthor, String dealline, int allow_read_atlas, String balance, int favorite_limit) {
        this.id = id;
        this.uid = uid;
        this.state = state;
        this.nickname = nickname;
        this.headicon = headicon;
        this.score = score;
        this.level = level;
        this.desc = desc;
        this.isauthor = isauthor;
        this.dealline = dealline;
        this.allow_read_atlas = allow_read_atlas;
        this.balance = balance;
        this.favorite_limit = favorite_limit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadicon() {
        return headicon;
    }

    public void setHeadicon(String headicon) {
        this.headicon = headicon;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsauthor() {
        return isauthor;
    }

    public void setIsauthor(int isauthor) {
        this.isauthor = isauthor;
    }

    public String getDealline() {
        return dealline;
    }

    public void setDealline(String dealline) {
        this.dealline = dealline;
    }

    public int getAllow_read_atlas() {
        return allow_read_atlas;
    }

    public void setAllow_read_atlas(int allow_read_atlas) {
        this.allow_read_atlas = allow_read_atlas;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getFavorite_limit() {
        return favorite_limit;
    }

    public void setFavorite_limit(int favorite_limit) {
        this.favorite_limit = favorite_limit;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

}
