/*
 * Plain entity for one row of the TASK_LOG table; TaskLogDao copies it to and from the database
 * column by column through the getters, setters and full constructor.
 */
package com.calnolia.app.bean;

/**
 * Entity mapped to table "TASK_LOG".
 */
public class TaskLog {

    /**
     * Primary key mapped to the _id column. Null means the row has not been inserted yet, and the
     * DAO sets it to the new row id after insert.
     */
    private Long sid;
    /**
     * Defaults to an empty string, but loading a row whose UID column is NULL overwrites it with
     * null.
     */
    private String uid = "";
    private int taskid;
    private int taskState;
    /**
     * Dates are kept as free-form strings; nothing here checks their format.
     */
    private String taskDate;
    private String endDate;
    private int completeCount;
    private double taskScore;
    private double actualScore;
    private String createDate;

    /**
     * Leaves taskid, taskState, completeCount and both scores at zero, and the three date strings
     * null.
     */
    public TaskLog() {
    }

    /**
     * Parameter order follows the DAO's column ordinals 0 to 9, which readEntity relies on when it
     * passes cursor values by position.
     */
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
