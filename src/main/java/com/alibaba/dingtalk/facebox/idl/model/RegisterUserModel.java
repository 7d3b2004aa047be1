/*
 * Carries the data for one face-registration request. It is filled either field by field through
 * decode, where each index matches a field's FieldId, or from a Parcel when passed between
 * processes. A Parcel holds no field names, only a sequence of values. So writeToParcel and the
 * Parcel constructor must list the eleven fields in the same order.
 */
package com.alibaba.dingtalk.facebox.idl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

public final class RegisterUserModel implements Parcelable, IdlModel
{
    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public String deviceUid;

    @FieldId(3)
    public String groupId;

    @FieldId(4)
    public String userId;

    @FieldId(5)
    public String mediaId;

    /**
     * Boxed so that an absent width can stay null. writeValue and readValue carry that null across
     * the Parcel, which writeInt could not.
     */
    @FieldId(6)
    public Integer width;

    @FieldId(7)
    public Integer height;

    @FieldId(8)
    public String authMediaId;

    @FieldId(9)
    public String bigAuthMediaId;

    @FieldId(10)
    public String source;

    @FieldId(11)
    public String passToken;

    @Override
    public final void decode(int idx, Object value)
    {
        // The index is the FieldId number of the target field, and the value is cast to that
        // field's type, so a value of the wrong type throws ClassCastException. Unlisted indexes
        // are ignored.
        switch (idx)
        {
        default:
            return;
        case 1:
            this.corpId = ((String)value);
            return;
        case 2:
            this.deviceUid = ((String)value);
            return;
        case 3:
            this.groupId = ((String)value);
            return;
        case 4:
            this.userId = ((String)value);
            return;
        case 5:
            this.mediaId = ((String)value);
            return;
        case 6:
            this.width = ((Integer)value);
            return;
        case 7:
            this.height = ((Integer)value);
            return;
        case 8:
            this.authMediaId = ((String)value);
            return;
        case 9:
            this.bigAuthMediaId = ((String)value);
            return;
        case 10:
            this.source = ((String)value);
            return;
        // Index 11 has no body and falls out of the switch to the passToken assignment below.
        // Every other listed index returns before reaching it.
        case 11:
        }
        this.passToken = ((String)value);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.corpId);
        dest.writeString(this.deviceUid);
        dest.writeString(this.groupId);
        dest.writeString(this.userId);
        dest.writeString(this.mediaId);
        dest.writeValue(this.width);
        dest.writeValue(this.height);
        dest.writeString(this.authMediaId);
        dest.writeString(this.bigAuthMediaId);
        dest.writeString(this.source);
        dest.writeString(this.passToken);
    }

    /**
     * Rebuilds instances on the receiving side through the protected Parcel constructor, which
     * reads fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<RegisterUserModel> CREATOR = new Parcelable.Creator()
    {
        @Override
        public final RegisterUserModel createFromParcel(Parcel parcel)
        {
            return new RegisterUserModel(parcel);
        }

        @Override
        public final RegisterUserModel[] newArray(int size)
        {
            return new RegisterUserModel[size];
        }
    };

    public RegisterUserModel()
    {
    }

    protected RegisterUserModel(Parcel in)
    {
        this.corpId = in.readString();
        this.deviceUid = in.readString();
        this.groupId = in.readString();
        this.userId = in.readString();
        this.mediaId = in.readString();
        // Integer's class loader is passed so readValue can rebuild the boxed value, which may be
        // null.
        this.width = ((Integer)in.readValue(Integer.class.getClassLoader()));
        this.height = ((Integer)in.readValue(Integer.class.getClassLoader()));
        this.authMediaId = in.readString();
        this.bigAuthMediaId = in.readString();
        this.source = in.readString();
        this.passToken = in.readString();
    }
}
