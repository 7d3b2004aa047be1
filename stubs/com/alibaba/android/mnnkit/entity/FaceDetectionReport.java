/*
 * Stand-in for the face kit's (MNN kit) report of one detected face (the engine is a host).
 */
package com.alibaba.android.mnnkit.entity;

import java.util.Map;

public class FaceDetectionReport {
    public Map<String, Boolean> faceActionMap;
}
