/*
 * Plain data holder for one task record: a nullable Long sid, a user id, a task id and state, date
 * strings, a completion count, and planned and actual scores. It can be built empty or with every
 * field at once, and its getters and setters pass values through unchanged.
 */
package com.calnolia.base.bean;

public class TaskLog {

    /**
     * sid is boxed, so it stays null until it is assigned, unlike the int and double fields, which
     * default to zero.
     */
    private Long sid;
    /**
     * uid starts as an empty string only with the no-argument constructor. The full constructor
     * overwrites it with whatever is passed, null included.
     */
    private String uid = "";
    private int taskid;
    private int taskState;
    /**
     * Dates are kept as strings, so whoever fills them sets the format; nothing here parses or
     * checks them.
     */
    private String taskDate;
    private String endDate;
    private int completeCount;
    private double taskScore;
    private double actualScore;
    private String createDate;

    public TaskLog(Long sid, String uid, int taskid, int taskState, String taskDate, String endDate, int completeCount, double taskScore, double actualScore, String createDate) {
        this.sid = sid;
        this.uid = uid;
        this.taskid = taskid;
        this.taskState = taskState;
        this.taskDate = taskDate;
        this.endDate = endDate;
        this.completeCount = completeCount;
        this.taskScore = taskScore;
        this.actualScore = actualScore;
        this.createDate = createDate;
    }

    public TaskLog() {
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public double getTaskScore() {
        return taskScore;
    }

    public void setTaskScore(double taskScore) {
        this.taskScore = taskScore;
    }

    public double getActualScore() {
        return actualScore;
    }

    public void setActualScore(double actualScore) {
        this.actualScore = actualScore;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
