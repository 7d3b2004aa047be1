/*
 * Holds an orgId, a single role and a list of roles, and moves them between the PartyUserRoleModel
 * transport type, Java serialization and Android Parcels. fromIdl and toIdl convert in each
 * direction and return null for null input. Each passes orgId and role through ConvertVoUtil and
 * hands the roles list over by reference. writeToParcel writes orgId, role and roles in that
 * order, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.PartyUserRoleModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartyUserRoleObject implements Parcelable, Serializable {
    /**
     * Android's unparceling looks this up: createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<PartyUserRoleObject> CREATOR = new Parcelable.Creator<PartyUserRoleObject>() {
        private static transient IpChange $ipChange;

        @Override // android.os.Parcelable.Creator
        public PartyUserRoleObject createFromParcel(Parcel parcel) {
            return AndroidInstantRuntime.support($ipChange, "34612") ? (PartyUserRoleObject) $ipChange.ipc$dispatch("34612", new Object[]{this, parcel}) : new PartyUserRoleObject(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public PartyUserRoleObject[] newArray(int size) {
            return AndroidInstantRuntime.support($ipChange, "34615") ? (PartyUserRoleObject[]) $ipChange.ipc$dispatch("34615", new Object[]{this, size}) : new PartyUserRoleObject[size];
        }
    };
    private static transient IpChange $ipChange = null;
    private static final long serialVersionUID = -8962374751372377496L;
    @Expose
    public Long orgId;
    @Expose
    public Integer role;
    /**
     * Starts as an empty ArrayList so the Parcel constructor has a list to read into; fromIdl
     * replaces it with the model's list, so it becomes null if that list is null.
     */
    @Expose
    public List<Integer> roles = new ArrayList();

    /**
     * Used by fromIdl; the fields keep their defaults (null orgId and role, an empty roles list)
     * until they are set.
     */
    protected PartyUserRoleObject() {
    }

    public static PartyUserRoleObject fromIdl(PartyUserRoleModel partyUserRoleModel) {
        if (AndroidInstantRuntime.support($ipChange, "34633")) {
            return (PartyUserRoleObject) $ipChange.ipc$dispatch("34633", new Object[]{partyUserRoleModel});
        } else if (partyUserRoleModel == null) {
            return null;
        } else {
            PartyUserRoleObject partyUserRoleObject = new PartyUserRoleObject();
            partyUserRoleObject.orgId = ConvertVoUtil.convertLong(partyUserRoleModel.orgId);
            partyUserRoleObject.role = ConvertVoUtil.convertInteger(partyUserRoleModel.role);
            // Assigns the model's list itself, so the object and the model share one list, and a
            // change made through either is seen by both.
            partyUserRoleObject.roles = partyUserRoleModel.roles;
            return partyUserRoleObject;
        }
    }

    public static PartyUserRoleModel toIdl(PartyUserRoleObject partyUserRoleObject) {
        if (AndroidInstantRuntime.support($ipChange, "34638")) {
            return (PartyUserRoleModel) $ipChange.ipc$dispatch("34638", new Object[]{partyUserRoleObject});
        } else if (partyUserRoleObject == null) {
            return null;
        } else {
            PartyUserRoleModel partyUserRoleModel = new PartyUserRoleModel();
            partyUserRoleModel.orgId = ConvertVoUtil.convertLong(partyUserRoleObject.orgId);
            partyUserRoleModel.role = ConvertVoUtil.convertInteger(partyUserRoleObject.role);
            // Shares the list with the new model as well, rather than copying it.
            partyUserRoleModel.roles = partyUserRoleObject.roles;
            return partyUserRoleModel;
        }
    }

    /**
     * 0 tells Android that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return AndroidInstantRuntime.support($ipChange, "34628") ? ((Integer) $ipChange.ipc$dispatch("34628", new Object[]{this})).intValue() : 0;
    }

    /**
     * orgId and role are unboxed here, so both must be non-null before parceling, or a
     * NullPointerException is thrown. The write order (long, int, list) is the read order of the
     * Parcel constructor, and changing one without the other misreads every field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (AndroidInstantRuntime.support($ipChange, "34640")) {
            $ipChange.ipc$dispatch("34640", new Object[]{this, parcel, flags});
            return;
        }
        parcel.writeLong(this.orgId.longValue());
        parcel.writeInt(this.role.intValue());
        parcel.writeList(this.roles);
    }

    protected PartyUserRoleObject(Parcel parcel) {
        this.orgId = Long.valueOf(parcel.readLong());
        this.role = Integer.valueOf(parcel.readInt());
        // readList appends into the ArrayList created by the field initializer, which has already
        // run when this constructor body starts; the given class loader is used to resolve the
        // element classes.
        parcel.readList(this.roles, List.class.getClassLoader());
    }
}
