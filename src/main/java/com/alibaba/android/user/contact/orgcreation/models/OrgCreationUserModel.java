/*
 * Wraps a UserIdentityObject with a boss flag for the organization creation screens, and can be
 * serialized or parceled. equals and hashCode look only at the identity object, not the flag. This
 * lets list and set lookups in the department models find the same person whatever their boss
 * state. The static helpers convert lists in both directions, skipping null entries and returning
 * null for null input.
 */
package com.alibaba.android.user.contact.orgcreation.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgCreationUserModel implements Serializable, Parcelable {

    private static final long serialVersionUID = 5316832339344336930L;

    /**
     * Defaults to false and is excluded from equals and hashCode.
     */
    private boolean mIsBoss = false;
    private UserIdentityObject mUserIdentityObject;

    public OrgCreationUserModel(UserIdentityObject userIdentityObject) {
        mUserIdentityObject = userIdentityObject;
    }

    /**
     * An empty input gives an empty list; null entries are skipped, so the result may be shorter,
     * and every new model starts as non-boss.
     */
    public static ArrayList<OrgCreationUserModel> fromUserIdentityObjectList(List<UserIdentityObject> userIdentityObjects) {
        if (userIdentityObjects == null) {
            return null;
        }

        ArrayList<OrgCreationUserModel> ret = new ArrayList<OrgCreationUserModel>();
        for (UserIdentityObject userIdentityObject : userIdentityObjects) {
            if (userIdentityObject == null) {
                continue;
            }

            OrgCreationUserModel orgCreationUserModel = new OrgCreationUserModel(userIdentityObject);
            ret.add(orgCreationUserModel);
        }

        return ret;
    }

    /**
     * The boss flag is lost in this direction; models that are null or have a null identity object
     * are skipped.
     */
    public static ArrayList<UserIdentityObject> toUserIdentityObjectList(List<OrgCreationUserModel> orgCreationUserModels) {
        if (orgCreationUserModels == null) {
            return null;
        }

        ArrayList<UserIdentityObject> ret = new ArrayList<UserIdentityObject>();
        for (OrgCreationUserModel orgCreationUserModel : orgCreationUserModels) {
            if (orgCreationUserModel == null || orgCreationUserModel.getUserIdentityObject() == null) {
                continue;
            }

            ret.add(orgCreationUserModel.getUserIdentityObject());
        }

        return ret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        OrgCreationUserModel temp = (OrgCreationUserModel) o;

        if (mUserIdentityObject == null) {
            return temp.mUserIdentityObject == null;
        }

        return mUserIdentityObject.equals(temp.mUserIdentityObject);
    }

    public UserIdentityObject getUserIdentityObject() {
        return mUserIdentityObject;
    }

    @Override
    public int hashCode() {
        // A null identity object gives 17, otherwise 17 * 31 plus its hash, so equal models hash
        // alike as long as UserIdentityObject keeps its own equals/hashCode contract.
        int hash = 17;

        if (mUserIdentityObject != null) {
            hash = hash * 31 + mUserIdentityObject.hashCode();
        }

        return hash;
    }

    public boolean isBoss() {
        return mIsBoss;
    }

    /**
     * The flag does not take part in hashing, so it can change while the model sits in a
     * hash-based collection.
     */
    public void setIsBoss(boolean isBoss) {
        mIsBoss = isBoss;
    }

    /**
     * Replacing the identity object changes equals and hashCode, so a model already stored in a
     * hash set may no longer be found.
     */
    public void setUserIdentityObject(UserIdentityObject userIdentityObject) {
        mUserIdentityObject = userIdentityObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a one-element array; the Parcel constructor must read the fields
        // back in this same order.
        dest.writeBooleanArray(new boolean[]{mIsBoss});
        dest.writeParcelable(mUserIdentityObject, flags);
    }

    public OrgCreationUserModel(Parcel in) {
        // The array length must match the single element written by writeToParcel.
        boolean[] bools = new boolean[1];
        in.readBooleanArray(bools);
        mIsBoss = bools[0];

        // UserIdentityObject's class loader is used to resolve the nested parcelable.
        mUserIdentityObject = in.readParcelable(UserIdentityObject.class.getClassLoader());
    }

    public static final Creator<OrgCreationUserModel> CREATOR = new Creator<OrgCreationUserModel>() {
        @Override
        public OrgCreationUserModel createFromParcel(Parcel source) {
            return new OrgCreationUserModel(source);
        }

        @Override
        public OrgCreationUserModel[] newArray(int size) {
            return new OrgCreationUserModel[size];
        }
    };
}
