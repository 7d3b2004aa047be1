package com.alibaba.android.dingtalkbase.models.dos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a floating dialog's text, icon and an optional message object.
 */
public class FloatDialogDo implements Parcelable {
    public FloatDialogDo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Read order in the Parcel constructor must match this write order exactly.
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeInt(iconResId);
        try {
            // If writing fails, the exception is printed and rethrown so that no partially
            // written parcel is delivered.
            parcel.writeValue(clazz);
            parcel.writeValue(sendMsgObject);
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public FloatDialogDo(Parcel parcel) {
        title = parcel.readString();
        description = parcel.readString();
        iconResId = parcel.readInt();
        // The class is read with this class's loader, and sendMsgObject is then read with clazz's
        // loader. When clazz is null, sendMsgObject is read with this class's loader.
        clazz = (Class) parcel.readValue(getClass().getClassLoader());
        if(clazz != null) {
            sendMsgObject = (Parcelable) parcel.readValue(clazz.getClassLoader());
        } else {
            sendMsgObject = (Parcelable) parcel.readValue(getClass().getClassLoader());
        }
    }

    public static final Creator<FloatDialogDo> CREATOR = new Creator<FloatDialogDo>() {
        @Override
        public FloatDialogDo createFromParcel(Parcel parcel) {
            return new FloatDialogDo(parcel);
        }

        @Override
        public FloatDialogDo[] newArray(int i) {
            return new FloatDialogDo[i];
        }
    };

    public String title;
    public String description;
    public int iconResId;
    public Class clazz;
    public Parcelable sendMsgObject;
}
