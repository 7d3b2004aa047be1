/*
 * Parcelable organization entry converted from OrgIdNameModel, either singly or as a list.
 * writeToParcel and the Parcel constructor must use the same field order, because CREATOR rebuilds
 * an object by reading the parcel back in sequence.
 */
package com.alibaba.android.dingtalkim.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkim.models.idl.OrgIdNameModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class OrgIdNameObject implements Parcelable {
    private static transient IpChange $ipChange;

    public long orgId;
    public String orgName;
    /**
     * Not part of the model. It starts false on conversion and crosses the parcel as an int, 1 or
     * 0.
     */
    public boolean select;
    public String coopId;
    public String token;

    public OrgIdNameObject() {}

    /**
     * A null model gives null; otherwise the id is unboxed through ConvertVoUtil and select starts
     * false.
     */
    public static OrgIdNameObject fromModelIDL(OrgIdNameModel orgIdNameModel) {
        if (AndroidInstantRuntime.support($ipChange, "77467")) {
            return (OrgIdNameObject) $ipChange.ipc$dispatch("77467", new Object[]{orgIdNameModel});
        }

        if (orgIdNameModel == null) {
            return null;
        }
        OrgIdNameObject object = new OrgIdNameObject();
        object.orgId = ConvertVoUtil.convertLong(orgIdNameModel.orgId);
        object.orgName = orgIdNameModel.orgName;
        object.select = false;
        object.coopId = orgIdNameModel.coopId;
        object.token  = orgIdNameModel.token;
        return object;
    }

    /**
     * Null or empty input gives null rather than an empty list. Models are converted in order, so
     * a null element in the input becomes a null element in the output.
     */
    public static List<OrgIdNameObject> getListFromModelIDL(List<OrgIdNameModel> orgIdNameModels) {
        if (AndroidInstantRuntime.support($ipChange, "77470")) {
            return (List) $ipChange.ipc$dispatch("77470", new Object[]{orgIdNameModels});
        }

        if (orgIdNameModels == null || orgIdNameModels.isEmpty()) {
            return null;
        }
        List<OrgIdNameObject> objects = new ArrayList<OrgIdNameObject>();
        for (OrgIdNameModel orgIdNameModel : orgIdNameModels) {
            OrgIdNameObject object = fromModelIDL(orgIdNameModel);
            objects.add(object);
        }
        return objects;
    }

    /**
     * Android uses this to rebuild instances. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<OrgIdNameObject> CREATOR =
            new Creator<OrgIdNameObject>() {
                @Override
                public OrgIdNameObject createFromParcel(Parcel source) {
                    if (AndroidInstantRuntime.support($ipChange, "77455")) {
                        return (OrgIdNameObject) $ipChange.ipc$dispatch("77455", new Object[]{this, source});
                    }

                    return new OrgIdNameObject(source);
                }

                @Override
                public OrgIdNameObject[] newArray(int size) {
                    if (AndroidInstantRuntime.support($ipChange, "77457")) {
                        return (OrgIdNameObject[]) $ipChange.ipc$dispatch("77457", new Object[]{this, Integer.valueOf(size)});
                    }

                    return new OrgIdNameObject[size];
                }
            };

    @Override
    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "77462")) {
            return ((Integer) $ipChange.ipc$dispatch("77462", new Object[]{this})).intValue();
        }
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (AndroidInstantRuntime.support($ipChange, "77473")) {
            $ipChange.ipc$dispatch("77473", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }

        // The write order here (orgId, orgName, select, coopId, token) is the read order of the
        // Parcel constructor; changing one side alone would shift every later field.
        dest.writeLong(orgId);
        dest.writeString(orgName);
        dest.writeInt(select? 1: 0);
        dest.writeString(coopId);
        dest.writeString(token);
    }

    public OrgIdNameObject(Parcel source) {
        this.orgId = source.readLong();
        this.orgName = source.readString();
        // Only 1 reads back as true, matching the 1 or 0 that writeToParcel wrote.
        this.select = source.readInt() == 1;
        this.coopId = source.readString();
        this.token  = source.readString();
    }
}
