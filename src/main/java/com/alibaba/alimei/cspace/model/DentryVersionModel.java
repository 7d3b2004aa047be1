/*
 * Parcelable version entry that adds one dentryId to the shared base entry fields. Its only
 * constructor takes a Parcel, so instances are built from a parcel, for example through CREATOR.
 * writeToParcel writes the base fields itself and appends dentryId last; the constructor mirrors
 * this by letting super read the base part and then reading dentryId.
 */
package com.alibaba.alimei.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DentryVersionModel extends DentryBaseModel {

    public static final Parcelable.Creator<DentryVersionModel> CREATOR = new Parcelable.Creator<DentryVersionModel>() {
        @Override
        public DentryVersionModel createFromParcel(Parcel source) {
            return new DentryVersionModel(source);
        }

        @Override
        public DentryVersionModel[] newArray(int size) {
            return new DentryVersionModel[size];
        }
    };

    private long dentryId;

    /**
     * super(source) must consume exactly the base fields that writeToParcel puts before dentryId,
     * or the readLong that follows picks up the wrong value.
     */
    public DentryVersionModel(Parcel source) {
        super(source);
        this.dentryId = source.readLong();
    }

    public long getDentryId() {
        return dentryId;
    }

    public void setDentryId(long dentryId) {
        this.dentryId = dentryId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.spaceId);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.contentType);
        dest.writeString(this.extension);
        dest.writeLong(this.size);
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifiedTime);
        dest.writeString(this.creatorEmail);
        dest.writeString(this.creatorNick);
        dest.writeString(this.modifierEmail);
        dest.writeString(this.modifierNick);
        dest.writeString(this.versionType);
        dest.writeString(this.localUrl);
        dest.writeString(this.tempUrl);
        dest.writeInt(getIntValue(this.dirty));
        dest.writeString(this.parentPath);
        dest.writeLong(this.downloadedSize);
        // dentryId goes last, after downloadedSize, to match the readLong that follows
        // super(source).
        dest.writeLong(this.dentryId);
    }
}
