/*
 * View object for a custom organization form, converted to and from OrgFormModel and passed
 * through a Parcel or Java serialization. Conversion copies the scalar fields and hands the items
 * list to OrgFormItemObject's list converters, so a form and its items are converted together.
 * Parcel writing and reading use the same order: orgId, formId, formName, then items as a typed
 * list read back through OrgFormItemObject.CREATOR.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrgFormObject implements Parcelable, Serializable {
    private static transient IpChange $ipChange;

    @Expose
    public long orgId;

    @Expose
    public String formId;

    @Expose
    public String formName;

    @Expose
    public List<OrgFormItemObject> items;

    public static OrgFormObject fromIDLModel(OrgFormModel idlModel){
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33849")){
			return (OrgFormObject)ipChange.ipc$dispatch("33849",new Object[]{idlModel});
		}

        // A null model yields null.
        if(idlModel == null){
            return null;
        }

        OrgFormObject object = new OrgFormObject();
        // orgId is a primitive long here, so the model's boxed Long goes through ConvertVoUtil.
        object.orgId = ConvertVoUtil.convertLong(idlModel.orgId);
        object.formId = idlModel.formId;
        object.formName = idlModel.formName;
        // A null items list stays null, as OrgFormItemObject.fromIDLModelList returns null for it.
        object.items =  OrgFormItemObject.fromIDLModelList(idlModel.items);
        return object;
    }

    public static OrgFormModel toIDLModel(OrgFormObject object){
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33856")){
			return (OrgFormModel)ipChange.ipc$dispatch("33856",new Object[]{object});
		}

        if(object == null){
            return null;
        }

        OrgFormModel orgFormModel = new OrgFormModel();
        // The primitive orgId is boxed into the model's Long, so the model always carries an
        // orgId, 0 when it was never set.
        orgFormModel.orgId = object.orgId;
        orgFormModel.formId = object.formId;
        orgFormModel.formName = object.formName;
        orgFormModel.items =  OrgFormItemObject.toIDLModelList(object.items);
        return orgFormModel;
    }


    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33838")){
			return (Integer)ipChange.ipc$dispatch("33838",new Object[]{this});
		}

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33868")){
			ipChange.ipc$dispatch("33868",new Object[]{this, dest, flags});
			return;
		}

        dest.writeLong(this.orgId);
        dest.writeString(this.formId);
        dest.writeString(this.formName);
        // Each item is written through OrgFormItemObject.writeToParcel, and a null list
        // round-trips as null through createTypedArrayList.
        dest.writeTypedList(this.items);
    }

    public static final Creator<OrgFormObject> CREATOR = new Creator<OrgFormObject>() {
        private static transient IpChange $ipChange;

        @Override
        public OrgFormObject createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
			if(AndroidInstantRuntime.support(ipChange,"33818")){
				return (OrgFormObject)ipChange.ipc$dispatch("33818",new Object[]{this, source});
			}

            return new OrgFormObject(source);
        }

        @Override
        public OrgFormObject[] newArray(int size) {
            IpChange ipChange = $ipChange;
			if(AndroidInstantRuntime.support(ipChange,"33824")){
				return (OrgFormObject[])ipChange.ipc$dispatch("33824",new Object[]{this, size});
			}

            return new OrgFormObject[size];
        }
    };

	public OrgFormObject(){
	};
	
    protected OrgFormObject(Parcel in) {
        this.orgId = in.readLong();
        this.formId = in.readString();
        this.formName = in.readString();
        // Must use OrgFormItemObject.CREATOR so the element type matches what writeTypedList
        // wrote.
        this.items = in.createTypedArrayList(OrgFormItemObject.CREATOR);
    }

	/**
	 * Fixed Java serialization version; changing it makes previously serialized forms unreadable.
	 */
	private static final long serialVersionUID = -6872699453845207682L;
}
