/*
 * Carries the title, description and action text of a message body, filled by Gson from the JSON
 * keys title, desc and action, and also passed through an Android Parcel or Java serialization.
 * writeToParcel writes title, description and action in that order. The Parcel constructor,
 * reached through CREATOR, reads them back in the same order, so the two lists must change
 * together. While the static $ipChange hook is null, the Parcelable methods run their own bodies;
 * once it is set, they hand the call and its arguments to ipc$dispatch instead.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 领取支付宝红包消息content实体类
 */
public class AlipayRedPacketsMessageBodyDo implements Parcelable, Serializable {
    public static transient volatile IpChange $ipChange;
    public static final Creator<AlipayRedPacketsMessageBodyDo> CREATOR;

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? 0 : ((Number) ipChange.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue();
    }

    @SerializedName("action")
    public String action;

    @SerializedName("desc")
    public String description;

    @SerializedName("title")
    public String title;

    public AlipayRedPacketsMessageBodyDo() {
    }

    /**
     * Reads the three strings in the exact order writeToParcel wrote them; moving one line would,
     * for example, load the description into title.
     */
    public AlipayRedPacketsMessageBodyDo(Parcel parcel) {
        this.title = parcel.readString();
        this.description = parcel.readString();
        this.action = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            parcel.writeString(this.title);
            parcel.writeString(this.description);
            parcel.writeString(this.action);
            return;
        }
        ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, parcel, new Integer(flags)});
    }

    static {
        Creator creator = new Creator() {
            public static transient volatile IpChange $ipChange;

            @Override
            public final Object createFromParcel(Parcel parcel) {
                AlipayRedPacketsMessageBodyDo alipayRedPacketsMessageBodyDo = new AlipayRedPacketsMessageBodyDo(parcel);
                return alipayRedPacketsMessageBodyDo;
            }

            @Override
            public final Object[] newArray(int size) {
                return new AlipayRedPacketsMessageBodyDo[size];
            }
        };
        CREATOR = creator;
    }
}
