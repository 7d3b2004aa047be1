/*
 * A department with its server id, name and parent department, sent through a Parcel as two
 * strings followed by the parent.
 */
package com.alibaba.alimei.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

public class DepartmentModel extends AbsBaseModel {

    public String serverId;

    public String name;

    public DepartmentModel parent;

    public DepartmentModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(name);
        // Because parent is itself a DepartmentModel, writing it recurses up the chain of
        // ancestors. Each ancestor is written in full, and the constructor rebuilds each one from
        // the same position.
        dest.writeParcelable(parent, flags);
    }

    public static final Parcelable.Creator<DepartmentModel> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new DepartmentModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DepartmentModel[size];
        }
    };

    private DepartmentModel(Parcel in) {
        serverId = in.readString();
        name = in.readString();
        parent = in.readParcelable(DepartmentModel.class.getClassLoader());
    }
}
