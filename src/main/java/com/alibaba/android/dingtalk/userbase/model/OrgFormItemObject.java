/*
 * Carries one form field (type, required flag, i18n flag, key and name) between the
 * OrgFormItemModel wire model and a view object that can go through a Parcel or Java
 * serialization. fromIDLModel and toIDLModel copy the five fields one by one. The list variants
 * map each element through them and keep order and element count. writeToParcel and the Parcel
 * constructor must use the same order: int type, two flag bytes, then the two strings. Most
 * methods first let an installed IpChange take over the call through
 * AndroidInstantRuntime.support, returning its result instead of running their own body.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgFormItemObject implements Parcelable, Serializable {
    /**
     * Static hook checked at the start of each converter and Parcelable method; when
     * AndroidInstantRuntime.support accepts it for that method's id, ipc$dispatch runs in place of
     * the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Named values for the type field, matching the 0 and 1 listed in its comment.
     */
    public static final int TYPE_PLAIN_TEXT = 0;
    public static final int TYPE_IMAGE_GROUP = 1;

    /**
     * item 类型
     * 0: 文本
     * 1: 图片组
     */
    @Expose
    public int type;

    /**
     * 是否必填
     */
    @Expose
    public boolean required;

    /**
     * 是否国际化
     */
    @Expose
    public boolean i18n;

    /**
     * item 唯一标识
     */
    @Expose
    public String fieldKey;

    /**
     * item 名称
     */
    @Expose
    public String fieldName;

    public static OrgFormItemObject fromIDLModel(OrgFormItemModel idlModel){
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33771")){
			return (OrgFormItemObject)ipChange.ipc$dispatch("33771",new Object[]{idlModel});
		}

        // Null in gives null out, so a converted list can hold null entries.
        if(idlModel == null){
            return null;
        }
        OrgFormItemObject object = new OrgFormItemObject();
        // The model's values are unwrapped into primitives through ConvertVoUtil.
        object.type = ConvertVoUtil.convertInteger(idlModel.type);
        object.required = ConvertVoUtil.convertBoolean(idlModel.required);
        object.i18n = ConvertVoUtil.convertBoolean(idlModel.i18n);
        object.fieldKey = idlModel.fieldKey;
        object.fieldName = idlModel.fieldName;
        return object;
    }

    public static List<OrgFormItemObject> fromIDLModelList(List<OrgFormItemModel> list){
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33780")){
			return (List)ipChange.ipc$dispatch("33780",new Object[]{list});
		}

        // A null list maps to null rather than to an empty list, so callers must check for null.
        if(list == null){
            return null;
        }

        List<OrgFormItemObject> orgFormItemObjects = new ArrayList<>();
        for(OrgFormItemModel item : list){
            // A null element becomes a null entry, because fromIDLModel returns null for it.
            orgFormItemObjects.add(fromIDLModel(item));
        }
        return orgFormItemObjects;
    }

    public static OrgFormItemModel toIDLModel(OrgFormItemObject object){
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33784")){
			return (OrgFormItemModel)ipChange.ipc$dispatch("33784",new Object[]{object});
		}

        if(object == null){
            return null;
        }


        OrgFormItemModel orgFormItemModel = new OrgFormItemModel();
        // Direct field copy; fieldKey and fieldName share the same String references as the
        // object.
        orgFormItemModel.type = object.type;
        orgFormItemModel.required = object.required;
        orgFormItemModel.i18n = object.i18n;
        orgFormItemModel.fieldKey = object.fieldKey;
        orgFormItemModel.fieldName = object.fieldName;
        return orgFormItemModel;
    }

    public static List<OrgFormItemModel> toIDLModelList(List<OrgFormItemObject> list){
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33788")){
			return (List)ipChange.ipc$dispatch("33788",new Object[]{list});
		}

        // Same null rule as fromIDLModelList: null in, null out, and null elements stay null
        // entries.
        if(list == null){
            return null;
        }

        List<OrgFormItemModel> orgFormItemModels = new ArrayList<>();
        for(OrgFormItemObject item : list){
            orgFormItemModels.add(toIDLModel(item));
        }
        return orgFormItemModels;
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33705")){
			return (Integer)ipChange.ipc$dispatch("33705",new Object[]{this});
		}

        // No special objects such as file descriptors are written, so the contents flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33793")){
			ipChange.ipc$dispatch("33793",new Object[]{this, dest, flags});
			return;
		}

        dest.writeInt(this.type);
        // Each boolean takes one byte, 1 for true and 0 for false; the Parcel constructor reads
        // any nonzero byte as true.
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.i18n ? (byte) 1 : (byte) 0);
        dest.writeString(this.fieldKey);
        dest.writeString(this.fieldName);
    }

    /**
     * Used when reading a single item or a typed list of items from a Parcel, for example by
     * OrgFormObject through createTypedArrayList.
     */
    public static final Parcelable.Creator<OrgFormItemObject> CREATOR = new Parcelable.Creator<OrgFormItemObject>() {
        private static transient IpChange $ipChange;

        @Override
        public OrgFormItemObject createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
			if(AndroidInstantRuntime.support(ipChange,"33657")){
				return (OrgFormItemObject)ipChange.ipc$dispatch("33657",new Object[]{this, source});
			}

            return new OrgFormItemObject(source);
        }

        @Override
        public OrgFormItemObject[] newArray(int size) {
            IpChange ipChange = $ipChange;
			if(AndroidInstantRuntime.support(ipChange,"33662")){
				return (OrgFormItemObject[])ipChange.ipc$dispatch("33662",new Object[]{this, size});
			}

            return new OrgFormItemObject[size];
        }
    };

	public OrgFormItemObject(){
	};
	
    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value.
     */
    protected OrgFormItemObject(Parcel in) {
        this.type = in.readInt();
        this.required = in.readByte() != 0;
        this.i18n = in.readByte() != 0;
        this.fieldKey = in.readString();
        this.fieldName = in.readString();
    }

	/**
	 * Fixed Java serialization version; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -5814983428786133915L;
}
