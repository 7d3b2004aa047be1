/*
 * Stand-in for com.huawei.hihealthkit.context.OutOfBandData (Huawei HiHealth kit, a vendor health
 * host): identifies the app on whose behalf a kit call is made; it travels with every call to the
 * Huawei Health service.
 */
package com.huawei.hihealthkit.context;

import android.os.Parcel;
import android.os.Parcelable;

public class OutOfBandData implements Parcelable {
    private final String packageName;
    private final int uid;

    public OutOfBandData(String packageName, int uid) {
        this.packageName = packageName;
        this.uid = uid;
    }

    protected OutOfBandData(Parcel in) {
        packageName = in.readString();
        uid = in.readInt();
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(uid);
    }

    public static final Creator<OutOfBandData> CREATOR = new Creator<OutOfBandData>() {
        @Override
        public OutOfBandData createFromParcel(Parcel in) {
            return new OutOfBandData(in);
        }

        @Override
        public OutOfBandData[] newArray(int size) {
            return new OutOfBandData[size];
        }
    };
}
