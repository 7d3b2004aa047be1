/*
 * Contact card record that travels as an Android Parcelable and maps to JSON keys through Gson's
 * SerializedName. writeToParcel and the Parcel constructor handle the six fields in one fixed
 * positional order: avatar media id, name, uid, type, phone and profile code. CREATOR turns a
 * Parcel back into an instance through that constructor.
 */
package com.alibaba.android.dingtalkbase.models.dos.namecard;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NamecardDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;

    @SerializedName("avatarMediaId")
    public String avatarMediaId;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("type")
    public int type;

    @SerializedName("uid")
    public long uid;

    @SerializedName("userProfileCode")
    public String userProfileCode;

    /**
     * Android looks up this public static CREATOR field by name when unparcelling, so removing or
     * renaming it breaks reading NamecardDo from a Parcel.
     */
    public static final Parcelable.Creator<NamecardDo> CREATOR = new Parcelable.Creator<NamecardDo>() {
        private static transient IpChange $ipChange;

        @Override // android.os.Parcelable.Creator
        public NamecardDo createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "37776")) {
                return (NamecardDo) ipChange.ipc$dispatch("37776", new Object[]{this, parcel});
            }
            return new NamecardDo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public NamecardDo[] newArray(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "37788")) {
                return (NamecardDo[]) ipChange.ipc$dispatch("37788", new Object[]{this, Integer.valueOf(i)});
            }
            return new NamecardDo[i];
        }
    };

    /**
     * Returns 0, meaning the parcel carries no file descriptors or other special objects.
     */
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37808")) {
            return ((Integer) ipChange.ipc$dispatch("37808", new Object[]{this})).intValue();
        }
        return 0;
    }

    /**
     * The write order differs from the field declaration order, with the long uid written before
     * the int type. The Parcel constructor must follow this sequence, or later values are read
     * from the wrong positions. The flags argument is ignored.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37813")) {
            ipChange.ipc$dispatch("37813", new Object[]{this, parcel, Integer.valueOf(i)});
            return;
        }
        parcel.writeString(this.avatarMediaId);
        parcel.writeString(this.name);
        parcel.writeLong(this.uid);
        parcel.writeInt(this.type);
        parcel.writeString(this.phone);
        parcel.writeString(this.userProfileCode);
    }

    /**
     * Leaves strings null and uid and type zero for direct or Gson-based filling.
     */
    public NamecardDo() {
    }

    /**
     * Reads values back in exactly the order writeToParcel writes them, so the third read is the
     * long uid and the fourth is the int type.
     */
    public NamecardDo(Parcel parcel) {
        this.avatarMediaId = parcel.readString();
        this.name = parcel.readString();
        this.uid = parcel.readLong();
        this.type = parcel.readInt();
        this.phone = parcel.readString();
        this.userProfileCode = parcel.readString();
    }
}
