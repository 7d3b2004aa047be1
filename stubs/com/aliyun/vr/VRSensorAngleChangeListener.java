/*
 * Stand-in for com.aliyun.vr.VRSensorAngleChangeListener (the maker's VR video render SDK; not served).
 */
package com.aliyun.vr;

public interface VRSensorAngleChangeListener {
    void onSensorAngleChanged(int angle);
}
