/*
 * Mail summary record that moves between Android components as a Parcelable and maps to JSON
 * through Gson's SerializedName keys, such as tl for the title and tp for the type. A Parcel
 * stores values by position, not by name. writeToParcel and the Parcel constructor must therefore
 * handle all fourteen fields in the same order with matching read and write types. CREATOR
 * rebuilds instances through that constructor and makes typed arrays for the framework.
 */
package com.alibaba.android.dingtalkbase.models.dos.mail;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MailDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;

    @SerializedName("author")
    public String mailAuthor;

    @SerializedName("content")
    public String mailContent;

    @SerializedName("date")
    public long mailDate;

    @SerializedName("id")
    public String mailId;

    @SerializedName("tl")
    public String mailTitle;

    @SerializedName("tp")
    public int mailType;

    @SerializedName("file_count")
    public int mailFileCount;

    @SerializedName("address")
    public String mailAddress;

    @SerializedName("msg_tip")
    public String msgTip;

    @SerializedName("mail_message_id")
    public String mailMessageID;

    @SerializedName("mail_receiver_email")
    public String mailReceiverEmail;

    @SerializedName("msg_sender_address")
    public String msgSenderAddress;

    @SerializedName("mail_local_id")
    public long mailLocalId;

    @SerializedName("mail_local_uuid")
    public String mailLocalUUID;

    /**
     * The Parcelable contract requires a public static field named CREATOR. Without it, reading a
     * MailDo back from a Parcel fails at runtime.
     */
    public static final Parcelable.Creator<MailDo> CREATOR = new Parcelable.Creator<MailDo>() {
        // The creator has its own handler field, so its two methods dispatch separately from
        // MailDo's methods.
        private static transient IpChange $ipChange;

        @Override // android.os.Parcelable.Creator
        public MailDo createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "37710")) {
                return (MailDo) ipChange.ipc$dispatch("37710", new Object[]{this, parcel});
            }
            return new MailDo(parcel);
        }

        // Returns an array of i null slots for the framework to fill.
        @Override // android.os.Parcelable.Creator
        public MailDo[] newArray(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "37726")) {
                return (MailDo[]) ipChange.ipc$dispatch("37726", new Object[]{this, Integer.valueOf(i)});
            }
            return new MailDo[i];
        }
    };

    /**
     * A result of 0 reports that the parcel holds no special objects such as file descriptors.
     */
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37748")) {
            return ((Integer) ipChange.ipc$dispatch("37748", new Object[]{this})).intValue();
        }
        return 0;
    }

    /**
     * Writes in the order id, title, content, file count, author, date, type, address, tip,
     * message id, receiver email, sender address, local id and local UUID. Reordering or adding a
     * field here without the same change in the Parcel constructor shifts every later read. The
     * flags argument i is not used.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37757")) {
            ipChange.ipc$dispatch("37757", new Object[]{this, parcel, Integer.valueOf(i)});
            return;
        }
        // writeString accepts null, and readString returns it as null, so unset strings survive
        // the round trip.
        parcel.writeString(this.mailId);
        parcel.writeString(this.mailTitle);
        parcel.writeString(this.mailContent);
        parcel.writeInt(this.mailFileCount);
        parcel.writeString(this.mailAuthor);
        parcel.writeLong(this.mailDate);
        parcel.writeInt(this.mailType);
        parcel.writeString(this.mailAddress);
        parcel.writeString(this.msgTip);
        parcel.writeString(this.mailMessageID);
        parcel.writeString(this.mailReceiverEmail);
        parcel.writeString(this.msgSenderAddress);
        parcel.writeLong(this.mailLocalId);
        parcel.writeString(this.mailLocalUUID);
    }

    /**
     * Leaves every string null and every number zero until fields are assigned directly or by
     * Gson.
     */
    public MailDo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. For example, the fourth value is the int
     * file count, and the sixth is the long date.
     */
    public MailDo(Parcel parcel) {
        this.mailId = parcel.readString();
        this.mailTitle = parcel.readString();
        this.mailContent = parcel.readString();
        this.mailFileCount = parcel.readInt();
        this.mailAuthor = parcel.readString();
        this.mailDate = parcel.readLong();
        this.mailType = parcel.readInt();
        this.mailAddress = parcel.readString();
        this.msgTip = parcel.readString();
        this.mailMessageID = parcel.readString();
        this.mailReceiverEmail = parcel.readString();
        this.msgSenderAddress = parcel.readString();
        this.mailLocalId = parcel.readLong();
        this.mailLocalUUID = parcel.readString();
    }
}
