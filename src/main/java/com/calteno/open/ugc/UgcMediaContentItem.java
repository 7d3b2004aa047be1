/*
 * Describes one picked image or video file, with its path, size, dimensions, checksum, format,
 * type and an optional nested thumbnail item, and can be passed through a Parcel or through Java
 * serialization.
 */
package com.calteno.open.ugc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class UgcMediaContentItem implements Parcelable, Serializable {

    public final static Parcelable.Creator<UgcMediaContentItem> CREATOR = new Parcelable.Creator<UgcMediaContentItem>() {
        @Override
        public UgcMediaContentItem createFromParcel(Parcel source) {
            return new UgcMediaContentItem(source);
        }

        @Override
        public UgcMediaContentItem[] newArray(int size) {
            return new UgcMediaContentItem[size];
        }
    };
    /**
     * Holds one of the Format strings; the annotation is source-only and does not enforce the
     * value at runtime.
     */
    @Format
    public String format;
    public String fileName;
    public String fileMd5;
    public int width;
    public int height;
    public long fileSize;
    public UgcMediaContentItem thumbnail;
    @Type
    public int type;
    public String filePath;
    public boolean processUseSys;

    public UgcMediaContentItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected UgcMediaContentItem(Parcel in) {
        this.filePath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();

        this.fileSize = in.readLong();
        this.fileName = in.readString();
        this.fileMd5 = in.readString();

        this.type = in.readInt();
        this.format = in.readString();
        // The thumbnail is itself a UgcMediaContentItem, so it is read recursively with this
        // class's loader; a null thumbnail written by writeParcelable reads back as null.
        this.thumbnail = in.readParcelable(UgcMediaContentItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);

        dest.writeLong(this.fileSize);
        dest.writeString(this.fileName);
        dest.writeString(this.fileMd5);

        dest.writeInt(this.type);
        dest.writeString(this.format);
        dest.writeParcelable(this.thumbnail, flags);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Format {
        String FORMAT_JPG = "jpg";
        String FORMAT_PNG = "png";
        String FORMAT_MP4 = "mp4";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * Type values: TYPE_IMAGE is 0 and TYPE_VIDEO is derived as 0 + 1 = 1.
         */
        int TYPE_IMAGE = 0;
        int TYPE_VIDEO = TYPE_IMAGE + 1;
    }
}
