/*
 * Bundles a dentry with its space and extension data so the three can travel together through a
 * Parcel, and answers whether the user is an admin for that dentry. checkAdmin uses the dentry's
 * own auth flag when the space has ACL enabled and otherwise asks the space. Instances come only
 * from create() or from a Parcel.
 */
package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;

public class CsDentry implements Parcelable {
    public static final Creator<CsDentry> CREATOR = new Creator<CsDentry>() {
        @Override
        public CsDentry createFromParcel(Parcel in) {
            return new CsDentry(in);
        }

        @Override
        public CsDentry[] newArray(int size) {
            return new CsDentry[size];
        }
    };
    private DentryExtModel dentryExtModel;
    private DentryModel dentryModel;
    private CsSpace space;

    public static CsDentry create() {
        return new CsDentry();
    }

    /**
     * Returns defaultValue when no space is set, or when ACL is enabled but no dentry model is
     * set.
     */
    public boolean checkAdmin(boolean defaultValue) {
        CsSpace localSpace = getSpace();
        if (localSpace == null) {
            return defaultValue;
        }
        if (localSpace.isAclEnabled()) {
            DentryModel entry = getDentryModel();
            if (entry == null) {
                return defaultValue;
            }
            return SpaceAclUtil.getInstance().isAclAdmin(entry.getAuthFlag());
        }
        return localSpace.checkAdmin(defaultValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DentryExtModel getDentryExtModel() {
        return this.dentryExtModel;
    }

    public DentryModel getDentryModel() {
        return this.dentryModel;
    }

    public CsSpace getSpace() {
        return this.space;
    }

    public void setDentryExtModel(DentryExtModel dentryExtModel) {
        this.dentryExtModel = dentryExtModel;
    }

    public void setDentryModel(DentryModel dentryModel) {
        this.dentryModel = dentryModel;
    }

    public void setSpace(CsSpace space) {
        this.space = space;
    }

    /**
     * Writes the space, then the dentry model, then the extension model. The Parcel constructor
     * reads them in the same order, so the two must change together. Null fields are written as
     * null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.space, flags);
        dest.writeParcelable(this.dentryModel, flags);
        dest.writeParcelable(this.dentryExtModel, flags);
    }

    private CsDentry() {
    }

    private CsDentry(Parcel in) {
        this.space = (CsSpace) in.readParcelable(CsSpace.class.getClassLoader());
        this.dentryModel = (DentryModel) in.readParcelable(DentryModel.class.getClassLoader());
        this.dentryExtModel = (DentryExtModel) in.readParcelable(DentryExtModel.class.getClassLoader());
    }
}
