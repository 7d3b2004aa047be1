/*
 * Carries the outcome of one offline request: task key and domain, response text, status code,
 * status, storage key, URL, retry limit and request id. Being Parcelable, it can be written into
 * an Android Parcel and rebuilt from it. writeToParcel and the Parcel constructor handle the
 * fields in the same fixed order, because a Parcel stores values without names.
 */
package com.alibaba.android.dingtalkbase.offline.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 离线请求结果模型
 */

public class OfflineTaskResult implements Parcelable {
    public String mTaskKey;
    public String mTaskDomain;
    public String mTaskResponseText;
    public String mStatusCode;
    public int mStatus;
    public String mStorageKey;
    public String mUrl;
    public int mMaxRetryTime;
    public String mRequestId;

    /**
     *  Parcelable 必须实现
     */
    public static final Creator<OfflineTaskResult> CREATOR = new Creator<OfflineTaskResult>() {
        @Override
        public OfflineTaskResult createFromParcel(Parcel source) {
            return new OfflineTaskResult(source);
        }

        @Override
        public OfflineTaskResult[] newArray(int size) {
            return new OfflineTaskResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTaskKey);
        dest.writeString(mTaskDomain);
        dest.writeString(mTaskResponseText);
        dest.writeString(mStatusCode);
        dest.writeInt(mStatus);
        dest.writeString(mStorageKey);
        dest.writeString(mUrl);
        dest.writeInt(mMaxRetryTime);
        dest.writeString(mRequestId);
    }

    /**
     * Reads in exactly the order writeToParcel writes. If one read is missing or moved, every
     * later field receives the wrong value.
     */
    protected OfflineTaskResult(Parcel in) {
        this.mTaskKey = in.readString();
        this.mTaskDomain = in.readString();
        this.mTaskResponseText = in.readString();
        this.mStatusCode = in.readString();
        this.mStatus = in.readInt();
        this.mStorageKey = in.readString();
        this.mUrl = in.readString();
        this.mMaxRetryTime = in.readInt();
        this.mRequestId = in.readString();
    }

    /**
     * Leaves every field at its default, so callers fill the public fields directly.
     */
    public OfflineTaskResult() {
    }
}
