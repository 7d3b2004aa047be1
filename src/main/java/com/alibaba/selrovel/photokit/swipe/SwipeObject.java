/*
 * Parcelable record of a view's id, displayed size and on-screen center, filled in by SwipeUtils
 * and compared against another instance to animate between two places. Callers write the public
 * fields directly. Parceling writes and reads them in one fixed order.
 */
package com.alibaba.selrovel.photokit.swipe;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

public class SwipeObject implements Parcelable {

    /**
     * Used to pair a thumbnail's record with the record measured from the full view; records with
     * different ids are never animated between.
     */
    public long id;
    public int width;
    public int height;
    public float centerX;
    public float centerY;

    public SwipeObject() {
    }

    @Override
    public String toString() {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("id=").append(id)
                .append(", width=").append(width)
                .append(", height=").append(height)
                .append(", centerX=").append(centerX)
                .append(", centerY=").append(centerY);
        return sb.toString();
    }

    // -------------------- Parcelable --------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, or every later
        // field is misread.
        dest.writeLong(this.id);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeFloat(this.centerX);
        dest.writeFloat(this.centerY);
    }

    protected SwipeObject(Parcel in) {
        this.id = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.centerX = in.readFloat();
        this.centerY = in.readFloat();
    }

    /**
     * The Parcelable contract requires this static field; unparceling goes through the protected
     * Parcel constructor.
     */
    public static final Creator<SwipeObject> CREATOR = new Creator<SwipeObject>() {
        @Override
        public SwipeObject createFromParcel(Parcel source) {
            return new SwipeObject(source);
        }

        @Override
        public SwipeObject[] newArray(int size) {
            return new SwipeObject[size];
        }
    };
}
