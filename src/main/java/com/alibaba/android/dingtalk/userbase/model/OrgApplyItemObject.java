/*
 * One item of an organization application: a type code and a JSON body whose layout depends on
 * that type. Static converters map single items and lists between this object and
 * OrgApplyItemModel, and the list versions delegate to the single-item ones. The Parcelable
 * methods carry the type and body across process boundaries in a fixed order.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.OrgApplyItemModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This object is used for org apply
 */
public class OrgApplyItemObject implements Parcelable, Serializable {
    private static final long serialVersionUID = -7729745329721438496L;

    /**
     * Known codes for the type field: 0 for plain text and 1 for an image group.
     */
    public final static int TYPE_PLAIN_TEXT = 0;
    public final static int TYPE_IMAGE_GROUP = 1;

    /**
     * Key names used inside bodyJson for plain-text items.
     */
    public final static String PLAIN_TEXT_KEY_KEY = "key";
    public final static String PLAIN_TEXT_BODY_KEY = "value";

    @Expose
    public int type;

    /**
     * Body as JSON; its content depends on type.
     */
    @Expose
    public String bodyJson;

    public OrgApplyItemObject() {
    }

    public static OrgApplyItemObject fromIDLModel(OrgApplyItemModel applyItemModel){
        if (applyItemModel == null){
            return null;
        }
        OrgApplyItemObject applyItemObject = new OrgApplyItemObject();
        applyItemObject.type = ConvertVoUtil.convertInteger(applyItemModel.type);
        applyItemObject.bodyJson = applyItemModel.body;
        return applyItemObject;
    }

    /**
     * A null list returns null rather than an empty list. Elements map in order, and a null
     * element becomes a null entry, so the result keeps the input's size and positions.
     */
    public static List<OrgApplyItemObject> fromIDLModelList(List<OrgApplyItemModel> applyItemModelList){
        if (applyItemModelList == null){
            return null;
        }
        List<OrgApplyItemObject> applyItemObjects = new ArrayList<>();
        for (OrgApplyItemModel model : applyItemModelList) {
            OrgApplyItemObject applyItemObject = fromIDLModel(model);
            applyItemObjects.add(applyItemObject);
        }
        return applyItemObjects;
    }

    public static OrgApplyItemModel toIDLModel(OrgApplyItemObject applyItemObject){
        if (applyItemObject == null){
            return null;
        }
        OrgApplyItemModel applyItemModel = new OrgApplyItemModel();
        applyItemModel.type = applyItemObject.type;
        applyItemModel.body = applyItemObject.bodyJson;
        return applyItemModel;
    }

    /**
     * Mirrors fromIDLModelList with the same rules: a null list gives null, null entries stay
     * null, and order and size are kept.
     */
    public static List<OrgApplyItemModel> toIDLModelList(List<OrgApplyItemObject> applyItemObjectList){
        if (applyItemObjectList == null){
            return null;
        }
        List<OrgApplyItemModel> applyItemModels = new ArrayList<>();
        for (OrgApplyItemObject object : applyItemObjectList) {
            OrgApplyItemModel applyItemModel = toIDLModel(object);
            applyItemModels.add(applyItemModel);
        }
        return applyItemModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads type and then bodyJson, so this write order must match it.
        dest.writeInt(this.type);
        dest.writeString(this.bodyJson);
    }

    protected OrgApplyItemObject(Parcel in) {
        this.type = in.readInt();
        this.bodyJson = in.readString();
    }

    public static final Parcelable.Creator<OrgApplyItemObject> CREATOR = new Parcelable.Creator<OrgApplyItemObject>() {
        @Override
        public OrgApplyItemObject createFromParcel(Parcel source) {
            return new OrgApplyItemObject(source);
        }

        @Override
        public OrgApplyItemObject[] newArray(int size) {
            return new OrgApplyItemObject[size];
        }
    };
}
