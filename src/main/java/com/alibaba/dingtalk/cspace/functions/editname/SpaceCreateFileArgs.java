/*
 * Parcelable bundle of the location and type data for creating a file, passed between screens to
 * pick and set up the edit-name flow. Fields are public and written and read in one fixed order by
 * writeToParcel and the Parcel constructor.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceCreateFileArgs implements Parcelable {

    public String fileTypeId;
    public String spaceId;
    public int spaceType;
    public String parentId;
    public String parentPath;
    public long orgId;
    public String convId;
    public SpaceCreateFileArgs() {

    }

    /**
     * Lets callers read fields without a null check: a null argument becomes an empty instance
     * whose strings are null and whose numbers are zero.
     */
    public static SpaceCreateFileArgs fix(SpaceCreateFileArgs args) {
        return args == null ? new SpaceCreateFileArgs() : args;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (type id, space id, space type, parent id, parent path, org id, conv id)
     * must match the Parcel constructor's read order exactly, or fields shift and read as the
     * wrong types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileTypeId);
        dest.writeString(spaceId);
        dest.writeInt(spaceType);
        dest.writeString(parentId);
        dest.writeString(parentPath);
        dest.writeLong(orgId);
        dest.writeString(convId);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; adding a field means updating
     * both methods at the same position.
     */
    public SpaceCreateFileArgs(Parcel in) {
        fileTypeId = in.readString();
        spaceId = in.readString();
        spaceType = in.readInt();
        parentId = in.readString();
        parentPath = in.readString();
        orgId = in.readLong();
        convId = in.readString();
    }

    public static final Creator<SpaceCreateFileArgs> CREATOR = new Creator<SpaceCreateFileArgs>() {
        @Override
        public SpaceCreateFileArgs createFromParcel(Parcel in) {
            return new SpaceCreateFileArgs(in);
        }

        @Override
        public SpaceCreateFileArgs[] newArray(int size) {
            return new SpaceCreateFileArgs[size];
        }
    };

}
