/*
 * Push payload whose only state is its type code. The public constructor sets it to the
 * send-status code, and the Parcel form writes and reads it as one string.
 */
package com.alibaba.alimei.sdk.push.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SendStatusData extends PushData {
    
    public SendStatusData() {
        setType(PushData.TYPE_SENDSTATUS_INCREMENT);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getType());
    }

    public static Parcelable.Creator<SendStatusData> CREATOR = new Parcelable.Creator<SendStatusData>() {
        public SendStatusData createFromParcel(Parcel in) {
            return new SendStatusData(in);
        }

        public SendStatusData[] newArray(int size) {
            return new SendStatusData[size];
        }
    };

    private SendStatusData(Parcel in) {
        setType(in.readString());
    }
}
