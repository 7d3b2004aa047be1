package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

import unnamed.Identifiable;

/**
 * Parcelable attendee of the event given by eventId. It is identified to callers through getId,
 * which returns id.
 */
public class AttendeeModel extends AbsBaseModel implements Identifiable {
    public static final Parcelable.Creator<AttendeeModel> CREATOR = new Parcelable.Creator<AttendeeModel>() {
        @Override
        public final AttendeeModel createFromParcel(Parcel source) {
            dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
            return new AttendeeModel(source);
        }

        @Override
        public final AttendeeModel[] newArray(int size) {
            return new AttendeeModel[size];
        }
    };
    public String attendeeEmail;
    public String attendeeName;
    public int attendeeRelationship;
    public int attendeeStatus;
    public int attendeeType;
    public long eventId;
    public long id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        // Layout is two longs, two strings, then status, relationship and type as ints. The Parcel
        // constructor mirrors it.
        dest.writeLong(this.id);
        dest.writeLong(this.eventId);
        dest.writeString(this.attendeeEmail);
        dest.writeString(this.attendeeName);
        dest.writeInt(this.attendeeStatus);
        dest.writeInt(this.attendeeRelationship);
        dest.writeInt(this.attendeeType);
    }

    @Override
    public long getId() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        return this.id;
    }

    public AttendeeModel() {
    }

    private AttendeeModel(Parcel source) {
        this.id = source.readLong();
        this.eventId = source.readLong();
        this.attendeeEmail = source.readString();
        this.attendeeName = source.readString();
        this.attendeeStatus = source.readInt();
        this.attendeeRelationship = source.readInt();
        this.attendeeType = source.readInt();
    }

    /**
     * Falls back to the email when the name is null or empty. The result is null when the name is
     * empty and the email is null.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(this.attendeeName)) {
            return this.attendeeEmail;
        }
        return this.attendeeName;
    }

    public boolean isRequiredType() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        // attendeeType 1 means required and 2 means optional. Any other value makes both
        // isRequiredType and isOptionType false.
        return 1 == this.attendeeType;
    }

    public boolean isOptionType() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        return 2 == this.attendeeType;
    }

    public String getMail() {
        return this.attendeeEmail;
    }
}
