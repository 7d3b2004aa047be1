/*
 * Common contract for browser items, images and videos. The shared CREATOR reads the type string
 * that each item writes first, then hands the rest of the parcel to the matching concrete class.
 */
package com.alibaba.android.uc.business.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public interface STBrowserItem extends Parcelable {
    String TYPE_IMAGE = "image";
    String TYPE_VIDEO = "video";

    String getUrl();

    String getItemType();

    Parcelable.Creator<STBrowserItem> CREATOR = new Creator<STBrowserItem>() {

        @Override
        public STBrowserItem createFromParcel(Parcel source) {
            // Any type other than the two constants, including null, falls through to a photo
            // item.
            String itemType = source.readString();
            if (TextUtils.equals(TYPE_IMAGE, itemType)) {
                return new STPhotoItem(source, false);
            }
            if (TextUtils.equals(TYPE_VIDEO, itemType)) {
                return new STVideoItem(source, false);
            }
            // 默认
            return new STPhotoItem(source, false);
        }

        @Override
        public STBrowserItem[] newArray(int size) {
            return new STBrowserItem[size];
        }
    };
}
