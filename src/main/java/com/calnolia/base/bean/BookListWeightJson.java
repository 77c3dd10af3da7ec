/*
 * Holds a reply made of a date string and a list of nested BooksBean entries, each an id with its
 * ranking. The nested type is separate from com.calnolia.base.bean.BooksBean, which has the same
 * simple name.
 */
package com.calnolia.base.bean;

import java.util.List;

public class BookListWeightJson {

    private String date;
    /**
     * Returned and stored as the same list object; it stays null until set.
     */
    private List<BooksBean> books;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    public void setBooks(List<BooksBean> books) {
        this.books = books;
    }

    public static class BooksBean {

        private int id;
        private int ranking;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

    }
}
