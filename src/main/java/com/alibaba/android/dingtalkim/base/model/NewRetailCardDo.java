/*
 * Holds the thirteen string fields of a card message body, filled by Gson from the JSON key in
 * each @SerializedName, and also passed through a Parcel or Java serialization. writeToParcel
 * writes the fields in one fixed order, from bizId to fromTextColor. The Parcel constructor,
 * reached through CREATOR and NewRetailCardCreator, reads them back in the same order, so a field
 * added to one side but not the other shifts every later value. describeContents and writeToParcel
 * first check the static $ipChange hook and forward to ipc$dispatch when it is set.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 新零售建群卡片消息正文实体类
 */
public class NewRetailCardDo implements Parcelable, Serializable {

    public static transient volatile IpChange $ipChange;

    /**
     * Fixed serialVersionUID that Java serialization compares on read; changing it makes earlier
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 729763068704196988L;
    public static final Creator<NewRetailCardDo> CREATOR = new NewRetailCardCreator();
    @SerializedName("bgIcon")
    public String bgIcon;
    @SerializedName("bizId")
    public String bizId;
    @SerializedName("desc")
    public String desc;
    @SerializedName("extendBizType")
    public String extendBizType;
    @SerializedName("from")
    public String from;
    @SerializedName("fromIcon")
    public String fromIcon;
    @SerializedName("fromTextColor")
    public String fromTextColor;
    @SerializedName("msgSummary4B")
    public String msgSummary4B;
    @SerializedName("msgSummary4C")
    public String msgSummary4C;
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("receiverActionUrl")
    public String receiverActionUrl;
    @SerializedName("senderActionUrl")
    public String senderActionUrl;
    @SerializedName("title")
    public String title;

    public NewRetailCardDo() {
    }

    /**
     * Order here is bizId, from, fromIcon, picUrl, title, desc, receiverActionUrl,
     * senderActionUrl, bgIcon, msgSummary4C, msgSummary4B, extendBizType, fromTextColor, matching
     * writeToParcel line for line; msgSummary4C comes before msgSummary4B.
     */
    public NewRetailCardDo(Parcel parcel) {
        this.bizId = parcel.readString();
        this.from = parcel.readString();
        this.fromIcon = parcel.readString();
        this.picUrl = parcel.readString();
        this.title = parcel.readString();
        this.desc = parcel.readString();
        this.receiverActionUrl = parcel.readString();
        this.senderActionUrl = parcel.readString();
        this.bgIcon = parcel.readString();
        this.msgSummary4C = parcel.readString();
        this.msgSummary4B = parcel.readString();
        this.extendBizType = parcel.readString();
        this.fromTextColor = parcel.readString();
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
            parcel.writeString(this.bizId);
            parcel.writeString(this.from);
            parcel.writeString(this.fromIcon);
            parcel.writeString(this.picUrl);
            parcel.writeString(this.title);
            parcel.writeString(this.desc);
            parcel.writeString(this.receiverActionUrl);
            parcel.writeString(this.senderActionUrl);
            parcel.writeString(this.bgIcon);
            parcel.writeString(this.msgSummary4C);
            parcel.writeString(this.msgSummary4B);
            parcel.writeString(this.extendBizType);
            parcel.writeString(this.fromTextColor);
            return;
        }
        ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, parcel, new Integer(flags)});
    }

    /**
     * Named creator behind CREATOR: createFromParcel delegates to the Parcel constructor and
     * newArray returns a null-filled array of the given size.
     */
    static class NewRetailCardCreator implements Creator<NewRetailCardDo> {
        public static transient volatile IpChange $ipChange;

        NewRetailCardCreator() {
        }

        @Override
        public final NewRetailCardDo createFromParcel(Parcel parcel) {
            return new NewRetailCardDo(parcel);
        }

        @Override
        public final NewRetailCardDo[] newArray(int size) {
            return new NewRetailCardDo[size];
        }
    }
}
