package com.calnolia.base.http.search;

/**
 * Body of a smartsearch/msearch reply: result "success", the found books, their total count, the
 * identify text and the from value that SearchResponse passes on.
 *
 * @param <T> type of books
 */
public class SearchResponseWrapper<T> {

    private String result;
    private T books;
    private int count;
    private String indetify;
    private String from;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public T getBooks() {
        return books;
    }

    public void setBooks(T books) {
        this.books = books;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIndetify() {
        return indetify;
    }

    public void setIndetify(String indetify) {
        this.indetify = indetify;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
