/*
 * Stand-in for com.aliyun.svideosdk.common.struct.recorder.CameraType (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.common.struct.recorder;

public enum CameraType {
    BACK, FRONT
}
