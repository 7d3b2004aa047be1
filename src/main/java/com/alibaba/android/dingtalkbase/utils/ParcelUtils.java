/*
 * Converts a Parcelable to bytes and back through a temporary Parcel that is recycled at the end
 * of each call.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    private ParcelUtils() {}

    /**
     * 序列化
     *
     * @param object 需要序列化的对象
     * @return 序列化后的二进制数组
     */
    public static byte[] marshall(Parcelable object) {
        if (object == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);

        byte[] bytes = parcel.marshall();

        parcel.recycle();
        return bytes;
    }

    /**
     * 反序列化
     *
     * @param bytes   待反序列的字节数组
     * @param creator CREATOR
     * @return 对象
     */
    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        if (bytes == null || creator == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // After unmarshall the position sits at the end of the data, so it is reset to 0 before
        // the creator reads the fields back.
        parcel.setDataPosition(0);

        T object = creator.createFromParcel(parcel);

        parcel.recycle();
        return object;
    }
}
