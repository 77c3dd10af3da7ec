/*
 * Mutable record of a catalog entry, tied to a module name, with a parent id and an order id, that
 * Android can pass between components as a Parcelable. writeToParcel and the protected Parcel
 * constructor must handle the six fields in the same order. CREATOR lets Android rebuild instances
 * and arrays from a parcel.
 */
package com.calnolia.base.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;


public class FavoriteCatalogInfo implements Parcelable {
    private Long id;
    private String modulename;
    private int catalogid;
    private String name;
    private int parentid;
    private int orderid;

    public FavoriteCatalogInfo() {
    }

    public FavoriteCatalogInfo(Long id, String modulename, int catalogid, String name, int parentid, int orderid) {
        this.id = id;
        this.modulename = modulename;
        this.catalogid = catalogid;
        this.name = name;
        this.parentid = parentid;
        this.orderid = orderid;
    }

    /**
     * Same as the full constructor but leaves id null.
     */
    public FavoriteCatalogInfo(String modulename, int catalogid, String name, int parentid, int orderid) {
        this.modulename = modulename;
        this.catalogid = catalogid;
        this.name = name;
        this.parentid = parentid;
        this.orderid = orderid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getModulename() {
        return modulename;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }

    public int getCatalogid() {
        return catalogid;
    }

    public void setCatalogid(int catalogid) {
        this.catalogid = catalogid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is id, modulename, catalogid, name, parentid, orderid, and writeValue
        // keeps a null id. A new field must be added at the same position in the Parcel
        // constructor.
        dest.writeValue(this.id);
        dest.writeString(this.modulename);
        dest.writeInt(this.catalogid);
        dest.writeString(this.name);
        dest.writeInt(this.parentid);
        dest.writeInt(this.orderid);
    }

    /**
     * Must mirror writeToParcel exactly; a mismatch shifts later values into the wrong fields.
     */
    protected FavoriteCatalogInfo(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.modulename = in.readString();
        this.catalogid = in.readInt();
        this.name = in.readString();
        this.parentid = in.readInt();
        this.orderid = in.readInt();
    }

    public static final Creator<FavoriteCatalogInfo> CREATOR = new Creator<FavoriteCatalogInfo>() {
        @Override
        public FavoriteCatalogInfo createFromParcel(Parcel source) {
            return new FavoriteCatalogInfo(source);
        }

        @Override
        public FavoriteCatalogInfo[] newArray(int size) {
            return new FavoriteCatalogInfo[size];
        }
    };
}
