package com.alibaba.alimei.sdk.push.data;

import android.os.Parcel;

/**
 * Payload of a VoIP call push (type 900): the call uuid, the caller and whether it is a video
 * call. The short field names are the keys the push carries.
 */
public class VoipData extends PushData {

    private String u;
    private String c;
    private boolean v;

    public VoipData() {
        super();
    }

    private VoipData(Parcel in) {
        super();
        setType(in.readString());
        u = in.readString();
        c = in.readString();
        v = in.readInt() != 0;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public boolean getV() {
        return v;
    }

    public void setV(boolean v) {
        this.v = v;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getType());
        parcel.writeString(u);
        parcel.writeString(c);
        parcel.writeInt(v ? 1 : 0);
    }

    public static final Creator<VoipData> CREATOR = new Creator<VoipData>() {
        public VoipData createFromParcel(Parcel in) {
            return new VoipData(in);
        }

        public VoipData[] newArray(int size) {
            return new VoipData[size];
        }
    };
}
