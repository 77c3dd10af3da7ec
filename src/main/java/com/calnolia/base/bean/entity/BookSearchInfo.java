/*
 * Plain mutable record of one search entry: a keyword, a createData string and two int codes,
 * stored and returned without validation or conversion.
 */
package com.calnolia.base.bean.entity;

public class BookSearchInfo {
    private Long id;
    private String keyWord;
    private String createData;
    private int type;
    private int searchType;

    public BookSearchInfo() {
    }

    /**
     * Sets all five fields as given; a null id is kept as null, and type and searchType are stored
     * with no range check.
     */
    public BookSearchInfo(Long id, String keyWord, String createData, int type, int searchType) {
        this.id = id;
        this.keyWord = keyWord;
        this.createData = createData;
        this.type = type;
        this.searchType = searchType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getCreateData() {
        return createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

}
