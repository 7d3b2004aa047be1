/*
 * Stand-in for com.megvii.livenessdetection.bean.FaceInfo (Megvii liveness SDK, a vendor face-check host;
 * not served): the face measures of one frame.
 */
package com.megvii.livenessdetection.bean;

public class FaceInfo {
    public float pitch;
    public float yaw;
    public float faceQuality;
    public float gaussianBlur;
    public float motionBlur;
    public float brightness;
    public float eyeLeftOcclusion;
    public float eyeRightOcclusion;
    public float mouthOcclusion;
    public float integrity;
}
