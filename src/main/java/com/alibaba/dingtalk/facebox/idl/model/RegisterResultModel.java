/*
 * Result of registerUserFace: a result code, the stored face url, the user id and name, and a
 * reason. decode() fills fields by @FieldId 1 to 5, and the parcel methods keep one shared order.
 */
package com.alibaba.dingtalk.facebox.idl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

public class RegisterResultModel implements IdlModel, Parcelable {
    /**
     * Codes for resultCode. Success is 0 here, while FaceAnalyzeResult uses 1 for success.
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_EXIST = 1;

    /**
     * Boxed, so it is null until decoded. Unboxing it for comparison with the int constants throws
     * NullPointerException when it is null.
     */
    @FieldId(1)
    public Integer resultCode;//0=成功,1=已存在
    @FieldId(2)
    public String faceUrl;
    @FieldId(3)
    public String userId;
    @FieldId(4)
    public String userName;
    @FieldId(5)
    public String reason;

    public RegisterResultModel(){}

    @Override
    public void decode( int fid, Object obj ) {
        // Unknown ids are ignored. A value of the wrong type for its id throws ClassCastException.
        switch (fid) {
            case 1:
                this.resultCode = (Integer) obj;
                break;
            case 2:
                this.faceUrl = (String)obj;
                break;
            case 3:
                this.userId = (String)obj;
                break;
            case 4:
                this.userName = (String)obj;
                break;
            case 5:
                this.reason = (String)obj;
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
        dest.writeString(faceUrl);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(reason);
    }

    /**
     * Reads the boxed code with readValue, then four strings, in the order writeToParcel wrote
     * them.
     */
    protected RegisterResultModel( Parcel in ) {
        resultCode = (Integer) in.readValue(Integer.class.getClassLoader());
        faceUrl = in.readString();
        userId = in.readString();
        userName = in.readString();
        reason = in.readString();
    }

    public static final Creator<RegisterResultModel> CREATOR = new Creator<RegisterResultModel>() {
        @Override
        public RegisterResultModel createFromParcel( Parcel in ) {
            return new RegisterResultModel(in);
        }

        @Override
        public RegisterResultModel[] newArray( int size ) {
            return new RegisterResultModel[size];
        }
    };
}
