/*
 * Carries two extension header values of a mail, which Gson maps to the JSON keys named in the
 * SerializedName annotations, and passes them across processes as a Parcelable. Equality and
 * hashing both use both strings, so two models holding the same values compare equal and hash
 * alike.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.google.gson.annotations.SerializedName;

public class ExtentionDataModel extends AbsBaseModel {

    @SerializedName("x-aliyun-message-at")
    public String atList;

    @SerializedName("x-aliyun-mail-through-im")
    public String imThrough;

    public static final Parcelable.Creator<ExtentionDataModel> CREATOR = new Parcelable.Creator<ExtentionDataModel>() {
        public ExtentionDataModel createFromParcel(Parcel in) {
            return new ExtentionDataModel(in);
        }

        public ExtentionDataModel[] newArray(int size) {
            return new ExtentionDataModel[size];
        }
    };

    public ExtentionDataModel() {

    }

    public ExtentionDataModel(String atList) {
        this.atList = atList;
    }

    @Override
    public String toString() {
        return "ExtentionDataModel [atList=" + atList + "][imThrough=" + imThrough +"]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // atList is written first, then imThrough; the Parcel constructor reads them in the same
        // order.
        dest.writeString(atList);
        dest.writeString(imThrough);
    }

    public ExtentionDataModel(Parcel in) {
        atList = in.readString();
        imThrough = in.readString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With both fields null the result is 31 + 0 + 0 = 31. imThrough's hash is then added
        // without a further multiplication by the prime.
        result = prime * result + ((atList == null) ? 0 : atList.hashCode());
        result = result + ((imThrough == null) ? 0 : imThrough.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }else if (obj == null || !(obj instanceof ExtentionDataModel)) {
            return false;
        } else {
            ExtentionDataModel ip = (ExtentionDataModel) obj;
            // Each field is compared null-safely, so a null value matches only another null.
            return (this.atList != null ? this.atList.equals(ip.atList) : ip.atList == null)
                    && (this.imThrough != null ? this.imThrough.equals(ip.imThrough) : ip.imThrough == null);
        }
    }
}
