/*
 * Carries an icon URL, a page URL, a title, a description and an icon resource id between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the five fields
 * in the same order, the four strings first and the int last, because a Parcel is read back by
 * position; the framework rebuilds instances through CREATOR.
 */
package com.alibaba.android.dingtalkbase.models.dos;

import android.os.Parcel;
import android.os.Parcelable;

public class SWFloatDialogDo implements Parcelable {
    public SWFloatDialogDo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mIconUrl);
        parcel.writeString(mPageUrl);
        parcel.writeString(mTitle);
        parcel.writeString(mDescription);
        parcel.writeInt(mIconResId);
    }

    public SWFloatDialogDo(Parcel parcel) {
        mIconUrl = parcel.readString();
        mPageUrl = parcel.readString();
        mTitle = parcel.readString();
        mDescription = parcel.readString();
        // A new field must be read here at the same position where writeToParcel writes it.
        mIconResId = parcel.readInt();
    }

    public static final Creator<SWFloatDialogDo> CREATOR = new Creator<SWFloatDialogDo>() {
        @Override
        public SWFloatDialogDo createFromParcel(Parcel parcel) {
            return new SWFloatDialogDo(parcel);
        }

        @Override
        public SWFloatDialogDo[] newArray(int i) {
            return new SWFloatDialogDo[i];
        }
    };

    public String mIconUrl;
    public String mPageUrl;
    public String mTitle;
    public String mDescription;
    public int mIconResId;
}
