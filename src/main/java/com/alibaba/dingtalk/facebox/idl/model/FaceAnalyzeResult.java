/*
 * Result of a face recognition call: a result code, the matched user id and name, an attribute
 * string, and face and liveness scores. decode() fills fields by @FieldId, where the ids jump from
 * 4 to 11. writeToParcel and the Parcel constructor mirror each other field by field.
 */
package com.alibaba.dingtalk.facebox.idl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

public class FaceAnalyzeResult implements IdlModel, Parcelable {
	/**
	 * 验证成功
	 */
	public static final int RECOGNIZ_SUCCESS = 1;

	/**
	 * 验证人脸模糊
	 */
	public static final int RECOGNIZ_FAIL_BLUR = 2;

	/**
	 * 验证人脸不存在
	 */
	public static final int RECOGNIZ_FAIL_UNKNOW = 3;

	/**
	 * 验证超过限制次数
	 */
	public static final int RECOGNIZ_FAIL_OVER_TIMES = 4;

	/**
	 * Boxed, so it stays null when decode never receives id 1. The RECOGNIZ_ constants above give
	 * its codes 1 to 4.
	 */
	@FieldId(1)
	public Integer resultCode;
	@FieldId(2)
	public String userId;
	@FieldId(3)
	public String orgUserName;
	@FieldId(4)
	public String faceAttributes;
	@FieldId(11)
	public Float faceScore; //人脸得分
	@FieldId(12)
	public Float liveScore; //活体得分

	public FaceAnalyzeResult(){}

	@Override
	public void decode(int fid, Object obj) {
		// Unknown ids, including 5 to 10, are ignored. A wrong type throws ClassCastException,
		// while a null obj simply stores null in these boxed fields.
		switch (fid) {
			case 1:
				this.resultCode = (Integer) obj;
				break;
			case 2:
				this.userId = (String) obj;
				break;
			case 3:
				this.orgUserName = (String) obj;
				break;
			case 4:
				this.faceAttributes = (String) obj;
				break;
			case 11:
				this.faceScore = (Float) obj;
				break;
			case 12:
				this.liveScore = (Float) obj;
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
        // writeValue is used for the boxed Integer and Float fields, so a null value survives the
        // round trip and reads back as null.
        dest.writeValue(resultCode);
        dest.writeString(userId);
        dest.writeString(orgUserName);
        dest.writeString(faceAttributes);
        dest.writeValue(faceScore);
        dest.writeValue(liveScore);
    }

    protected FaceAnalyzeResult( Parcel in ) {
        resultCode = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = in.readString();
        orgUserName = in.readString();
        faceAttributes = in.readString();
        faceScore = (Float) in.readValue(Float.class.getClassLoader());
        liveScore = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<FaceAnalyzeResult> CREATOR = new Creator<FaceAnalyzeResult>() {
        @Override
        public FaceAnalyzeResult createFromParcel( Parcel in ) {
            return new FaceAnalyzeResult(in);
        }

        @Override
        public FaceAnalyzeResult[] newArray( int size ) {
            return new FaceAnalyzeResult[size];
        }
    };
}
