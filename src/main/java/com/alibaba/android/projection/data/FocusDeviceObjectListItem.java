/*
 * Carries one picker row across a Parcel: writeToParcel writes the device and then the recent flag
 * as an int, and the Parcel constructor reads them back in that same order, so the two must be
 * changed together.
 */
package com.alibaba.android.projection.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the projection device picker (/page/projection_devices): a device, and whether the
 * row comes from the recent devices.
 */
public class FocusDeviceObjectListItem implements Parcelable {
    public FocusDeviceObject device;
    public boolean recent;

    public FocusDeviceObjectListItem(FocusDeviceObject device, boolean recent) {
        this.device = device;
        this.recent = recent;
    }

    protected FocusDeviceObjectListItem(Parcel in) {
        // The FocusDeviceObject class loader lets the nested parcelable be rebuilt; a device
        // written as null is read back as null.
        device = in.readParcelable(FocusDeviceObject.class.getClassLoader());
        // Any non-zero int reads as true, and writeToParcel writes only 1 or 0.
        recent = in.readInt() != 0;
    }

    public static final Creator<FocusDeviceObjectListItem> CREATOR = new Creator<FocusDeviceObjectListItem>() {
        @Override
        public FocusDeviceObjectListItem createFromParcel(Parcel in) {
            return new FocusDeviceObjectListItem(in);
        }

        @Override
        public FocusDeviceObjectListItem[] newArray(int size) {
            return new FocusDeviceObjectListItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(recent ? 1 : 0);
    }
}
