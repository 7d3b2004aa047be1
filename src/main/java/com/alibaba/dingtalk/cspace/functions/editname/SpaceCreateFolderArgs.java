/*
 * Parcelable bundle of the space, parent path and auth flag that a folder-creation presenter
 * needs. Its fields are written and read in the same fixed order.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceCreateFolderArgs implements Parcelable {

    public String spaceId;
    public String parentPath;
    public String authFlag;

    public SpaceCreateFolderArgs() {

    }

    /**
     * Turns a null argument into an empty instance so the presenter can copy fields without
     * checking; the copied strings are then null.
     */
    public static SpaceCreateFolderArgs fix(SpaceCreateFolderArgs args) {
        return args == null ? new SpaceCreateFolderArgs() : args;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is space id, parent path, auth flag; the Parcel constructor must read them back in
     * this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceId);
        dest.writeString(parentPath);
        dest.writeString(authFlag);
    }

    public SpaceCreateFolderArgs(Parcel in) {
        spaceId = in.readString();
        parentPath = in.readString();
        authFlag = in.readString();
    }

    public static final Creator<SpaceCreateFolderArgs> CREATOR = new Creator<SpaceCreateFolderArgs>() {
        @Override
        public SpaceCreateFolderArgs createFromParcel(Parcel in) {
            return new SpaceCreateFolderArgs(in);
        }

        @Override
        public SpaceCreateFolderArgs[] newArray(int size) {
            return new SpaceCreateFolderArgs[size];
        }
    };

}
