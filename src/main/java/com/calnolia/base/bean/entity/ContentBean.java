/*
 * Holds one content item of a book: ids, title, text, mark image URLs, a backup path, a graffiti
 * flag and a view type code, and carries it through a Parcel. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them: id flag and value, booksid, sid, title,
 * content, marksImg, backUpContent, isGraffiti, typeView. A nullable id is encoded with a leading
 * presence byte so a null id survives the round trip.
 */
package com.calnolia.base.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentBean implements Parcelable{

    private Long id;
    private int booksid;
    private int sid;
    private String title;
    private String content;//文本内容
    /**
     * Not a parameter of the eight-argument constructor, so it stays null there until setMarksImg
     * is called.
     */
    private String[] marksImg;//标记图片的url
    private String backUpContent;//用于备份音频路径
    private int isGraffiti;//是否添加了涂格 0：没有 1：有
    private int typeView;//1：涂格
                        //2：文本
                        //3：音频
                        //4：章节

    public ContentBean(Long id, int booksid, int sid, String title, String content, String backUpContent, int isGraffiti, int typeView) {
        // Sets every field except marksImg, which remains null.
        this.id = id;
        this.booksid = booksid;
        this.sid = sid;
        this.title = title;
        this.content = content;
        this.backUpContent = backUpContent;
        this.isGraffiti = isGraffiti;
        this.typeView = typeView;
    }

    public ContentBean() {
    }
    protected ContentBean(Parcel in) {
        // A leading byte flags the id: 0 means null and no long follows, any other value means a
        // long follows. For example id 42 is written as byte 1 then long 42, and a null id as byte
        // 0 alone.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        booksid = in.readInt();
        sid = in.readInt();
        title = in.readString();
        content = in.readString();
        // createStringArray returns null when writeStringArray was given null, so a null marksImg
        // comes back as null.
        marksImg = in.createStringArray();
        backUpContent = in.readString();
        isGraffiti = in.readInt();
        typeView = in.readInt();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBooksid() {
        return booksid;
    }

    public void setBooksid(int booksid) {
        this.booksid = booksid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getMarksImg() {
        return marksImg;
    }

    public void setMarksImg(String[] marksImg) {
        this.marksImg = marksImg;
    }

    public int getTypeView() {
        return typeView;
    }

    public void setTypeView(int typeView) {
        this.typeView = typeView;
    }

    public String getBackUpContent() {
        return backUpContent;
    }

    public void setBackUpContent(String backUpContent) {
        this.backUpContent = backUpContent;
    }

    public int getIsGraffiti() {
        return isGraffiti;
    }

    public void setIsGraffiti(int isGraffiti) {
        this.isGraffiti = isGraffiti;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads; adding a field means adding it at the
     * same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unboxing a null Long with writeLong would throw, so the presence byte is written first
        // and the long only when id is set.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(booksid);
        dest.writeInt(sid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeStringArray(marksImg);
        dest.writeString(backUpContent);
        dest.writeInt(isGraffiti);
        dest.writeInt(typeView);
    }

    public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
        @Override
        public ContentBean createFromParcel(Parcel in) {
            return new ContentBean(in);
        }

        @Override
        public ContentBean[] newArray(int size) {
            return new ContentBean[size];
        }
    };
}
