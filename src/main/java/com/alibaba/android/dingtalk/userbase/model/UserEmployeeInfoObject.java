/*
 * Bundles a user profile with a base employee record so both can travel together, either from the
 * UserEmployeeInfoModel type or through an Android Parcel. fromIDLModel hands each half to that
 * type's own converter. Parcel transport writes both halves as nested Parcelables in a fixed
 * order, profile first, and the Parcel constructor reads them back in that order. Because the
 * class also implements Serializable, both referenced objects must be serializable for Java
 * serialization of an instance to succeed.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserEmployeeInfoObject implements Parcelable, Serializable {
    private static transient IpChange $ipChange;
    @Expose
    public UserProfileObject userProfileObject;

    @Expose
    public OrgEmployeeBaseObject employeeBaseObject;

    public UserEmployeeInfoObject() {
    }

    /**
     * 将idl model 转换为Object
     * @param model IDL model 对象
     * @return UserEmployeeInfoObject对象，model为null时返回null
     */
    public static UserEmployeeInfoObject fromIDLModel(UserEmployeeInfoModel model) {
        if (AndroidInstantRuntime.support($ipChange, "35102")) {
            return (UserEmployeeInfoObject) $ipChange.ipc$dispatch("35102", new Object[]{model});
        }

        if(model == null){
            return null;
        }

        UserEmployeeInfoObject object = new UserEmployeeInfoObject();

        // Neither sub-model is null-checked here, so each delegated converter decides what a
        // missing sub-model becomes.
        object.userProfileObject = UserProfileObject.fromIDLModel(model.userProfileModel);
        object.employeeBaseObject = OrgEmployeeBaseObject.fromIDLModel(model.employeeBaseModel);
        return object;
    }

    /**
     * Returning 0 means no special contents such as file descriptors are declared.
     */
    @Override
    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "35094")) {
            return ((Integer) $ipChange.ipc$dispatch("35094", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is passed on to each nested write. The two writes must stay in the order in which
        // the Parcel constructor reads them.
        if (!AndroidInstantRuntime.support($ipChange, "35141")) {
            dest.writeParcelable(this.userProfileObject, flags);
            dest.writeParcelable(this.employeeBaseObject, flags);
        } else {
            $ipChange.ipc$dispatch("35141", new Object[]{this, dest, Integer.valueOf(flags)});
        }
    }

    /**
     * Passing each type's own class loader lets readParcelable locate the right nested class when
     * it rebuilds that half. Reading the two halves in the wrong order would fail the casts or
     * swap them.
     */
    protected UserEmployeeInfoObject(Parcel in) {
        this.userProfileObject = (UserProfileObject) in.readParcelable(
                UserProfileObject.class.getClassLoader());
        this.employeeBaseObject = (OrgEmployeeBaseObject) in.readParcelable(
                OrgEmployeeBaseObject.class.getClassLoader());
    }

    /**
     * Required by Parcelable. Android uses it to rebuild instances and arrays from a Parcel, and
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<UserEmployeeInfoObject> CREATOR = new Creator<UserEmployeeInfoObject>() {
        private static transient IpChange $ipChange;

        public UserEmployeeInfoObject createFromParcel(
                Parcel source) {
            if (!AndroidInstantRuntime.support($ipChange, "35054")) {
                return new UserEmployeeInfoObject(source);
            }
            return (UserEmployeeInfoObject) $ipChange.ipc$dispatch("35054", new Object[]{this, source});
        }

        // Returns an array of the requested size with every slot null.
        public UserEmployeeInfoObject[] newArray(int size) {
            if (!AndroidInstantRuntime.support($ipChange, "35059")) {
                return new UserEmployeeInfoObject[size];
            }
            return (UserEmployeeInfoObject[]) $ipChange.ipc$dispatch("35059", new Object[]{this, Integer.valueOf(size)});
        }
    };
}
