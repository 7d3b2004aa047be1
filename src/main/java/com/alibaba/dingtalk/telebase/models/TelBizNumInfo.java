/*
 * Moves a business number's fields between processes as a Parcelable. writeToParcel writes them in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. The two methods must change together, or every field after the first mismatch is read
 * wrong.
 */
package com.alibaba.dingtalk.telebase.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Business (company) number a conference call is placed from: the number, the operator type, the
 * organization owning it and whether it may be used.
 */
public class TelBizNumInfo implements Parcelable {
    public String mNumber;
    public int mNumType;
    public Long mOrgId;
    public boolean mBeValid;
    /** The organisation's corp id, its business-call administrators and contact line. */
    public String mCorpId;
    public java.util.List<Long> mAdminUids;
    public String mContactName;

    public TelBizNumInfo() {
    }

    protected TelBizNumInfo(Parcel in) {
        mNumber = in.readString();
        mNumType = in.readInt();
        // mOrgId is a nullable Long, so a 1/0 flag comes first and the long follows only when the
        // flag is 1; for example, null writes just 0 and reads back as null.
        mOrgId = in.readInt() == 1 ? in.readLong() : null;
        // The boolean travels as an int, with 1 for true and 0 for false.
        mBeValid = in.readInt() == 1;
        mCorpId = in.readString();
        mAdminUids = new java.util.ArrayList<Long>();
        // A new list is filled by readList, and its elements are loaded with Long's class loader
        // to match writeList.
        in.readList(mAdminUids, Long.class.getClassLoader());
        mContactName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNumber);
        dest.writeInt(mNumType);
        if (mOrgId != null) {
            dest.writeInt(1);
            dest.writeLong(mOrgId);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(mBeValid ? 1 : 0);
        dest.writeString(mCorpId);
        dest.writeList(mAdminUids);
        dest.writeString(mContactName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TelBizNumInfo> CREATOR = new Creator<TelBizNumInfo>() {
        @Override
        public TelBizNumInfo createFromParcel(Parcel in) {
            return new TelBizNumInfo(in);
        }

        @Override
        public TelBizNumInfo[] newArray(int size) {
            return new TelBizNumInfo[size];
        }
    };
}
