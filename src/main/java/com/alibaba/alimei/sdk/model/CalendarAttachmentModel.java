package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

import unnamed.Identifiable;

/**
 * Parcelable calendar attachment tied to an account through mAccountKey and to an event through
 * mEventKey. getId returns mId.
 */
public class CalendarAttachmentModel extends AbsBaseModel implements Identifiable {
    public static final Parcelable.Creator<CalendarAttachmentModel> CREATOR = new Parcelable.Creator<CalendarAttachmentModel>() {
        @Override
        public final CalendarAttachmentModel createFromParcel(Parcel parcel) {
            dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
            return new CalendarAttachmentModel(parcel);
        }

        @Override
        public final CalendarAttachmentModel[] newArray(int size) {
            return new CalendarAttachmentModel[size];
        }
    };
    public long mAccountKey;
    public String mAttachmentId;
    public String mContentId;
    public String mContentUri;
    public long mEventKey;
    public long mId;
    public String mName;
    public long mSize;

    public CalendarAttachmentModel() {
    }

    /**
     * Must mirror writeToParcel: mId, then four strings, then account key, event key and size as
     * longs.
     */
    private CalendarAttachmentModel(Parcel parcel) {
        this.mId = parcel.readLong();
        this.mName = parcel.readString();
        this.mContentId = parcel.readString();
        this.mContentUri = parcel.readString();
        this.mAttachmentId = parcel.readString();
        this.mAccountKey = parcel.readLong();
        this.mEventKey = parcel.readLong();
        this.mSize = parcel.readLong();
    }

    @Override
    public long getId() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        return this.mId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        parcel.writeLong(this.mId);
        parcel.writeString(this.mName);
        parcel.writeString(this.mContentId);
        parcel.writeString(this.mContentUri);
        parcel.writeString(this.mAttachmentId);
        parcel.writeLong(this.mAccountKey);
        parcel.writeLong(this.mEventKey);
        parcel.writeLong(this.mSize);
    }
}
