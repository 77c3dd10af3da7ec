/*
 * Holds a book's catalog metadata (ids, name, version strings, document type, picture count,
 * function tips, charge flag) plus its full and mandatory chapter lists, and can pass between
 * Android components as a Parcelable. A Parcel is a positional stream with no field names, so
 * writeToParcel and the Parcel constructor must handle the same fields in the same order with
 * matching types. A new field has to be added at the same position in both, or every later field
 * is read from the wrong bytes.
 */
package com.calnolia.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnolia.common.entity.ocs_info.DocumentFunctionTips;

import java.util.List;

public class BookCatalog implements Parcelable {
    /**
     * 頁芯 書目明細
     */
    private String uuid;
    /**
     * 圖書解析包id
     */
    private String bookId;
    /**
     * 圖書名稱
     */
    private String bookName;
    /**
     * 圖書編號 備注
     */
    private String standardNumber;
    private String packageUuid;
    /**
     *  圖書DOC版本
     */
    private String documentVersion;
    /**
     * 描述標準版本
     */
    private String formatVersion;
    /**
     *類型 1 文字 2 圖畫本
     */
    private String documentType;
    /**
     * 图片张数
     */
    private int picCount;
    /**图书功能提示*/
    private DocumentFunctionTips documentFunctionTips;
    /**
     * Defaults to false for objects built with the no-argument constructor. In a parcel it is
     * stored as one byte: 1 for true, 0 for false.
     */
    private boolean isCharge = false;
    /**
     * 目录列表
     */
    List<BookChapterInfo> catalog;
    /**
     * 必读目录列表
     */
    List<BookChapterInfo> mandatoryCatalog;
    /**
     * Leaves every reference field null, picCount at 0 and isCharge false until setters fill them.
     */
    public BookCatalog() {
    }

    protected BookCatalog(Parcel in) {
        uuid = in.readString();
        bookId = in.readString();
        bookName = in.readString();
        standardNumber = in.readString();
        packageUuid = in.readString();
        documentVersion = in.readString();
        formatVersion = in.readString();
        documentType = in.readString();
        picCount = in.readInt();
        // readValue pairs with writeValue, which stores a type tag before the object, so a null
        // documentFunctionTips comes back as null. The class loader lets the parcel rebuild the
        // DocumentFunctionTips instance.
        documentFunctionTips = (DocumentFunctionTips) in.readValue(DocumentFunctionTips.class.getClassLoader());
        // Any nonzero byte reads as true, matching the 1 or 0 written.
        isCharge = in.readByte() != 0;
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // stays null after the round trip. Each element is rebuilt through
        // BookChapterInfo.CREATOR.
        catalog = in.createTypedArrayList(BookChapterInfo.CREATOR);
        mandatoryCatalog = in.createTypedArrayList(BookChapterInfo.CREATOR);
    }

    /**
     * The Parcel framework calls createFromParcel to rebuild a BookCatalog. newArray only
     * allocates an array of the given size, filled with nulls.
     */
    public static final Creator<BookCatalog> CREATOR = new Creator<BookCatalog>() {
        @Override
        public BookCatalog createFromParcel(Parcel in) {
            return new BookCatalog(in);
        }

        @Override
        public BookCatalog[] newArray(int size) {
            return new BookCatalog[size];
        }
    };

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getStandardNumber() {
        return standardNumber;
    }

    public void setStandardNumber(String standardNumber) {
        this.standardNumber = standardNumber;
    }

    public String getPackageUuid() {
        return packageUuid;
    }

    public void setPackageUuid(String packageUuid) {
        this.packageUuid = packageUuid;
    }

    public String getDocumentVersion() {
        return documentVersion;
    }

    public void setDocumentVersion(String documentVersion) {
        this.documentVersion = documentVersion;
    }

    public String getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(String formatVersion) {
        this.formatVersion = formatVersion;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }



    public DocumentFunctionTips getDocumentFunctionTips() {
        return documentFunctionTips;
    }

    public void setDocumentFunctionTips(DocumentFunctionTips documentFunctionTips) {
        this.documentFunctionTips = documentFunctionTips;
    }

    public boolean isCharge() {
        return isCharge;
    }

    /**
     * Named setCharge so that it pairs with isCharge() as one boolean property.
     */
    public void setCharge(boolean charge) {
        isCharge = charge;
    }





    public List<BookChapterInfo> getCatalog() {
        return catalog;
    }

    public void setCatalog(List<BookChapterInfo> catalog) {
        this.catalog = catalog;
    }

    public List<BookChapterInfo> getMandatoryCatalog() {
        return mandatoryCatalog;
    }

    public void setMandatoryCatalog(List<BookChapterInfo> mandatoryCatalog) {
        this.mandatoryCatalog = mandatoryCatalog;
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(standardNumber);
        dest.writeString(packageUuid);
        dest.writeString(documentVersion);
        dest.writeString(formatVersion);
        dest.writeString(documentType);
        dest.writeInt(picCount);
        dest.writeValue(documentFunctionTips);
        dest.writeByte((byte) (isCharge ? 1 : 0));
        // writeTypedList writes each chapter through its own writeToParcel in list order, so
        // chapter order survives the trip.
        dest.writeTypedList(catalog);
        dest.writeTypedList(mandatoryCatalog);
    }
}
