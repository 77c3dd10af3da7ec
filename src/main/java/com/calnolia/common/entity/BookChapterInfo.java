/*
 * Describes one catalog chapter (name, ids, type, number array, image file JSON, cover name,
 * encryption flag and mandatory flag) and is Parcelable, so BookCatalog can write its chapter
 * lists element by element. The Parcel constructor and writeToParcel must keep the same field
 * order. isMandatory is declared near the end of the class, but it is read and written last in
 * both methods, so its position in the stream follows the code order, not the declaration order.
 */
package com.calnolia.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 目录章节
 */
public class BookChapterInfo implements Parcelable {

    /**
     * 章节 名称
     */
    private String chapterName;
    /**
     * 章节  id
     */
    private String chapterUuid;
    /**
     * 目录标号 1.1.1
     */
    private String chapterId;
    /**
     * 目录类型 1 正文 2知识卡片 3要点
     */
    private String chapterType;
    /**
     * 1040-0101-0001
     */
    private List<String> numberArray;
    /**
     * 该目录下的所有图片文件
     */
    private String storageFileJson;
    /**
     * 封面缩略图
     */
    private String picName;

    /**
     * 是否为收费项目
     */
    private String isEncrypt;

    /**
     * Leaves all strings and numberArray null and isMandatory false.
     */
    public BookChapterInfo() {

    }

    protected BookChapterInfo(Parcel in) {
        chapterName = in.readString();
        chapterUuid = in.readString();
        chapterId = in.readString();
        chapterType = in.readString();
        // createStringArrayList returns null when a null list was written, so a missing
        // numberArray stays null.
        numberArray = in.createStringArrayList();
        storageFileJson = in.readString();
        picName = in.readString();
        // isEncrypt is a string, so it is copied as text and not interpreted here.
        isEncrypt = in.readString();
        // Read as one byte, last, where any nonzero value counts as true.
        isMandatory = in.readByte() != 0;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterUuid() {
        return chapterUuid;
    }

    public void setChapterUuid(String chapterUuid) {
        this.chapterUuid = chapterUuid;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterType() {
        return chapterType;
    }

    public void setChapterType(String chapterType) {
        this.chapterType = chapterType;
    }

    public List<String> getNumberArray() {
        return numberArray;
    }

    public void setNumberArray(List<String> numberArray) {
        this.numberArray = numberArray;
    }

    public String getStorageFileJson() {
        return storageFileJson;
    }

    public void setStorageFileJson(String storageFileJson) {
        this.storageFileJson = storageFileJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapterName);
        dest.writeString(chapterUuid);
        dest.writeString(chapterId);
        dest.writeString(chapterType);
        // writeStringList accepts null and writes a marker that createStringArrayList turns back
        // into null.
        dest.writeStringList(numberArray);
        dest.writeString(storageFileJson);
        dest.writeString(picName);
        dest.writeString(isEncrypt);
        // Written last, as 1 or 0, to match the final read in the Parcel constructor.
        dest.writeByte((byte) (isMandatory ? 1 : 0));
    }

    /**
     * BookCatalog passes this CREATOR to createTypedArrayList to rebuild each chapter in its
     * lists.
     */
    public static final Creator<BookChapterInfo> CREATOR = new Creator<BookChapterInfo>() {
        @Override
        public BookChapterInfo createFromParcel(Parcel in) {
            return new BookChapterInfo(in);
        }

        @Override
        public BookChapterInfo[] newArray(int size) {
            return new BookChapterInfo[size];
        }
    };

    /**
     * 是否为必读章节
     */
    private boolean isMandatory;

    /**
     * This class never derives isMandatory from other fields; it changes only through setMandatory
     * or unparceling.
     */
    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public String getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(String isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}
