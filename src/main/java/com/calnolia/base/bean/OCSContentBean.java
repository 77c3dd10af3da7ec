/*
 * Parcelable bean for one content entry tied to a book and chapter. It holds a nullable Long id,
 * sid, index, book and chapter identifiers, a chapter name, an ocsUnit string and the content
 * text. writeToParcel and the Parcel constructor use the same field order, with a leading byte
 * that marks whether id is present. getOcsUnit turns a null or empty unit into an empty string.
 */
package com.calnolia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * OCS内容Bean
 */
public class OCSContentBean implements Parcelable {
    /**
     * id is a boxed Long so it can be null, which the parcel code handles with a presence byte.
     */
    private Long id;
    private String sid;
    private int index;
    private String bookUuid;
    private String chapterName;
    private String chapterUuid;
    private String ocsUnit;
    private String content;


    public OCSContentBean() {
    }


    public OCSContentBean(Long id, String sid, int index, String bookUuid, String chapterName, String chapterUuid, String ocsUnit, String content) {
        this.id = id;
        this.sid = sid;
        this.index = index;
        this.bookUuid = bookUuid;
        this.chapterName = chapterName;
        this.chapterUuid = chapterUuid;
        this.ocsUnit = ocsUnit;
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel cannot hold a null long, so a 0 byte means there is no id, and a 1 byte is
        // followed by the long. For example, id 42 writes 1 then 42, while a null id writes only
        // 0.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.sid);
        dest.writeInt(this.index);
        dest.writeString(this.bookUuid);
        dest.writeString(this.chapterName);
        dest.writeString(this.chapterUuid);
        dest.writeString(this.ocsUnit);
        dest.writeString(this.content);
    }


    protected OCSContentBean(Parcel in) {
        // Fields must be read in exactly the order writeToParcel wrote them, so any change to one
        // side must be matched on the other.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.sid = in.readString();
        this.index = in.readInt();
        this.bookUuid = in.readString();
        this.chapterName = in.readString();
        this.chapterUuid = in.readString();
        this.ocsUnit = in.readString();
        this.content = in.readString();
    }

    /**
     * The Parcelable machinery uses CREATOR to rebuild single beans and typed arrays of them.
     */
    public static final Creator<OCSContentBean> CREATOR = new Creator<OCSContentBean>() {
        @Override
        public OCSContentBean createFromParcel(Parcel source) {
            return new OCSContentBean(source);
        }

        @Override
        public OCSContentBean[] newArray(int size) {
            return new OCSContentBean[size];
        }
    };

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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBookUuid() {
        return bookUuid;
    }

    public void setBookUuid(String bookUuid) {
        this.bookUuid = bookUuid;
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

    /**
     * Never returns null: both null and an empty value give "", while the field itself keeps its
     * null.
     */
    public String getOcsUnit() {
        if (TextUtils.isEmpty(ocsUnit)) {
            return "";
        }
        return ocsUnit;
    }

    public void setOcsUnit(String ocsUnit) {
        this.ocsUnit = ocsUnit;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
