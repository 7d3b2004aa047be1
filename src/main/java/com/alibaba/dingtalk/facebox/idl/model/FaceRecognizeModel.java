/*
 * Parcel-only request for a recognition run: who and where, how many face requests, which checks
 * to perform, and a timeout. Unlike the IDL models it has no decode(), so its only wire form is
 * the Parcel. The Parcel is written and read in one fixed order.
 */
package com.alibaba.dingtalk.facebox.idl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceRecognizeModel implements Parcelable {
	public String source;
	public String corpId;
	public String groupUid;
	public String deviceUid;
	public String userId;
	public int faceReqNum;
	public String faceAttributes;
    public boolean recognizeFace;     //是否人脸对比
    public boolean recognizeLive;     //是否活体对比
    public int recognizeTimeout ;     // 识别超时时间


    public FaceRecognizeModel(){}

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
        dest.writeInt(faceReqNum);
        dest.writeString(faceAttributes);
        // Each boolean travels as one byte, 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte(recognizeFace ? (byte) 0x01 : (byte) 0x00);
        dest.writeByte(recognizeLive ? (byte) 0x01 : (byte) 0x00);
        dest.writeInt(recognizeTimeout);
    }

    /**
     * Parcel reads are positional, so this order must match writeToParcel exactly, booleans and
     * the trailing int included.
     */
    protected FaceRecognizeModel( Parcel in ) {
        source = in.readString();
        corpId = in.readString();
        groupUid = in.readString();
        deviceUid = in.readString();
        userId = in.readString();
        faceReqNum = in.readInt();
        faceAttributes = in.readString();
        recognizeFace = in.readByte() != 0x00;
        recognizeLive = in.readByte() != 0x00;
        recognizeTimeout = in.readInt();
    }

    public static final Creator<FaceRecognizeModel> CREATOR = new Creator<FaceRecognizeModel>() {
        @Override
        public FaceRecognizeModel createFromParcel( Parcel in ) {
            return new FaceRecognizeModel(in);
        }

        @Override
        public FaceRecognizeModel[] newArray( int size ) {
            return new FaceRecognizeModel[size];
        }
    };
}
