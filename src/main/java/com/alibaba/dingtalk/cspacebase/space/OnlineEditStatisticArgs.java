/*
 * Packages the space, file and conversation ids plus a SpaceDo for online-edit statistics into a
 * Parcelable. fix only turns null into an empty instance and fills in no defaults.
 */
package com.alibaba.dingtalk.cspacebase.space;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;

public class OnlineEditStatisticArgs implements Parcelable {

    public String spaceId;

    public String fileId;

    public String convId;

    public SpaceDo spaceDo;

    public OnlineEditStatisticArgs() { }

    public static OnlineEditStatisticArgs fix(OnlineEditStatisticArgs args) {
        if (args == null) {
            args = new OnlineEditStatisticArgs();
        }
        return args;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceId);
        dest.writeString(fileId);
        dest.writeString(convId);
        // The nested SpaceDo is written as a Parcelable and read back with SpaceDo's class loader.
        // The three strings must come before it on both sides for the read to line up.
        dest.writeParcelable(spaceDo, flags);
    }

    public static final Parcelable.Creator<OnlineEditStatisticArgs> CREATOR
            = new Parcelable.Creator<OnlineEditStatisticArgs>() {
        @Override
        public OnlineEditStatisticArgs createFromParcel(Parcel in) {
            return new OnlineEditStatisticArgs(in);
        }

        @Override
        public OnlineEditStatisticArgs[] newArray(int size) {
            return new OnlineEditStatisticArgs[size];
        }
    };

    public OnlineEditStatisticArgs(Parcel source) {
        this.spaceId = source.readString();
        this.fileId = source.readString();
        this.convId = source.readString();
        this.spaceDo = source.readParcelable(SpaceDo.class.getClassLoader());
    }

}
