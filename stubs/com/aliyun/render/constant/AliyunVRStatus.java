/*
 * Stand-in for com.aliyun.render.constant.AliyunVRStatus (the maker's VR video render SDK; not served).
 */
package com.aliyun.render.constant;

public enum AliyunVRStatus {
    IDLE, PREPARED, STARTED, PAUSED, STOPPED
}
