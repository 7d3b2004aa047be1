/*
 * Label value object with an id, name and color. It converts to and from the LabelModel transport
 * type, crosses process boundaries as a Parcelable, and can be stored through Serializable or Gson
 * via its @Expose fields. The static converters map field by field and return null for null input.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must keep the same field
 * order.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LabelObject implements Serializable, android.os.Parcelable {
    private static final long serialVersionUID = 2998676467368014726L;

    @Expose
    public long id;

    @Expose
    public String name;

    @Expose
    public int color;

    public LabelObject() {
    }


    /**
     * Returns null for a null model. Otherwise id and color go through ConvertVoUtil to become
     * primitives, and name is copied as it is.
     */
    public static LabelObject fromIDLModel(LabelModel labelModel) {
        if (labelModel == null){
            return null;
        }
        LabelObject labelObject = new LabelObject();
        labelObject.id = ConvertVoUtil.convertLong(labelModel.id);
        labelObject.name = labelModel.name;
        labelObject.color = ConvertVoUtil.convertInteger(labelModel.color);
        return labelObject;
    }

    public static LabelModel toIDLModel(LabelObject labelObject){
        if (labelObject == null){
            return null;
        }
        LabelModel labelModel = new LabelModel();
        labelModel.id = labelObject.id;
        labelModel.name = labelObject.name;
        labelModel.color = labelObject.color;
        return labelModel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name and color in that order. The Parcel constructor reads them back in the
        // same order, so reordering either side scrambles the values.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.color);
    }

    protected LabelObject(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.color = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LabelObject> CREATOR = new Parcelable.Creator<LabelObject>() {
        @Override
        public LabelObject createFromParcel(Parcel source) {
            return new LabelObject(source);
        }

        @Override
        public LabelObject[] newArray(int size) {
            return new LabelObject[size];
        }
    };
}
