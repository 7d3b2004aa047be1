/*
 * Stores a boolean in a Parcel as one byte, 1 for true and 0 for false; a null parcel reads as
 * false and is never written to.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.os.Parcel;

public class ParcelUtils {

    public static boolean readBoolean(Parcel in) {
        return in != null && in.readByte() == 1;
    }

    public static void writeBoolean(Parcel out, boolean val) {
        if (out == null) {
            return;
        }
        out.writeByte((byte) (val ? 1 : 0));
    }
}
