/*
 * Data holder for an item with int fields, media ids, a feedback URL and flags, sent between
 * Android components as a Parcelable. A Parcel carries no field names, so writeToParcel and the
 * Parcel constructor must handle the same fields in the same order with matching types. CREATOR is
 * the factory Android calls to rebuild instances and arrays from a Parcel.
 */
package com.alibaba.android.user.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LabItem implements Parcelable {
    private static transient IpChange $ipChange;
    public int type;
    public int title;
    public int summary;
    public int content;
    public int thumbIcon;
    public String thumbMediaId;
    public int icon;
    public String mediaId;
    public String feedbackUrl;
    public boolean enable;
    public int labStatus;
    public int labSuccessTip;

    public LabItem(int type) {
        this.type = type;
    }

    public LabItem() {
    }

    /**
     * Android requires a public static final field named CREATOR to unparcel this type.
     */
    public static final Creator<LabItem> CREATOR = new Creator<LabItem>() {
        // This anonymous class has its own handler field, checked the same way as the outer one.
        private static transient IpChange $ipChange;

        @Override
        public LabItem createFromParcel(Parcel in) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "77869")) {
                return (LabItem) change.ipc$dispatch("77869", new Object[]{this, in});
            } else {
                return new LabItem(in);
            }
        }

        @Override
        public LabItem[] newArray(int size) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "77871")) {
                return (LabItem[]) change.ipc$dispatch("77871", new Object[]{this, size});
            } else {
                // Returns an array of the requested size with all slots null.
                return new LabItem[size];
            }
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go into the
     * same position in both methods.
     */
    protected LabItem(Parcel in) {
        type = in.readInt();
        title = in.readInt();
        summary = in.readInt();
        content = in.readInt();
        thumbIcon = in.readInt();
        thumbMediaId = in.readString();
        icon = in.readInt();
        mediaId = in.readString();
        feedbackUrl = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        enable = in.readByte() != 0;
        labStatus = in.readInt();
        labSuccessTip = in.readInt();
    }

    @Override
    public int describeContents() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77873")) {
            return (Integer) change.ipc$dispatch("77873", new Object[]{this});
        }
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77874")) {
            change.ipc$dispatch("77874", new Object[]{this, dest, flags});
            return;
        }
        dest.writeInt(type);
        dest.writeInt(title);
        dest.writeInt(summary);
        dest.writeInt(content);
        dest.writeInt(thumbIcon);
        dest.writeString(thumbMediaId);
        dest.writeInt(icon);
        dest.writeString(mediaId);
        dest.writeString(feedbackUrl);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeInt(labStatus);
        dest.writeInt(labSuccessTip);
    }
}
