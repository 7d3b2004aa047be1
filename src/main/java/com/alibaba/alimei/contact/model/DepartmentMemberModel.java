/*
 * A department member's name, email and nick name, sent through a Parcel as three strings. The
 * Parcel constructor reads them back in the same order that writeToParcel writes them, so the two
 * must change together.
 */
package com.alibaba.alimei.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

public class DepartmentMemberModel extends AbsBaseModel {

    public String name;

    public String email;

    public String nickName;

    /**
     * The public no-arg constructor leaves all three fields null until the caller assigns them.
     */
    public DepartmentMemberModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(nickName);
    }

    public static final Parcelable.Creator<DepartmentMemberModel> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new DepartmentMemberModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DepartmentMemberModel[size];
        }
    };

    private DepartmentMemberModel(Parcel in) {
        name = in.readString();
        email = in.readString();
        nickName = in.readString();
    }

}
