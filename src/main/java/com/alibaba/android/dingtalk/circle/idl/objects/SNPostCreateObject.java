package com.alibaba.android.dingtalk.circle.idl.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * What is sent to create a post; uuid makes a retried send create one post only. It travels to
 * the upload service in an intent, as a parcel of its serialized form.
 */
public class SNPostCreateObject implements Serializable, Parcelable {

    public static final Creator<SNPostCreateObject> CREATOR = new Creator<SNPostCreateObject>() {
        @Override
        public SNPostCreateObject createFromParcel(Parcel in) {
            return (SNPostCreateObject) in.readSerializable();
        }

        @Override
        public SNPostCreateObject[] newArray(int size) {
            return new SNPostCreateObject[size];
        }
    };

    private static final long serialVersionUID = 64762897809215966L;

    public String uuid;

    public SNContentObject content;

    public SNGeoContentObject geoInfo;

    public SNScopeObject scope;

    public List<SNUserObject> mentionedUsers;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
