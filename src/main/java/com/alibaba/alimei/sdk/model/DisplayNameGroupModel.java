package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.pnf.dex2jar5;

/**
 * Pairs an account id with a display name. There is no no-arg constructor, so instances come
 * either from the two values or from a Parcel.
 */
public class DisplayNameGroupModel extends DataGroupModel {
    public static final Parcelable.Creator<DisplayNameGroupModel> CREATOR = new Parcelable.Creator<DisplayNameGroupModel>() {
        @Override
        public final DisplayNameGroupModel createFromParcel(Parcel parcel) {
            dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
            return new DisplayNameGroupModel(parcel);
        }

        @Override
        public final DisplayNameGroupModel[] newArray(int size) {
            return new DisplayNameGroupModel[size];
        }
    };
    private long mAccountId;
    public String mDisplayName;

    /**
     * displayName may be null, in which case toString prints it as null.
     */
    public DisplayNameGroupModel(long accountId, String displayName) {
        this.mAccountId = accountId;
        this.mDisplayName = displayName;
    }

    public long getAccountId() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        return this.mAccountId;
    }

    public void setAccountId(long accountId) {
        this.mAccountId = accountId;
    }

    public String getDisplayName() {
        return this.mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        // Account id first, then name. The private constructor reads them back in that order.
        dest.writeLong(this.mAccountId);
        dest.writeString(this.mDisplayName);
    }

    private DisplayNameGroupModel(Parcel source) {
        this.mAccountId = source.readLong();
        this.mDisplayName = source.readString();
    }

    @Override
    public String toString() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        return "DisplayNameGroupModel [mAccountId = " + this.mAccountId + " , mDisplayName = " + this.mDisplayName + "]";
    }
}
