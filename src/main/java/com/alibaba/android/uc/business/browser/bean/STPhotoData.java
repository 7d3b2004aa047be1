/*
 * Parcelable bundle of the browser item list, the starting index and the HD long-picture flag.
 * Writing and reading must keep the same field order.
 */
package com.alibaba.android.uc.business.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 定义需要向图片查看器传递的数据
 */
public class STPhotoData implements Parcelable {
    public static final Creator<STPhotoData> CREATOR = new Creator<STPhotoData>() {
        @Override
        public STPhotoData createFromParcel(Parcel source) {
            return new STPhotoData(source);
        }

        @Override
        public STPhotoData[] newArray(int size) {
            return new STPhotoData[size];
        }
    };

    // 图片列表
    public List<STBrowserItem> images;
    public int imgIndex;

    /**
     * 是否使用高清长图
     */
    public boolean useHdLongPic = false;

    public STPhotoData() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each item writes its own type string first, which lets STBrowserItem.CREATOR pick the
        // right class when the list is rebuilt; a null list is written as -1 and read back as
        // null.
        dest.writeTypedList(images);
        dest.writeInt(this.imgIndex);
        dest.writeInt(useHdLongPic ? 1 : 0);
    }

    protected STPhotoData(Parcel in) {
        this.images = in.createTypedArrayList(STBrowserItem.CREATOR);
        this.imgIndex = in.readInt();
        this.useHdLongPic = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
