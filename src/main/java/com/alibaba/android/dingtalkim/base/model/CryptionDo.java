/*
 * Carries one file operation from srcPath to dstPath, with the organization, app, priority, space,
 * file and creator ids and an int status. Gson reads and writes it through the @SerializedName
 * keys, Java serialization can store it, and Android Parcels move it through writeToParcel and
 * CREATOR. A Parcel stores no field names, so writeToParcel and the Parcel constructor must handle
 * the nine fields in exactly the same order. Each method first asks AndroidInstantRuntime whether
 * $ipChange holds a replacement; if so, it returns the ipc$dispatch result instead of running its
 * own body.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CryptionDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;
    /**
     * SUCCESS is 0 and every failure constant here is negative, so status < 0 tells any of these
     * failures apart from SUCCESS.
     */
    public static final int FAIL_DISMISSION = -4;
    public static final int FAIL_INVALID_FILE = -1;
    public static final int FAIL_NO_APP = -3;
    public static final int FAIL_NO_KEY = -5;
    public static final int FAIL_UNKNOWN = -2;
    public static final int SUCCESS = 0;
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable; if it changes, they
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4859930598011574105L;
    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<CryptionDo> CREATOR = new Parcelable.Creator<CryptionDo>() {
        private static transient IpChange $ipChange;

        @Override
        public CryptionDo createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "16342")) {
                return (CryptionDo) ipChange.ipc$dispatch("16342", new Object[]{this, parcel});
            }
            return new CryptionDo(parcel);
        }

        @Override
        public CryptionDo[] newArray(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "16385")) {
                return (CryptionDo[]) ipChange.ipc$dispatch("16385", new Object[]{this, Integer.valueOf(i)});
            }
            // The returned array holds i nulls; the framework fills it.
            return new CryptionDo[i];
        }
    };
    @SerializedName("appId")
    public String appId;
    @SerializedName("creatorId")
    public String creatorId;
    @SerializedName("dstPath")
    public String dstPath;
    @SerializedName("fileId")
    public String fileId;
    @SerializedName("orgId")
    public long orgId;
    @SerializedName("priority")
    public String priority;
    @SerializedName("srcPath")
    public String srcPath;
    @SerializedName("spaceId")
    public String spaceId;
    @SerializedName("status")
    public int status;

    /**
     * Gson and plain callers use this constructor; it leaves every string null and orgId and
     * status at 0, so a new object already reads as SUCCESS.
     */
    public CryptionDo() {
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16434")) {
            return ((Integer) ipChange.ipc$dispatch("16434", new Object[]{this})).intValue();
        }
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16508")) {
            return (String) ipChange.ipc$dispatch("16508", new Object[]{this});
        }
        // String fields are wrapped in single quotes, and a null field prints as 'null' because
        // StringBuilder appends the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("CryptionDo{orgId=");
        sb.append(this.orgId);
        sb.append(", srcPath='");
        sb.append(this.srcPath);
        sb.append('\'');
        sb.append(", dstPath='");
        sb.append(this.dstPath);
        sb.append('\'');
        sb.append(", appId='");
        sb.append(this.appId);
        sb.append('\'');
        sb.append(", priority='");
        sb.append(this.priority);
        sb.append('\'');
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", spaceId='");
        sb.append(this.spaceId);
        sb.append('\'');
        sb.append(", fileId='");
        sb.append(this.fileId);
        sb.append('\'');
        sb.append(", creatorId='");
        sb.append(this.creatorId);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16565")) {
            ipChange.ipc$dispatch("16565", new Object[]{this, parcel, Integer.valueOf(i)});
            return;
        }
        // The write order must match the reads in the Parcel constructor; writeString accepts null
        // and readString gives it back as null.
        parcel.writeLong(this.orgId);
        parcel.writeString(this.srcPath);
        parcel.writeString(this.dstPath);
        parcel.writeString(this.appId);
        parcel.writeString(this.priority);
        parcel.writeInt(this.status);
        parcel.writeString(this.spaceId);
        parcel.writeString(this.fileId);
        parcel.writeString(this.creatorId);
    }

    /**
     * Sets only the organization and the two paths; all other fields keep their defaults, so
     * status is 0.
     */
    public CryptionDo(long orgId, String srcPath, String dstPath) {
        this.orgId = orgId;
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    /**
     * Reads the values in the order writeToParcel wrote them; swapping any two reads would shift
     * every later value into the wrong field.
     */
    protected CryptionDo(Parcel parcel) {
        this.orgId = parcel.readLong();
        this.srcPath = parcel.readString();
        this.dstPath = parcel.readString();
        this.appId = parcel.readString();
        this.priority = parcel.readString();
        this.status = parcel.readInt();
        this.spaceId = parcel.readString();
        this.fileId = parcel.readString();
        this.creatorId = parcel.readString();
    }
}
