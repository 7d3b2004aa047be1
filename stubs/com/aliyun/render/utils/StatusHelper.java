/*
 * Stand-in for com.aliyun.render.utils.StatusHelper (the maker's VR video render SDK; not served):
 * the VR view's current display mode, interaction mode and status.
 */
package com.aliyun.render.utils;

import android.content.Context;

import com.aliyun.render.constant.AliyunVRMode;
import com.aliyun.render.constant.AliyunVRStatus;

public class StatusHelper {
    private final Context mContext;
    private volatile AliyunVRMode mDisplayMode = AliyunVRMode.SINGLE_SCREEN;
    private volatile AliyunVRMode mInteractiveMode = AliyunVRMode.MOTION;
    private volatile AliyunVRStatus mStatus = AliyunVRStatus.IDLE;

    public StatusHelper(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public AliyunVRMode getAliyunVRDisPlayMode() {
        return mDisplayMode;
    }

    public void setAliyunVRDisPlayMode(AliyunVRMode mode) {
        mDisplayMode = mode;
    }

    public AliyunVRMode getAliyunVRInteractiveMode() {
        return mInteractiveMode;
    }

    public void setAliyunVRInteractiveMode(AliyunVRMode mode) {
        mInteractiveMode = mode;
    }

    public AliyunVRStatus getAliyunVRStatus() {
        return mStatus;
    }

    public void setAliyunVRStatus(AliyunVRStatus status) {
        mStatus = status;
    }
}
