/*
 * Stand-in for com.aliyun.render.constant.AliyunVRMode (the maker's VR video render SDK; not served):
 * display modes (single/dual screen) and interaction modes (motion/touch).
 */
package com.aliyun.render.constant;

public enum AliyunVRMode {
    SINGLE_SCREEN, DUAL_SCREEN, MOTION, TOUCH, MOTION_WITH_TOUCH
}
