/*
 * Carries a group's labels, its statistics and an info URL from the network model into Android
 * components. It is built from the model through fromIDL or the model constructor, which also
 * converts the nested stat. It crosses process or Intent boundaries as a Parcelable, and the write
 * and read sides must keep the same field order.
 */
package com.alibaba.android.dingtalkim.industry;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar6;

import java.util.List;

import unnamed.IndustryGroupSimpleInfoModel;

public class IndustryGroupSimpleInfoObject implements Parcelable {
    public List<String> labels;
    public IndustryGroupStatObject stat;
    public String groupInfoUrl;

    /**
     * Returns null for a null model, so callers must check for it; the public no-argument
     * constructor instead leaves every field null.
     */
    public static IndustryGroupSimpleInfoObject fromIDL(IndustryGroupSimpleInfoModel model) {
        return model == null ? null : new IndustryGroupSimpleInfoObject(model);
    }

    public IndustryGroupSimpleInfoObject() {}
    public IndustryGroupSimpleInfoObject(IndustryGroupSimpleInfoModel model) {
        if (model != null) {
            labels = model.labels;
            stat = IndustryGroupStatObject.fromIDL(model.stat);
            groupInfoUrl = model.groupInfoUrl;
        }
    }

    public static final Creator<IndustryGroupSimpleInfoObject> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel in) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            return new IndustryGroupSimpleInfoObject(in);
        }

        public final Object[] newArray(int size) {
            return new IndustryGroupSimpleInfoObject[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * The order is labels, stat, URL, and the private Parcel constructor reads in exactly this
     * order, so adding a field means changing both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(labels);
        dest.writeParcelable(stat, flags);
        dest.writeString(groupInfoUrl);
    }

    private IndustryGroupSimpleInfoObject(Parcel in) {
        labels = in.createStringArrayList();
        // The stat class loader lets the Parcel find IndustryGroupStatObject's CREATOR from the
        // class name that writeParcelable stored.
        stat = in.readParcelable(IndustryGroupStatObject.class.getClassLoader());
        groupInfoUrl = in.readString();
    }
}
