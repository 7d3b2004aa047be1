/*
 * Face rectangle given as top, left, width and height, plus a slice index string. FaceAnalyzeModel
 * nests it for its two rectangles. decode() fills fields by @FieldId, and the parcel methods write
 * and read the same five values in the same order.
 */
package com.alibaba.dingtalk.facebox.idl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

public class FaceRectModel implements IdlModel, Parcelable {
	/**
	 * The coordinates are boxed Integers, so any of them may be null when its id was never
	 * decoded. writeValue and readValue carry that null across a Parcel.
	 */
	@FieldId(1)
	public Integer top;
	@FieldId(2)
	public Integer left;
	@FieldId(3)
	public Integer width;
	@FieldId(4)
	public Integer height;
	@FieldId(5)
	public String sliceIndex;

	public FaceRectModel() {

	}
	@Override
	public void decode(int fid, Object obj) {
		// Ids 1 to 4 set the coordinates and id 5 sets the slice index. Other ids are ignored, and
		// a wrong type throws ClassCastException.
		switch (fid) {
			case 1:
				this.top = (Integer)obj;
				break;
			case 2:
				this.left = (Integer)obj;
				break;
			case 3:
				this.width = (Integer)obj;
				break;
			case 4:
				this.height = (Integer)obj;
				break;
			case 5:
				this.sliceIndex = (String)obj;
				break;
			default:
				break;
		}
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeValue(top);
        dest.writeValue(left);
        dest.writeValue(width);
        dest.writeValue(height);
        dest.writeString(sliceIndex);
    }

    protected FaceRectModel( Parcel in ) {
        top = (Integer) in.readValue(Integer.class.getClassLoader());
        left = (Integer) in.readValue(Integer.class.getClassLoader());
        width = (Integer) in.readValue(Integer.class.getClassLoader());
        height = (Integer) in.readValue(Integer.class.getClassLoader());
        sliceIndex = in.readString();
    }

    public static final Creator<FaceRectModel> CREATOR = new Creator<FaceRectModel>() {
        @Override
        public FaceRectModel createFromParcel( Parcel in ) {
            return new FaceRectModel(in);
        }

        @Override
        public FaceRectModel[] newArray( int size ) {
            return new FaceRectModel[size];
        }
    };
}
