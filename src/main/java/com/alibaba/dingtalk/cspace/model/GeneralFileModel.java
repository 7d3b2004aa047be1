/*
 * Describes a file by space, id, URL, name and cid, and passes it through Parcels so it can sit in
 * lists such as the batch save list of DentryListPageArgs. isSpaceFile decides from the two ids
 * alone whether the file belongs to a space.
 */
package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

public class GeneralFileModel implements Parcelable {
    public String spaceId;
    public String fileId;
    public String url;
    public String name;
    public String cid;

    public GeneralFileModel() {
    }

    /**
     * 是否是空间文件
     */
    public boolean isSpaceFile() {
        // Requires a positive space id and a fileId that parses as a non-negative long. For
        // example, spaceId "12" with fileId "0" passes, while a fileId of "abc", null or "-1"
        // fails.
        if (ConvertVoUtil.toLong(spaceId) <= 0) {
            return false;
        }
        try {
            if (Long.parseLong(fileId) < 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these five strings back in this same order.
        dest.writeString(this.spaceId);
        dest.writeString(this.fileId);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.cid);
    }

    public GeneralFileModel(Parcel in) {
        this.spaceId = in.readString();
        this.fileId = in.readString();
        this.url = in.readString();
        this.name = in.readString();
        this.cid = in.readString();
    }

    public static final Parcelable.Creator<GeneralFileModel> CREATOR = new Parcelable.Creator<GeneralFileModel>() {
        @Override
        public GeneralFileModel createFromParcel(Parcel source) {
            return new GeneralFileModel(source);
        }

        @Override
        public GeneralFileModel[] newArray(int size) {
            return new GeneralFileModel[size];
        }
    };
}
