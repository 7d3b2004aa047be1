/*
 * Holds one channel application (applicant profile, organization, message, status and two flags)
 * and carries it between Android components as a Parcel or through Java serialization.
 * fromIDLModel fills an existing instance from an IDL model and substitutes 0 or false where the
 * model's values are null. writeToParcel and readFromParcel share one field order, so they must
 * change together. status stores a raw int that ApplyStatus.fromValue maps back to a constant.
 */
package com.alibaba.android.user.channel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.ChannelApplyModel;
import unnamed.ValueUtils;

public class ChannelApplyObject implements Parcelable, Serializable {
    public static enum ApplyStatus {
        UNKNOWN(0),
        APPLIED(1),
        PASSED(2),
        REJECTED(3),
        SHIELD(4);

        public int status;

        private ApplyStatus(int status) {
            this.status = status;
        }

        /**
         * Linear scan over values(); an int with no matching constant, e.g. 7, falls through to
         * UNKNOWN instead of throwing.
         */
        public static ApplyStatus fromValue(int status) {
            for (ApplyStatus applyStatus : ApplyStatus.values()) {
                if (applyStatus.status == status) {
                    return applyStatus;
                }
            }
            return UNKNOWN;

        }
    }

    /**
     * Unparceling goes through readFromParcel, which builds a new instance with the no-argument
     * constructor and reads fields in writeToParcel's order.
     */
    public static final Parcelable.Creator<ChannelApplyObject> CREATOR = new Parcelable.Creator() {
        @Override
        public final ChannelApplyObject createFromParcel(Parcel source) {
            return ChannelApplyObject.readFromParcel(source);
        }

        @Override
        public final ChannelApplyObject[] newArray(int size) {
            return new ChannelApplyObject[size];
        }
    };

    private static final long serialVersionUID = -8057084815012112089L;
    @Expose
    public long id;

    @Expose
    public String orgName;

    @Expose
    public UserProfileObject userProfileObject;

    /**
     * Raw ApplyStatus.status value, e.g. 2 for PASSED; convert it with ApplyStatus.fromValue.
     */
    @Expose
    public int status;

    @Expose
    public String content;

    @Expose
    public long orgId;

    @Expose
    public boolean isRead;

    @Expose
    public boolean isInOrgExtContact;

    protected ChannelApplyObject(Parcel in) {
    }

    public ChannelApplyObject() {
    }

    /**
     * Overwrites this instance's fields and returns this, so callers chain it after new
     * ChannelApplyObject(); a null model returns null and leaves every field unchanged.
     */
    public ChannelApplyObject fromIDLModel(ChannelApplyModel model) {
        if ( model == null) {
            return null;
        }
        // ValueUtils is given explicit fallbacks, 0L, 0 or false, one per boxed IDL field.
        id = ValueUtils.longValue(model.id, 0L);
        orgName = model.orgName;
        userProfileObject = UserProfileObject.fromIDLModel(model.userProfile);
        content = model.content;
        status = ValueUtils.intValue(model.status, 0);
        isRead = ValueUtils.booleanValue(model.isRead, false);
        orgId = ValueUtils.longValue(model.orgId, 0L);
        isInOrgExtContact = ValueUtils.booleanValue(model.isInOrgExtContact,false);
        return this;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is the wire format: id, flag array, orgName, content, status, profile,
        // orgId; readFromParcel reads the same sequence, and any change must go into both methods.
        parcel.writeLong(id);
        // Both flags travel as one boolean array of length 2; the reader allocates an array of
        // exactly that length, because Parcel.readBooleanArray requires the lengths to match.
        parcel.writeBooleanArray(new boolean[]{isRead,isInOrgExtContact});
        parcel.writeString(orgName);
        parcel.writeString(content);
        parcel.writeInt(status);
        parcel.writeParcelable(userProfileObject, flags);
        parcel.writeLong(orgId);
    }

    private static ChannelApplyObject readFromParcel(Parcel parcel) {
        ChannelApplyObject applyObject = new ChannelApplyObject();
        applyObject.id = parcel.readLong();
        boolean[] bitArray = new boolean[2];
        parcel.readBooleanArray(bitArray);
        applyObject.isRead = bitArray[0];
        applyObject.isInOrgExtContact = bitArray[1];
        applyObject.orgName = parcel.readString();
        applyObject.content = parcel.readString();
        applyObject.status = parcel.readInt();
        // UserProfileObject's class loader is passed so the nested Parcelable's class can be
        // resolved when it is read back.
        applyObject.userProfileObject = parcel.readParcelable(UserProfileObject.class.getClassLoader());
        applyObject.orgId = parcel.readLong();
        return applyObject;
    }

}
