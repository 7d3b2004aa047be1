/*
 * Carries a co-folder conversation id and name between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the two strings in the same order, CREATOR links
 * that constructor to unmarshalling, and fix turns a missing bundle value into an empty instance.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.IpChange;

public class SpaceRenameCoFolderArgs implements Parcelable {

    /**
     * When this hook is set, describeContents, writeToParcel and fix return what ipc$dispatch
     * gives instead of running their own bodies.
     */
    public static transient volatile IpChange $ipChange;

	public String coFolderConvId;
    public String coFolderName;
	
	public SpaceRenameCoFolderArgs(){
		
	}
	
	/**
	 * Reads the id and then the name, the order writeToParcel writes them; swapping either side
	 * would put the name into the id.
	 */
	public SpaceRenameCoFolderArgs(Parcel in){
		coFolderConvId = in.readString();
		coFolderName = in.readString();
	}
	
	@Override
	public int describeContents() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue();
        }
		// Returning 0 reports that no file descriptors are among the parcelled contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, dest, new Integer(flags)});
            return;
        }
		dest.writeString(coFolderConvId);
		dest.writeString(coFolderName);
	}

	public static final Parcelable.Creator<SpaceRenameCoFolderArgs> CREATOR = new Parcelable.Creator<SpaceRenameCoFolderArgs>() {
        @Override
        public final SpaceRenameCoFolderArgs createFromParcel(Parcel parcel) {
            return new SpaceRenameCoFolderArgs(parcel);
        }

        @Override
        public final SpaceRenameCoFolderArgs[] newArray(int i) {
            return new SpaceRenameCoFolderArgs[i];
        }
    };

	/**
	 * A null-safe read of a value taken from a Bundle: null yields a fresh instance whose two
	 * fields are both null, and any other argument is returned as the same instance, not a copy.
	 */
	public static SpaceRenameCoFolderArgs fix(SpaceRenameCoFolderArgs valueInBundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (SpaceRenameCoFolderArgs) ipChange.ipc$dispatch("fix.(Lcom/alibaba/dingtalk/cspace/functions/editname/SpaceRenameCoFolderArgs;)Lcom/alibaba/dingtalk/cspace/functions/editname/SpaceRenameCoFolderArgs;", new Object[]{valueInBundle});
        } else if (valueInBundle == null) {
            return new SpaceRenameCoFolderArgs();
        } else {
            return valueInBundle;
        }
	}
}
