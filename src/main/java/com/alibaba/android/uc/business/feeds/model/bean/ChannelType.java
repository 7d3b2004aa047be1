/*
 * Channel kinds, each with an int code, an editable flag and a string name. They pass through
 * Parcels by writing all three fields and restoring the matching constant by its code.
 */
package com.alibaba.android.uc.business.feeds.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar6;

public enum ChannelType implements Parcelable {
    NEWS(0, true, "news"),
    VIDEO(1, false, "video"),
    BAILING(2, false, "lark"),
    RADIO(3, false, "radio"),
    PLAYLIST(4, false, "playlist"),
    SINGLE_CHANNEL(9, false, "single_channel");

    /**
     * Reads fields back in writeToParcel's order, but only the int code picks the constant. For
     * example, 9 gives SINGLE_CHANNEL, and an unknown code such as 5 gives null.
     */
    public static final Creator<ChannelType> CREATOR = new Creator<ChannelType>() {
        @Override
        public final ChannelType createFromParcel(Parcel parcel) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            int type = parcel.readInt();
            // The flag and name are read only to consume them, which keeps the Parcel position in
            // step with what writeToParcel wrote.
            parcel.readByte();
            parcel.readString();
            for (ChannelType channelType : ChannelType.values()) {
                if (channelType.type == type) {
                    return channelType;
                }
            }
            return null;
        }

        @Override
        public final ChannelType[] newArray(int size) {
            return new ChannelType[size];
        }
    };

    public int type;
    public boolean channelEditable;
    public String name;

    ChannelType(int type, boolean channelEditable, String name) {
        this.type = type;
        this.channelEditable = channelEditable;
        this.name = name;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.type);
        parcel.writeByte((byte) (this.channelEditable ? 1 : 0));
        parcel.writeString(this.name);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
