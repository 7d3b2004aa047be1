/*
 * Outcome of a face validation, as delivered to the validUserFace and validUserFaceV2 callbacks.
 * It holds a result code, a token on success, a failure reason, and face image url and media ids.
 * decode() fills fields by @FieldId 1 to 6, and the parcel methods mirror each other.
 */
package com.alibaba.dingtalk.facebox.idl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

public class FaceValidResult implements IdlModel, Parcelable {
    /**
     * Boxed, so it stays null when id 1 is never decoded. It is written with writeValue so that
     * null survives parceling.
     */
    @FieldId(1)
    public Integer resultCode;
    @FieldId(2)
    public String passToken; //过认证返回的token
    @FieldId(3)
    public String reason; //过认证失败原因
    @FieldId(4)
    public String faceUrl;
    @FieldId(5)
    public String mediaId;
    @FieldId(6)
    public String baseFaceUrl;


    public FaceValidResult(){}

    @Override
    public void decode( int fid, Object obj ) {
        // Unknown ids are ignored. A value of the wrong type for its id throws ClassCastException.
        switch (fid) {
            case 1:
                this.resultCode = (Integer) obj;
                break;
            case 2:
                this.passToken = (String)obj;
                break;
            case 3:
                this.reason = (String)obj;
                break;
            case 4:
                this.faceUrl = (String)obj;
                break;
            case 5:
                this.mediaId = (String)obj;
                break;
            case 6:
                this.baseFaceUrl = (String)obj;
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
        dest.writeValue(resultCode);
        dest.writeString(passToken);
        dest.writeString(reason);
        dest.writeString(faceUrl);
        dest.writeString(mediaId);
        dest.writeString(baseFaceUrl);
    }

    /**
     * Same field order as writeToParcel: the boxed code first, then five strings.
     */
    protected FaceValidResult( Parcel in ) {
        resultCode = (Integer) in.readValue(Integer.class.getClassLoader());
        passToken = in.readString();
        reason = in.readString();
        faceUrl = in.readString();
        mediaId = in.readString();
        baseFaceUrl = in.readString();
    }

    public static final Creator<FaceValidResult> CREATOR = new Creator<FaceValidResult>() {
        @Override
        public FaceValidResult createFromParcel( Parcel in ) {
            return new FaceValidResult(in);
        }

        @Override
        public FaceValidResult[] newArray( int size ) {
            return new FaceValidResult[size];
        }
    };
}
