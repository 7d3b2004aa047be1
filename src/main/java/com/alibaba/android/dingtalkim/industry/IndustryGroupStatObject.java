/*
 * Holds the encryptCid string and five counts about a group (orgs, bosses, industries, active
 * users and industry users). It is converted from the network model and passed between components
 * as a Parcelable. The model constructor turns possibly missing boxed counts into 0. writeToParcel
 * and the private Parcel constructor handle the six fields in one fixed order.
 */
package com.alibaba.android.dingtalkim.industry;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar6;

import unnamed.IndustryGroupStatModel;
import unnamed.ValueUtils;

public class IndustryGroupStatObject implements Parcelable {
    public String encryptCid;
    public int orgCount;
    public int bossCount;
    public int industryCount;
    public int activeUserCount;
    public int industryUserCount;

    /**
     * Returns null for a null model rather than an empty object, so a group without stats ends up
     * with a null stat field.
     */
    public static IndustryGroupStatObject fromIDL(IndustryGroupStatModel model) {
        return model == null ? null : new IndustryGroupStatObject(model);
    }

    public IndustryGroupStatObject() {}

    public IndustryGroupStatObject(IndustryGroupStatModel model) {
        if (model != null){
            encryptCid = model.encryptCid;
            // Each count passes 0 as the fallback to ValueUtils.intValue, so a count absent from
            // the model reads as zero.
            orgCount = ValueUtils.intValue(model.orgCount, 0);
            bossCount = ValueUtils.intValue(model.bossCount, 0);
            industryCount = ValueUtils.intValue(model.industryCount, 0);
            activeUserCount = ValueUtils.intValue(model.activeUserCount, 0);
            industryUserCount = ValueUtils.intValue(model.industryUserCount, 0);
        }
    }

    public static final Creator<IndustryGroupStatObject> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel in) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            return new IndustryGroupStatObject(in);
        }

        public final Object[] newArray(int size) {
            return new IndustryGroupStatObject[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * The order is encryptCid, then the five counts in declaration order; the private constructor
     * must read them back the same way.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(encryptCid);
        dest.writeInt(orgCount);
        dest.writeInt(bossCount);
        dest.writeInt(industryCount);
        dest.writeInt(activeUserCount);
        dest.writeInt(industryUserCount);
    }

    /**
     * The Parcel stores no field names, so swapping two readInt calls would silently put orgCount
     * into bossCount without any error.
     */
    private IndustryGroupStatObject(Parcel in) {
        encryptCid = in.readString();
        orgCount = in.readInt();
        bossCount = in.readInt();
        industryCount = in.readInt();
        activeUserCount = in.readInt();
        industryUserCount = in.readInt();
    }
}
