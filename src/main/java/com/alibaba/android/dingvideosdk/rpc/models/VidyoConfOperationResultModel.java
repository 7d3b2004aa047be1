package com.alibaba.android.dingvideosdk.rpc.models;

/**
 * The server's answer to an operation on a video conference (accepting it): the result code (200
 * on success) with its cause, the tag of the media server the user is linked to, and the camera
 * and microphone states the conference sets for the user (1 on).
 */
public class VidyoConfOperationResultModel {
    public Integer code;
    public String cause;
    public String userLinkLocationTag;
    public Integer confCameraStatus;
    public Integer confMicStatus;
}
