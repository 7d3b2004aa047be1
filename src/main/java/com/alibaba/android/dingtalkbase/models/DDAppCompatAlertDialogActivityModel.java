/*
 * Carries the settings of an alert dialog as a Parcelable so they can be written to and rebuilt
 * from a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order: cancelable, translucent, message, type, broadcastId.
 */
package com.alibaba.android.dingtalkbase.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DDAppCompatAlertDialogActivityModel implements Parcelable {

    /**
     * Dialog是否支持取消。
     */
    public Boolean cancelable = false;

    /**
     * Dialog是否透明。
     */
    public Boolean translucent = false;

    /**
     * Dialog展示的文案内容。
     */
    public String message = "";

    /**
     * Dialog类型。
     */
    public Integer type = 0;

    /**
     * Dialog广播标识。
     */
    public Integer broadcastId = -1;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Boolean is written as one byte: 0 for null, 1 for true, 2 for false.
        dest.writeByte(cancelable == null ? (byte) 0 : (byte) (cancelable ? 1 : 2));
        dest.writeByte(translucent == null ? (byte) 0 : (byte) (translucent ? 1 : 2));
        dest.writeString(this.message);
        // A presence byte precedes each Integer, so null survives the round trip; for example type
        // 3 is written as byte 1 then int 3.
        if (type == null) {dest.writeByte((byte) 0);} else {dest.writeByte((byte) 1);dest.writeInt(type);}
        if (broadcastId == null) {dest.writeByte((byte) 0);} else {dest.writeByte((byte) 1);dest.writeInt(broadcastId);}
    }

    public DDAppCompatAlertDialogActivityModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DDAppCompatAlertDialogActivityModel> CREATOR = new Creator<DDAppCompatAlertDialogActivityModel>() {
        @Override
        public DDAppCompatAlertDialogActivityModel createFromParcel(Parcel source) {
            return new DDAppCompatAlertDialogActivityModel(source);
        }

        @Override
        public DDAppCompatAlertDialogActivityModel[] newArray(int size) {
            return new DDAppCompatAlertDialogActivityModel[size];
        }
    };

    protected DDAppCompatAlertDialogActivityModel(Parcel in) {
        byte temp;
        // Any nonzero byte other than 1 reads back as false.
        temp = in.readByte();this.cancelable = temp == 0 ? null : temp == 1;
        temp = in.readByte();this.translucent = temp == 0 ? null : temp == 1;
        // readString returns null when null was written, so message can be null here despite its
        // empty default.
        this.message = in.readString();
        if (in.readByte() == 0) {type = null;} else {type = in.readInt();}
        if (in.readByte() == 0) {broadcastId = null;} else {broadcastId = in.readInt();}
    }
}
