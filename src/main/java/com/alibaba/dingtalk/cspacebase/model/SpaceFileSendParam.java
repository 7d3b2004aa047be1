package com.alibaba.dingtalk.cspacebase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the drive picker does with the files the user picks: the broadcast action the picked
 * files are sent with, the org the picker opens in, and for a copy the target space, whether
 * thumbnails are wanted, and the most files allowed (0 for no limit). Travels to the picker
 * screens as the "intent_key_send_param" extra.
 */
public class SpaceFileSendParam implements Parcelable {

    private String intentAction;
    private long orgId;
    private String targetSpaceId;
    private boolean copy;
    private int max;
    private boolean needThumbnail;

    public SpaceFileSendParam() {
    }

    protected SpaceFileSendParam(Parcel in) {
        intentAction = in.readString();
        orgId = in.readLong();
        targetSpaceId = in.readString();
        copy = in.readInt() != 0;
        max = in.readInt();
        needThumbnail = in.readInt() != 0;
    }

    public String getIntentAction() {
        return intentAction;
    }

    public void setIntentAction(String intentAction) {
        this.intentAction = intentAction;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getTargetSpaceId() {
        return targetSpaceId;
    }

    public void setTargetSpaceId(String targetSpaceId) {
        this.targetSpaceId = targetSpaceId;
    }

    public boolean isCopy() {
        return copy;
    }

    public void setCopy(boolean copy) {
        this.copy = copy;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean isNeedThumbnail() {
        return needThumbnail;
    }

    public void setNeedThumbnail(boolean needThumbnail) {
        this.needThumbnail = needThumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(intentAction);
        dest.writeLong(orgId);
        dest.writeString(targetSpaceId);
        dest.writeInt(copy ? 1 : 0);
        dest.writeInt(max);
        dest.writeInt(needThumbnail ? 1 : 0);
    }

    public static final Creator<SpaceFileSendParam> CREATOR = new Creator<SpaceFileSendParam>() {
        @Override
        public SpaceFileSendParam createFromParcel(Parcel in) {
            return new SpaceFileSendParam(in);
        }

        @Override
        public SpaceFileSendParam[] newArray(int size) {
            return new SpaceFileSendParam[size];
        }
    };
}
