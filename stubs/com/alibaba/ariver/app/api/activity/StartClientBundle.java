/*
 * Stand-in for com.alibaba.ariver.app.api.activity.StartClientBundle (Ariver mini-app container,
 * the maker's SDK; a host, not served): the start parameters the engine hands its container screen
 * in the intent ("ariverStartBundle").
 */
package com.alibaba.ariver.app.api.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class StartClientBundle implements Parcelable {

    public String appId;
    public Bundle startParams;
    public Bundle sceneParams;

    public StartClientBundle() {
    }

    protected StartClientBundle(Parcel in) {
        appId = in.readString();
        startParams = in.readBundle(getClass().getClassLoader());
        sceneParams = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeBundle(startParams);
        dest.writeBundle(sceneParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartClientBundle> CREATOR = new Creator<StartClientBundle>() {
        @Override
        public StartClientBundle createFromParcel(Parcel in) {
            return new StartClientBundle(in);
        }

        @Override
        public StartClientBundle[] newArray(int size) {
            return new StartClientBundle[size];
        }
    };
}
