/*
 * Stand-in for the face kit's (MNN kit) frame flips (the engine is a host).
 */
package com.alibaba.android.mnnkit.entity;

public enum MNNFlipType {
    FLIP_NONE, FLIP_X, FLIP_Y, FLIP_XY
}
