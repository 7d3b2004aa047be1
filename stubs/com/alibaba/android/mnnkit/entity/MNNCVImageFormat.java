/*
 * Stand-in for the face kit's (MNN kit) image formats (the engine is a host).
 */
package com.alibaba.android.mnnkit.entity;

public enum MNNCVImageFormat {
    RGBA, RGB, BGR, GRAY, BGRA, YUV_NV21, YUV_NV12
}
