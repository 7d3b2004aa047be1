/*
 * Wraps a DentryModel with the dentry id, space id, an editor id and a flag saying whether the
 * edit lock may be released, as an Android Parcelable. The DentryModel constructor copies the two
 * ids out of the model once, the Parcel constructor and writeToParcel mirror each other field by
 * field, and fix() lets callers replace a null reference with an empty instance. The boolean is
 * sent as one byte using the TRUE and FALSE constants. Every method except the constructors first
 * offers its call to the $ipChange hook through AndroidInstantRuntime.support and returns the
 * hook's result when it is accepted.
 */
package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DentryExtModel  implements Parcelable{
    private static transient IpChange $ipChange;

    private String dentryId;
    private String spaceId;

    private DentryModel dentryModel;

    private long editor;
    private boolean canReleaseEditLock;

    /**
     * Leaves both ids and dentryModel null, editor 0 and the flag false; fix() relies on this for
     * its empty instance.
     */
    public DentryExtModel(){}

    /**
     * 传入为空时返回一个新的空对象，否则原样返回
     */
    public static DentryExtModel fix(DentryExtModel dentryExtModel) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62738")) {
            return (DentryExtModel) ipChange.ipc$dispatch("62738", new Object[] {dentryExtModel});
        }
        // Example: fix(null) returns a fresh instance whose getDentryId() is null and getEditor()
        // is 0, while a non-null argument comes back as the same object.
        return null == dentryExtModel ? new DentryExtModel() : dentryExtModel;
    }

    public boolean canReleaseEditLock() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62727")) {
            return ((Boolean) ipChange.ipc$dispatch("62727", new Object[] {this})).booleanValue();
        }
        return this.canReleaseEditLock;
    }

    public String getDentryId() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62742")) {
            return (String) ipChange.ipc$dispatch("62742", new Object[] {this});
        }
        return this.dentryId;
    }

    public DentryModel getDentryModel() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62747")) {
            return (DentryModel) ipChange.ipc$dispatch("62747", new Object[] {this});
        }
        return this.dentryModel;
    }

    public long getEditor() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62749")) {
            return ((Long) ipChange.ipc$dispatch("62749", new Object[] {this})).longValue();
        }
        return this.editor;
    }

    public String getSpaceId() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62752")) {
            return (String) ipChange.ipc$dispatch("62752", new Object[] {this});
        }
        return this.spaceId;
    }

    public void setCanReleaseEditLock(boolean canReleaseEditLock) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62757")) {
            ipChange.ipc$dispatch("62757", new Object[] {this, Boolean.valueOf(canReleaseEditLock)});
            return;
        }
        this.canReleaseEditLock = canReleaseEditLock;
    }

    public void setDentryId(String dentryId) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62761")) {
            ipChange.ipc$dispatch("62761", new Object[] {this, dentryId});
            return;
        }
        this.dentryId = dentryId;
    }

    public void setDentryModel(DentryModel dentryModel) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62764")) {
            ipChange.ipc$dispatch("62764", new Object[] {this, dentryModel});
            return;
        }
        // Does not refresh dentryId or spaceId, which keep whatever values they held before.
        this.dentryModel = dentryModel;
    }

    public void setEditor(long editor) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62766")) {
            ipChange.ipc$dispatch("62766", new Object[] {this, Long.valueOf(editor)});
            return;
        }
        this.editor = editor;
    }

    public void setSpaceId(String spaceId) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62769")) {
            ipChange.ipc$dispatch("62769", new Object[] {this, spaceId});
            return;
        }
        this.spaceId = spaceId;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62733")) {
            return ((Integer) ipChange.ipc$dispatch("62733", new Object[] {this})).intValue();
        }
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62770")) {
            ipChange.ipc$dispatch("62770", new Object[] {this, dest, Integer.valueOf(flags)});
            return;
        }
        // The five writes here must stay in the same order as the reads in the Parcel constructor.
        dest.writeString(this.dentryId);
        dest.writeString(this.spaceId);
        // A null dentryModel is written as a null parcelable and reads back as null.
        dest.writeParcelable(dentryModel, flags);
        dest.writeLong(editor);
        // Stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(canReleaseEditLock ? TRUE : FALSE);
    }

    /**
     * Byte values shared by writeToParcel and the Parcel constructor so the encoding stays the
     * same on both sides.
     */
    private static final byte TRUE = (byte) 1;
    private static final byte FALSE = (byte) 0;

    /**
     * dentryModel must be non-null, since its getters are called immediately; the ids are copied
     * now, so later changes to the model's server id or space id are not reflected here.
     */
    public DentryExtModel(DentryModel dentryModel){
        this.dentryModel =dentryModel;
        this.dentryId = dentryModel.getServerId();
        this.spaceId = dentryModel.getSpaceId();
    }

    public DentryExtModel(Parcel source) {
        this.dentryId = source.readString();
        this.spaceId = source.readString();
        // Uses DentryModel's class loader so readParcelable can resolve the nested model class.
        this.dentryModel = source.readParcelable(DentryModel.class.getClassLoader());
        this.editor = source.readLong();
        // Any byte other than 1 reads back as false.
        this.canReleaseEditLock = source.readByte() == TRUE;
    }

    /**
     * Android looks this creator up by the exact field name CREATOR when unparcelling.
     */
    public static final Parcelable.Creator<DentryExtModel> CREATOR = new Parcelable.Creator<DentryExtModel>() {
        private static transient IpChange $ipChange;

        @Override
        public DentryExtModel createFromParcel(Parcel source) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "62712")) {
                return (DentryExtModel) ipChange.ipc$dispatch("62712", new Object[] {this, source});
            }
            return new DentryExtModel(source);
        }

        @Override
        public DentryExtModel[] newArray(int size) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "62716")) {
                return (DentryExtModel[]) ipChange.ipc$dispatch("62716", new Object[] {this, size});
            }
            return new DentryExtModel[size];
        }
    };
}
