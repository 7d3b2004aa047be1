/*
 * Holds five strings, text, corpId, resumeId, jobId and encRecruitUid, filled by Gson from the
 * matching JSON keys and also passed through a Parcel or Java serialization. writeToParcel writes
 * them in that order. The Parcel constructor, called by ResumeAuthCreator through CREATOR, reads
 * them back in the same order, so the two lists must change together. When the static $ipChange
 * hook is set, describeContents and writeToParcel hand the call to ipc$dispatch instead of running
 * their own bodies.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResumeAuthDo implements Parcelable, Serializable {

    public static transient volatile IpChange $ipChange;

    /**
     * Fixed serialVersionUID checked by Java serialization on read; changing it makes earlier
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = -6347441745706522223L;
    public static final Creator<ResumeAuthDo> CREATOR = new ResumeAuthCreator();
    @SerializedName("corpId")
    public String corpId;
    @SerializedName("encRecruitUid")
    public String encRecruitUid;
    @SerializedName("jobId")
    public String jobId;
    @SerializedName("resumeId")
    public String resumeId;
    @SerializedName("text")
    public String text;

    public ResumeAuthDo() {
    }

    public ResumeAuthDo(Parcel parcel) {
        this.text = parcel.readString();
        this.corpId = parcel.readString();
        this.resumeId = parcel.readString();
        this.jobId = parcel.readString();
        this.encRecruitUid = parcel.readString();
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? 0 : ((Number) ipChange.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            parcel.writeString(this.text);
            parcel.writeString(this.corpId);
            parcel.writeString(this.resumeId);
            parcel.writeString(this.jobId);
            parcel.writeString(this.encRecruitUid);
            return;
        }
        ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, parcel, new Integer(flags)});
    }

    /**
     * createFromParcel returns a new ResumeAuthDo read from the parcel; newArray returns an array
     * of nulls of the given size.
     */
    static class ResumeAuthCreator implements Creator<ResumeAuthDo> {
        public static transient volatile IpChange $ipChange;

        ResumeAuthCreator() {
        }

        @Override
        public final ResumeAuthDo createFromParcel(Parcel parcel) {
            return new ResumeAuthDo(parcel);
        }

        @Override
        public final ResumeAuthDo[] newArray(int size) {
            return new ResumeAuthDo[size];
        }
    }
}
