/*
 * Image entry for the browser: it carries size, URLs, hash and text fields, classifies itself as
 * normal, GIF or long from its type and dimensions against the device screen, and records the
 * on-screen rectangle of its source view. It parcels itself with a leading type string, so it can
 * be read either by its own CREATOR, which reads that string, or by STBrowserItem.CREATOR, which
 * has already consumed it.
 */
package com.alibaba.android.uc.business.browser.bean;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;

public class STPhotoItem implements STBrowserItem {

    public static final int IMAGE_GIF = 1;
    public static final int IMAGE_LONG = 2;
    public static final int IMAGE_NORMAL = 0;


    public String itemType = TYPE_IMAGE;
    public int imageType;
    public int width;
    public int height;
    @JSONField(name = "image_size")
    public long imageSize;
    public String url;
    public String thumbnailUrl;
    public String type;
    @JSONField(name = "verify_hash")
    public String verifyHash;
    public String title;
    public String desc;

    //view的位置和内容(非负值)
    public Rect screenLocation;

    /**
     * Not written to the parcel, so it reads back as false.
     */
    private boolean isLocal;


    /**
     * The result is computed from type, width and height on each call and neither reads nor
     * updates the imageType field.
     */
    public int getImageType(Context context) {
        if (StringUtil.isEmpty(this.type)) {
            return IMAGE_NORMAL;
        }

        if (StringUtil.equalsIgnoreCase(this.type, "gif")) {
            return IMAGE_GIF;
        }

        // 按屏幕宽度缩放后高度超过屏幕高度即为长图
        if (this.height > width && width != 0) {
            int scaledHeight = height * SystemInfo.INSTANCE.getDeviceWidth(context) / width;

            if (scaledHeight > SystemInfo.INSTANCE.getDeviceHeight(context)) {
                return IMAGE_LONG;
            } else {
                return IMAGE_NORMAL;
            }
        } else {
            return IMAGE_NORMAL;
        }
    }

    public void setImageType(int type) {
        this.imageType = type;
    }

    public String getImageUrl() {
        return url;
    }

    public void setImageUrl(String url) {
        this.url = url;
    }

    public void setIsLocal(boolean local) {
        isLocal = local;
    }

    public boolean isLocal() {
        return isLocal;
    }


    //判断screenLocation是否有效 -1，-1,-1,-1 就不是一个有效的区域
    public boolean isScreenLocationValidate() {
        // A rectangle with zero or negative width or height, such as the -1,-1,-1,-1 marker,
        // counts as invalid; 0,0,100,50 is valid.
        if (screenLocation != null && screenLocation.height() > 0 && screenLocation.width() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public String getItemType() {
        // Returns the constant rather than the itemType field, so it stays image even if that
        // field was read as something else.
        return TYPE_IMAGE;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "STPhotoItem{" +
                "\nimageType=" + imageType +
                "\nwidth=" + width +
                "\nheight=" + height +
                "\nimageSize=" + imageSize +
                "\nurl=" + (TextUtils.isEmpty(url) ? "" : url) +
                "\nurl=" + (TextUtils.isEmpty(thumbnailUrl) ? "" : thumbnailUrl) +
                "\ntype=" + (TextUtils.isEmpty(type) ? "" : type) +
                "\nverifyHash=" + (TextUtils.isEmpty(verifyHash) ? "" : verifyHash) +
                "\ntitle=" + (TextUtils.isEmpty(title) ? "" : title) +
                "\ndesc=" + (TextUtils.isEmpty(desc) ? "" : desc) +
                "\n" + '}';
    }

    public STPhotoItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type string comes first, and the order here must match the Parcel constructor field
        // for field.
        dest.writeString(this.itemType);
        dest.writeInt(this.imageType);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.imageSize);
        dest.writeString(this.url);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.type);
        dest.writeString(this.verifyHash);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // The Rect is written with its class name and read back through this class's loader; a
        // null rectangle round-trips as null.
        dest.writeParcelable(this.screenLocation, 0);
    }

    protected STPhotoItem(Parcel in) {
        this(in, true);
    }

    protected STPhotoItem(Parcel in, boolean readItemType) {
        // False when STBrowserItem.CREATOR has already read the type string; the field is then set
        // to the image constant.
        this.itemType = readItemType ? in.readString() : TYPE_IMAGE;
        this.imageType = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.imageSize = in.readLong();
        this.url = in.readString();
        this.thumbnailUrl = in.readString();
        this.type = in.readString();
        this.verifyHash = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.screenLocation = in.readParcelable(STPhotoItem.class.getClassLoader());
    }

    public static final Creator<STPhotoItem> CREATOR = new Creator<STPhotoItem>() {
        @Override
        public STPhotoItem createFromParcel(Parcel source) {
            return new STPhotoItem(source);
        }

        @Override
        public STPhotoItem[] newArray(int size) {
            return new STPhotoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
