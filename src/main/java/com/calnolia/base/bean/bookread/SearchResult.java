package com.calnolia.base.bean.bookread;

/**
 * One match of a search word in a page's text, as start and end offsets.
 */
public class SearchResult {

    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
