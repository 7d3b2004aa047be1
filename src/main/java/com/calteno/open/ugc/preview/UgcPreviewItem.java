/*
 * Data for one preview page: an order, a type the adapter checks for 1 to choose video display, a
 * media path and a thumbnail path, passed between components as a Parcelable.
 */
package com.calteno.open.ugc.preview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预览UI条目实体
 */
public class UgcPreviewItem implements Parcelable {

    public int order;
    public int type;
    public String path;
    public String thumbnail;

    public UgcPreviewItem(int order, int type, String path, String thumbnail) {
        this.order = order;
        this.type = type;
        this.path = path;
        this.thumbnail = thumbnail;
    }

    protected UgcPreviewItem(Parcel in) {
        // Fields are read in the same order writeToParcel writes them; changing one side without
        // the other shifts every later field.
        order = in.readInt();
        type = in.readInt();
        path = in.readString();
        thumbnail = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the item holds only ints and strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeString(thumbnail);
    }

    public static final Creator<UgcPreviewItem> CREATOR = new Creator<UgcPreviewItem>() {
        @Override
        public UgcPreviewItem createFromParcel(Parcel in) {
            return new UgcPreviewItem(in);
        }

        @Override
        public UgcPreviewItem[] newArray(int size) {
            return new UgcPreviewItem[size];
        }
    };
}
