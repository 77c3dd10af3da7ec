/*
 * Bean pairing a word with a sound string, plus a nullable Long id and an int idX; the constructor
 * and setters store values as passed.
 */
package com.calnolia.base.bean.entity;

public class PronunciationsBean {
    private Long id;
    /**
     * Separate from id: id is a nullable Long, while idX is a plain int that defaults to 0.
     */
    private int idX;
    private String word;
    private String sound;

    public PronunciationsBean() {
    }

    public PronunciationsBean(Long id, int idX, String word, String sound) {
        this.id = id;
        this.idX = idX;
        this.word = word;
        this.sound = sound;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIdX() {
        return idX;
    }

    public void setIdX(int idX) {
        this.idX = idX;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

}
