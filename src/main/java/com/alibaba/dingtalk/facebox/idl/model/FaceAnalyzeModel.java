/*
 * Request for face recognition, filled in one of two ways. decode() sets one field per numeric id,
 * matching each field's @FieldId. The Parcel constructor reads the fields back in the order
 * writeToParcel wrote them. The two rectangles are nested FaceRectModel parcelables, and the rest
 * are strings plus one int count.
 */
package com.alibaba.dingtalk.facebox.idl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

public class FaceAnalyzeModel implements IdlModel, Parcelable {
	@FieldId(1)
	public String source;
	@FieldId(2)
	public String corpId;
	@FieldId(3)
	public String groupUid;
	@FieldId(4)
	public String deviceUid;
	@FieldId(5)
	public String userId;
	@FieldId(6)
	public String combineMediaId;
	@FieldId(7)
	public FaceRectModel faceRect;
	@FieldId(8)
	public FaceRectModel liveRect;
	@FieldId(9)
	public String faceAttributes;
	@FieldId(10)
	public int faceReqNum;

	public FaceAnalyzeModel(){}

	@Override
	public void decode(int fid, Object obj) {
		// Ids 1 to 10 map to the field with that @FieldId, and any other id is ignored. Each cast
		// throws ClassCastException if obj has another type. For id 10, a null obj throws
		// NullPointerException when unboxed into the int field.
		switch (fid) {
		case 1:
			this.source = (String)obj;
            break;
		case 2:
			this.corpId = (String)obj;
            break;
		case 3:
			this.groupUid = (String)obj;
			break;
		case 4:
			this.deviceUid = (String)obj;
			break;
		case 5:
			this.userId = (String)obj;
			break;
		case 6:
			this.combineMediaId = (String)obj;
			break;
		case 7:
			this.faceRect = (FaceRectModel)obj;
			break;
		case 8:
			this.liveRect = (FaceRectModel)obj;
			break;
		case 9:
			this.faceAttributes = (String)obj;
			break;
		case 10:
			this.faceReqNum = (Integer)obj;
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
        dest.writeString(source);
        dest.writeString(corpId);
        dest.writeString(groupUid);
        dest.writeString(deviceUid);
        dest.writeString(userId);
        dest.writeString(combineMediaId);
        // Nested rectangles are written with writeParcelable, so a null rectangle is allowed and
        // reads back as null.
        dest.writeParcelable(faceRect, flags);
        dest.writeParcelable(liveRect, flags);
        dest.writeString(faceAttributes);
        dest.writeInt(faceReqNum);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
     * position in both.
     */
    protected FaceAnalyzeModel( Parcel in ) {
        source = in.readString();
        corpId = in.readString();
        groupUid = in.readString();
        deviceUid = in.readString();
        userId = in.readString();
        combineMediaId = in.readString();
        // FaceRectModel's class loader is passed so that its CREATOR can be found while
        // unparceling.
        faceRect = in.readParcelable(FaceRectModel.class.getClassLoader());
        liveRect = in.readParcelable(FaceRectModel.class.getClassLoader());
        faceAttributes = in.readString();
        faceReqNum = in.readInt();
    }

    public static final Creator<FaceAnalyzeModel> CREATOR = new Creator<FaceAnalyzeModel>() {
        @Override
        public FaceAnalyzeModel createFromParcel( Parcel in ) {
            return new FaceAnalyzeModel(in);
        }

        @Override
        public FaceAnalyzeModel[] newArray( int size ) {
            return new FaceAnalyzeModel[size];
        }
    };
}
