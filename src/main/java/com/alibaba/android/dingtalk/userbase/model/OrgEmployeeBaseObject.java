/*
 * Describes an employee's base record within an organization and moves it between the
 * OrgEmployeeBaseModel IDL type, Android Parcels and Java serialization. The record holds uid,
 * orgId, name and nick with pinyin, staff id, emails, title and ver. fromIDLModel fills a new
 * object from a model, converting the three long fields through ConvertVoUtil.convertLong and
 * sharing string references. writeToParcel and the protected Parcel constructor, reached through
 * CREATOR, must use the same field order and types; otherwise every field after the first mismatch
 * is read from the wrong position. The non-constructor methods defer to ipc$dispatch when
 * $ipChange supports their key.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgEmployeeBaseObject implements Serializable, Parcelable {
    /**
     * Parcelable looks up this CREATOR. createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns an array of the requested size filled with null.
     */
    public static final Parcelable.Creator<OrgEmployeeBaseObject> CREATOR = new Parcelable.Creator<OrgEmployeeBaseObject>() {
        private static transient IpChange $ipChange;

        @Override
        public OrgEmployeeBaseObject createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33065")) {
                return (OrgEmployeeBaseObject) ipChange.ipc$dispatch("33065", new Object[]{this, source});
            }
            return new OrgEmployeeBaseObject(source);
        }

        @Override
        public OrgEmployeeBaseObject[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "33067")) {
                return (OrgEmployeeBaseObject[]) ipChange.ipc$dispatch("33067", new Object[]{this, Integer.valueOf(size)});
            }
            return new OrgEmployeeBaseObject[size];
        }
    };
    private static final long serialVersionUID = -7982577887570110603L;
    private static transient IpChange $ipChange;
    @Expose
    public String name;
    @Expose
    public String namePinyin;
    @Expose
    public String nick;
    @Expose
    public String nickPinyin;
    @Expose
    public long orgId;
    @Expose
    public String orgAuthEmail;
    @Expose
    public String orgEmail;
    @Expose
    public String staffId;
    @Expose
    public String title;
    @Expose
    public long uid;
    @Expose
    public long ver;

    @Override // android.os.Parcelable
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33072")) {
            return ((Integer) ipChange.ipc$dispatch("33072", new Object[]{this})).intValue();
        }
        // Nothing special such as a file descriptor is written, so the content flags are 0.
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33130")) {
            ipChange.ipc$dispatch("33130", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // The order is uid, orgId, name, namePinyin, staffId, orgEmail, orgAuthEmail, ver, title,
        // nick, nickPinyin. It differs from declaration order and is exactly the order the Parcel
        // constructor reads. Null strings survive, since Parcel.writeString records null and
        // readString returns it.
        dest.writeLong(this.uid);
        dest.writeLong(this.orgId);
        dest.writeString(this.name);
        dest.writeString(this.namePinyin);
        dest.writeString(this.staffId);
        dest.writeString(this.orgEmail);
        dest.writeString(this.orgAuthEmail);
        dest.writeLong(this.ver);
        dest.writeString(this.title);
        dest.writeString(this.nick);
        dest.writeString(this.nickPinyin);
    }

    /**
     * Reached through CREATOR or from a subclass. Adding a field means adding a read here at the
     * same position as its write in writeToParcel.
     */
    protected OrgEmployeeBaseObject(Parcel in) {
        this.uid = in.readLong();
        this.orgId = in.readLong();
        this.name = in.readString();
        this.namePinyin = in.readString();
        this.staffId = in.readString();
        this.orgEmail = in.readString();
        this.orgAuthEmail = in.readString();
        this.ver = in.readLong();
        this.title = in.readString();
        this.nick = in.readString();
        this.nickPinyin = in.readString();
    }

    /**
     * Leaves uid, orgId and ver at 0 and all strings null. fromIDLModel starts from this.
     */
    public OrgEmployeeBaseObject() {
    }

    /**
     * Returns null for a null model. uid, orgId and ver go through ConvertVoUtil.convertLong, and
     * the eight string fields are assigned by reference.
     */
    public static OrgEmployeeBaseObject fromIDLModel(OrgEmployeeBaseModel OrgEmployeeBaseModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33075")) {
            return (OrgEmployeeBaseObject) ipChange.ipc$dispatch("33075", new Object[]{OrgEmployeeBaseModel});
        } else if (OrgEmployeeBaseModel == null) {
            return null;
        } else {
            OrgEmployeeBaseObject OrgEmployeeBaseObject = new OrgEmployeeBaseObject();
            OrgEmployeeBaseObject.uid = ConvertVoUtil.convertLong(OrgEmployeeBaseModel.uid);
            OrgEmployeeBaseObject.orgId = ConvertVoUtil.convertLong(OrgEmployeeBaseModel.orgId);
            OrgEmployeeBaseObject.name = OrgEmployeeBaseModel.name;
            OrgEmployeeBaseObject.namePinyin = OrgEmployeeBaseModel.namePinyin;
            OrgEmployeeBaseObject.staffId = OrgEmployeeBaseModel.staffId;
            OrgEmployeeBaseObject.orgEmail = OrgEmployeeBaseModel.orgEmail;
            OrgEmployeeBaseObject.orgAuthEmail = OrgEmployeeBaseModel.orgAuthEmail;
            OrgEmployeeBaseObject.ver = ConvertVoUtil.convertLong(OrgEmployeeBaseModel.ver);
            OrgEmployeeBaseObject.title = OrgEmployeeBaseModel.title;
            OrgEmployeeBaseObject.nick = OrgEmployeeBaseModel.nick;
            OrgEmployeeBaseObject.nickPinyin = OrgEmployeeBaseModel.nickPinyin;
            return OrgEmployeeBaseObject;
        }
    }
}
