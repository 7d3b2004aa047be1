/*
 * Parcelable pair of an integer scene type and a name. writeToParcel writes type and then name,
 * the protected Parcel constructor reads them back in that order, and CREATOR connects the two for
 * the Android framework. It does not override equals or hashCode, so instances compare by
 * identity.
 */
package com.calteno.open.feeds.model.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SceneType implements Parcelable {
    /**
     * When this is set and reports support for a method's key, that method's call goes to
     * ipc$dispatch and its own body is skipped.
     */
    private static transient IpChange $ipChange;

    public static final Parcelable.Creator<SceneType> CREATOR = new Parcelable.Creator<SceneType>() {
        private static transient IpChange $ipChange;

        @Override
        public SceneType createFromParcel(Parcel source) {
            IpChange ipChange$ = $ipChange;
            boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "3493");
            if (hasSwitch) {
                return (SceneType) ipChange$.ipc$dispatch("3493", new Object[]{this, source});
            }
            return new SceneType(source);
        }

        @Override
        public SceneType[] newArray(int size) {
            IpChange ipChange$ = $ipChange;
            boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "3502");
            if (hasSwitch) {
                return (SceneType[]) ipChange$.ipc$dispatch("3502", new Object[]{this, size});
            }
            return new SceneType[size];
        }
    };

    /**
     * Scene identifier; written to the parcel before the name.
     */
    public int type;
    public String name;

    public SceneType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public int describeContents() {
        IpChange ipChange$ = $ipChange;
        boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "3605");
        if (hasSwitch) {
            return (int) ipChange$.ipc$dispatch("3605", new Object[]{this});
        }
        // Zero, because no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange$ = $ipChange;
        boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "3664");
        if (hasSwitch) {
            ipChange$.ipc$dispatch("3664", new Object[]{this, dest, flags});
            return;
        }
        // The int must come first and the string second to mirror the Parcel constructor; a null
        // name is carried through the string write.
        dest.writeInt(type);
        dest.writeString(name);
    }

    /**
     * Reads in the same order as writeToParcel; a mismatch would misassign both fields.
     */
    protected SceneType(Parcel in) {
        type = in.readInt();
        name = in.readString();
    }
}
