/*
 * Describes one stored file with 21 scalar fields and a list of Section parts, and it can be
 * flattened into an Android Parcel. writeToParcel and the protected Parcel constructor must handle
 * the same fields in the same order. Each Section parcels itself, and the outer item writes and
 * reads the list through the Section CREATOR. Ints and longs default to 0 and objects to null when
 * nothing sets them.
 */
package com.calnolia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One file of a cloud-drive folder; a file downloaded in parts (download_type other than "1") lists them in data.
 */
public class YunPanFileItem implements Parcelable {

    private int id;
    private int type;
    private String file_name;
    /**
     * A long for the whole file. Section.size is an int, so a part cannot hold a value above
     * 2,147,483,647.
     */
    private long size;
    private String bucket;
    private String file_guid;
    private String file_type;
    private String md5;
    private String folder_sid;
    private String create_date;
    private String update_date;
    private String desc;
    /**
     * A String, so comparing it with "1" needs equals, not ==.
     */
    private String download_type;
    private String file_sid;
    private String document_uuid;
    private String document_version;
    private String format_version;
    private String package_uuid;
    private String is_client_support;
    /**
     * An int, while the similar flags is_client_support and allow_share are Strings. Each must be
     * tested in its own type.
     */
    private int need_check_update;
    private String allow_share;
    /**
     * The file's parts. It stays null when nothing sets it.
     */
    private List<Section> data;

    /**
     * Leaves every field at its default. Used where items are built by setters or by a binder.
     */
    public YunPanFileItem() {
    }

    /**
     * Reads all 22 fields in the exact order writeToParcel writes them, from id through
     * allow_share and then data. Reading an int where a string was written, or skipping a field,
     * shifts every later read and corrupts the item.
     */
    protected YunPanFileItem(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        file_name = in.readString();
        // readLong here pairs with writeLong for size. Switching either side to int breaks every
        // later field.
        size = in.readLong();
        bucket = in.readString();
        file_guid = in.readString();
        file_type = in.readString();
        md5 = in.readString();
        folder_sid = in.readString();
        create_date = in.readString();
        update_date = in.readString();
        desc = in.readString();
        download_type = in.readString();
        file_sid = in.readString();
        document_uuid = in.readString();
        document_version = in.readString();
        format_version = in.readString();
        package_uuid = in.readString();
        is_client_support = in.readString();
        // need_check_update is an int on both sides, which sets it apart from the string flags
        // around it.
        need_check_update = in.readInt();
        allow_share = in.readString();
        // Rebuilds the list with Section.CREATOR. A list written as null comes back as null, not
        // as an empty list.
        data = in.createTypedArrayList(Section.CREATOR);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds items, including arrays and
     * lists made through newArray.
     */
    public static final Creator<YunPanFileItem> CREATOR = new Creator<YunPanFileItem>() {
        @Override
        public YunPanFileItem createFromParcel(Parcel in) {
            return new YunPanFileItem(in);
        }

        @Override
        public YunPanFileItem[] newArray(int size) {
            return new YunPanFileItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFile_guid() {
        return file_guid;
    }

    public void setFile_guid(String file_guid) {
        this.file_guid = file_guid;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFolder_sid() {
        return folder_sid;
    }

    public void setFolder_sid(String folder_sid) {
        this.folder_sid = folder_sid;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownload_type() {
        return download_type;
    }

    public void setDownload_type(String download_type) {
        this.download_type = download_type;
    }

    public String getFile_sid() {
        return file_sid;
    }

    public void setFile_sid(String file_sid) {
        this.file_sid = file_sid;
    }

    public String getDocument_uuid() {
        return document_uuid;
    }

    public void setDocument_uuid(String document_uuid) {
        this.document_uuid = document_uuid;
    }

    public String getDocument_version() {
        return document_version;
    }

    public void setDocument_version(String document_version) {
        this.document_version = document_version;
    }

    public String getFormat_version() {
        return format_version;
    }

    public void setFormat_version(String format_version) {
        this.format_version = format_version;
    }

    public String getPackage_uuid() {
        return package_uuid;
    }

    public void setPackage_uuid(String package_uuid) {
        this.package_uuid = package_uuid;
    }

    public String getIs_client_support() {
        return is_client_support;
    }

    public void setIs_client_support(String is_client_support) {
        this.is_client_support = is_client_support;
    }

    public int getNeed_check_update() {
        return need_check_update;
    }

    public void setNeed_check_update(int need_check_update) {
        this.need_check_update = need_check_update;
    }

    public String getAllow_share() {
        return allow_share;
    }

    public void setAllow_share(String allow_share) {
        this.allow_share = allow_share;
    }

    public List<Section> getData() {
        return data;
    }

    public void setData(List<Section> data) {
        this.data = data;
    }

    /**
     * 0 means no file descriptors are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(file_name);
        dest.writeLong(size);
        dest.writeString(bucket);
        dest.writeString(file_guid);
        dest.writeString(file_type);
        dest.writeString(md5);
        dest.writeString(folder_sid);
        dest.writeString(create_date);
        dest.writeString(update_date);
        dest.writeString(desc);
        dest.writeString(download_type);
        dest.writeString(file_sid);
        dest.writeString(document_uuid);
        dest.writeString(document_version);
        dest.writeString(format_version);
        dest.writeString(package_uuid);
        dest.writeString(is_client_support);
        dest.writeInt(need_check_update);
        dest.writeString(allow_share);
        // Each Section is written through its own writeToParcel, after the count of parts.
        dest.writeTypedList(data);
    }

    /**
     * One part of the file, parceled on its own so it can be nested in the outer item's list. Its
     * fields are id, index, url, bucket, file_guid and an int size.
     */
    public static class Section implements Parcelable {

        private int id;
        /**
         * index is stored as given. Nothing here sorts the parts by it or checks for gaps or
         * duplicates.
         */
        private int index;
        private String url;
        private String bucket;
        private String file_guid;
        private int size;

        public Section() {
        }

        /**
         * Reads id, index, url, bucket, file_guid and size in the same order Section.writeToParcel
         * writes them.
         */
        protected Section(Parcel in) {
            id = in.readInt();
            index = in.readInt();
            url = in.readString();
            bucket = in.readString();
            file_guid = in.readString();
            size = in.readInt();
        }

        /**
         * The outer constructor passes this to createTypedArrayList to rebuild each part.
         */
        public static final Creator<Section> CREATOR = new Creator<Section>() {
            @Override
            public Section createFromParcel(Parcel in) {
                return new Section(in);
            }

            @Override
            public Section[] newArray(int size) {
                return new Section[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public String getFile_guid() {
            return file_guid;
        }

        public void setFile_guid(String file_guid) {
            this.file_guid = file_guid;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(index);
            dest.writeString(url);
            dest.writeString(bucket);
            dest.writeString(file_guid);
            dest.writeInt(size);
        }
    }
}
