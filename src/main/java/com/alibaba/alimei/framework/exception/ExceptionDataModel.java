/*
 * Parcelable holder for the server session id that buildSdkException copies from a
 * ServiceException's ErrorData. The id is packed and unpacked as a single string.
 */
package com.alibaba.alimei.framework.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

public class ExceptionDataModel extends AbsBaseModel {

    private String sessionId;

    public ExceptionDataModel() {

    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {

        // Must stay in step with the Parcel constructor, because fields are read back in the order
        // they are written.
        parcel.writeString(sessionId);
    }

    protected ExceptionDataModel(final Parcel parcel) {

        sessionId = parcel.readString();
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<ExceptionDataModel> CREATOR = new Parcelable.Creator<ExceptionDataModel>() {

        @Override
        public ExceptionDataModel createFromParcel(final Parcel parcel) {
            return new ExceptionDataModel(parcel);
        }

        @Override
        public ExceptionDataModel[] newArray(final int size) {
            return new ExceptionDataModel[size];
        }
    };

}
