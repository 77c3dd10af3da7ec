// Stand-in for the local module com.zl.picturesgraffiti (not in the tree): the editor's start parameters.
package com.zl.picturesgraffiti.picturesgraffit.view.graffiti;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries the editor's start settings between components as a Parcelable, writing and reading the
 * fields in the same order.
 */
public class GraffitiParams implements Parcelable {
    public String mImagePath;
    public String mSavePath;
    public boolean mSavePathIsDir;
    public String mEraserPath;
    public boolean mEraserImageIsResizeable = true;
    public boolean mIsFullScreen;
    public float mPaintSize = -1;
    public boolean mIsDrawableOutside;

    public GraffitiParams() {
    }

    protected GraffitiParams(Parcel in) {
        mImagePath = in.readString();
        mSavePath = in.readString();
        mSavePathIsDir = in.readInt() == 1;
        mEraserPath = in.readString();
        mEraserImageIsResizeable = in.readInt() == 1;
        mIsFullScreen = in.readInt() == 1;
        mPaintSize = in.readFloat();
        mIsDrawableOutside = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeString(mSavePath);
        dest.writeInt(mSavePathIsDir ? 1 : 0);
        dest.writeString(mEraserPath);
        dest.writeInt(mEraserImageIsResizeable ? 1 : 0);
        dest.writeInt(mIsFullScreen ? 1 : 0);
        dest.writeFloat(mPaintSize);
        dest.writeInt(mIsDrawableOutside ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GraffitiParams> CREATOR = new Creator<GraffitiParams>() {
        @Override
        public GraffitiParams createFromParcel(Parcel in) {
            return new GraffitiParams(in);
        }

        @Override
        public GraffitiParams[] newArray(int size) {
            return new GraffitiParams[size];
        }
    };
}
