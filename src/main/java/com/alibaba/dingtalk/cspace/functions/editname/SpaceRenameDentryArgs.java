/*
 * Carries the DentryModel to rename through the intent as a Parcelable. The model is written as
 * one nested parcelable and read back with DentryModel's class loader. fix replaces a null args
 * object with an empty one, so callers can read .dentry directly; that field may still be null.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SpaceRenameDentryArgs implements Parcelable {
    /**
     * Parcelable creator that builds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<SpaceRenameDentryArgs> CREATOR = new Parcelable.Creator<SpaceRenameDentryArgs>() {
        private static transient IpChange $ipChange;

        @Override
        public SpaceRenameDentryArgs createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "54904") ? (SpaceRenameDentryArgs) ipChange.ipc$dispatch("54904", new Object[]{this, parcel}) : new SpaceRenameDentryArgs(parcel);
        }

        @Override
        public SpaceRenameDentryArgs[] newArray(int i) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "54910") ? (SpaceRenameDentryArgs[]) ipChange.ipc$dispatch("54910", new Object[]{this, i}) : new SpaceRenameDentryArgs[i];
        }
    };
    private static transient IpChange $ipChange;
    public DentryModel dentry;

    public SpaceRenameDentryArgs() {
    }

    /**
     * Reads the single field back in the same order writeToParcel wrote it.
     */
    public SpaceRenameDentryArgs(Parcel parcel) {
        this.dentry = (DentryModel) parcel.readParcelable(DentryModel.class.getClassLoader());
    }

    public static SpaceRenameDentryArgs fix(SpaceRenameDentryArgs spaceRenameDentryArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54929")) {
            return (SpaceRenameDentryArgs) ipChange.ipc$dispatch("54929", new Object[]{spaceRenameDentryArgs});
        }
        // Returns the argument unchanged when present; otherwise returns a new instance whose
        // dentry is null.
        return spaceRenameDentryArgs == null ? new SpaceRenameDentryArgs() : spaceRenameDentryArgs;
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        // 0 means the contents hold no file descriptors.
        return AndroidInstantRuntime.support(ipChange, "54922") ? (Integer) ipChange.ipc$dispatch("54922", new Object[]{this}) : 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54935")) {
            ipChange.ipc$dispatch("54935", new Object[]{this, parcel, i});
            return;
        }
        parcel.writeParcelable(this.dentry, i);
    }
}
