/*
 * Video entry for the browser with its id, address, duration, dimensions, poster and quality list,
 * where the dimension and flag fields map to snake_case JSON names. Parcelling carries only the
 * type string, id, url, length, the three ints and the poster URL. The reading constructor
 * rebuilds a Poster holding just that URL, so qualities, isVR and the other poster fields are not
 * carried through a parcel.
 */
package com.alibaba.android.uc.business.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class STVideoItem implements STBrowserItem {


    public String itemType = TYPE_VIDEO;
    /**
     * 视频id
     */
    public String id;
    /**
     * 视频的url地址
     */
    public String url;
    /**
     * 视频的时长
     */
    public String length;
    /**
     * 视频宽度
     */
    @JSONField(name = "video_width")
    public int videoWidth;
    /**
     * 视频高度
     */
    @JSONField(name = "video_height")
    public int videoHeight;
    /**
     * 视频Size
     */
    @JSONField(name = "video_size")
    public int videoSize;
    /**
     * 封面
     */
    public Poster poster;
    @JSONField(name = "is_vr")
    public boolean isVR;
    public List<Qualities> qualities;

    @Override
    public String getItemType() {
        // Returns the field, which the reading path sets either from the parcel or to the video
        // constant.
        return itemType;
    }

    /**
     * Returns an empty string, not null, when no poster is set.
     */
    public String getPosterUrl() {
        if (poster != null) {
            return poster.url;
        }
        return "";
    }

    @Override
    public String getUrl() {
        return url;
    }

    public static class Poster {
        public int width;
        public int height;
        public String type;
        public String url;
        public String imageId;
    }

    public static class Qualities {
        public String title;
        public int resolution;
        public int type;
        public long size;
        @JSONField(name = "is_default")
        public boolean isDefault;
        public String url;
        public int width;
        public int height;
    }

    @NonNull
    @Override
    public String toString() {
        return "STVideoItem{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", videoSize=" + videoSize +
                ", poster=" + poster +
                ", qualities=" + qualities +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemType);
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.length);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeInt(this.videoSize);
        // A null poster is written as an empty string, so after reading it comes back as a Poster
        // with url "" and getPosterUrl returns "" either way.
        dest.writeString(this.poster != null ? poster.url : "");
    }

    public STVideoItem() {
    }

    protected STVideoItem(Parcel in) {
        this(in, true);
    }

    protected STVideoItem(Parcel in, boolean readItemType) {
        // False when STBrowserItem.CREATOR has already consumed the type string written first by
        // writeToParcel.
        this.itemType = readItemType ? in.readString() : TYPE_VIDEO;
        this.id = in.readString();
        this.url = in.readString();
        this.length = in.readString();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.videoSize = in.readInt();

        // A Poster is always created here, so read-back items never have a null poster.
        this.poster = new Poster();
        this.poster.url = in.readString();
    }

    public static final Parcelable.Creator<STVideoItem> CREATOR = new Parcelable.Creator<STVideoItem>() {
        @Override
        public STVideoItem createFromParcel(Parcel source) {
            return new STVideoItem(source);
        }

        @Override
        public STVideoItem[] newArray(int size) {
            return new STVideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
