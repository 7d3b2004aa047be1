/*
 * Request to validate a user's face, as taken by validUserFaceV2 in DidoFaceConfigIService. It
 * names the source, organisation, user, device and group, gives two media ids, and has an optional
 * app agent id. decode() fills fields by @FieldId. writeToParcel, placed after CREATOR, writes in
 * the same order the Parcel constructor reads.
 */
package com.alibaba.dingtalk.facebox.idl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

public class FaceValidModel implements IdlModel, Parcelable {
    @FieldId(1)
    public String source;
    @FieldId(2)
    public String corpId;
    @FieldId(3)
    public String userId;
    @FieldId(4)
    public String deviceUid;
    @FieldId(5)
    public String groupId;
    @FieldId(6)
    public String authMediaId;
    @FieldId(7)
    public String bigAuthMediaId;
    /**
     * Boxed Long sent with writeValue, so it can be left null and still round-trip.
     */
    @FieldId(8)
    public Long microAppAgentId;

    public FaceValidModel(){}

    @Override
    public void decode(int fid, Object obj) {
        // Ids 1 to 8 match the @FieldId values, and other ids are ignored. Id 8 casts to Long, so
        // an Integer obj throws ClassCastException rather than widening.
        switch (fid) {
            case 1:
                this.source = (String)obj;
                break;
            case 2:
                this.corpId = (String)obj;
                break;
            case 3:
                this.userId = (String)obj;
                break;
            case 4:
                this.deviceUid = (String)obj;
                break;
            case 5:
                this.groupId = (String)obj;
                break;
            case 6:
                this.authMediaId = (String)obj;
                break;
            case 7:
                this.bigAuthMediaId = (String)obj;
                break;
            case 8:
                this.microAppAgentId = (Long) obj;
                break;
            default:
                break;
        }
    }

    /**
     * Reads the seven strings in declaration order and then the Long. This must stay in step with
     * writeToParcel further down.
     */
    protected FaceValidModel( Parcel in ) {
        source = in.readString();
        corpId = in.readString();
        userId = in.readString();
        deviceUid = in.readString();
        groupId = in.readString();
        authMediaId = in.readString();
        bigAuthMediaId = in.readString();
        microAppAgentId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<FaceValidModel> CREATOR = new Creator<FaceValidModel>() {
        @Override
        public FaceValidModel createFromParcel( Parcel in ) {
            return new FaceValidModel(in);
        }

        @Override
        public FaceValidModel[] newArray( int size ) {
            return new FaceValidModel[size];
        }
    };

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString(source);
        dest.writeString(corpId);
        dest.writeString(userId);
        dest.writeString(deviceUid);
        dest.writeString(groupId);
        dest.writeString(authMediaId);
        dest.writeString(bigAuthMediaId);
        dest.writeValue(microAppAgentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
