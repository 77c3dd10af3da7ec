/*
 * Mutable record of a feedback message together with its replies. The constructor fills only the
 * five stored fields, so result, errormsg and the replays list stay null until their setters run.
 * Each Replay is a plain holder of its own sid, date and content strings.
 */
package com.calnolia.base.bean.entity;

import java.util.List;

public class FeedbackInfo {
    private Long id;
    private String sid;
    private String content;
    private String createDate;
    /**
     * Kept as an int, not a boolean; any value is accepted.
     */
    private int isReplay;
    private String result;
    private String errormsg;
    private List<Replay> replays;

    public FeedbackInfo() {
    }

    public FeedbackInfo(Long id, String sid, String content, String createDate, int isReplay) {
        this.id = id;
        this.sid = sid;
        this.content = content;
        this.createDate = createDate;
        this.isReplay = isReplay;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getIsReplay() {
        return isReplay;
    }

    public void setIsReplay(int isReplay) {
        this.isReplay = isReplay;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public List<Replay> getReplays() {
        return replays;
    }

    /**
     * Stores the given list itself, so later changes to that list are visible through getReplays.
     */
    public void setReplays(List<Replay> replays) {
        this.replays = replays;
    }

    /**
     * Has only the implicit no-argument constructor; all three fields start null and are filled
     * through the setters.
     */
    public static class Replay {
        private String sid;
        private String replaydate;
        private String replaycontent;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getReplaydate() {
            return replaydate;
        }

        public void setReplaydate(String replaydate) {
            this.replaydate = replaydate;
        }

        public String getReplaycontent() {
            return replaycontent;
        }

        public void setReplaycontent(String replaycontent) {
            this.replaycontent = replaycontent;
        }
    }

}
