/*
 * Pairs an int sid and a name with an android.net.Uri for the image. The Uri is stored as given,
 * whatever its scheme, and it stays null until setImgUri is called.
 */
package com.calnolia.base.bean;

import android.net.Uri;

/**
 * One background skin of the "me" page.
 */
public class SkinInfo {

    private int sid;
    private String name;
    private Uri imgUri;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }
}
