/*
 * Stand-in for com.aliyun.svideosdk.common.struct.common.VideoDisplayMode (the maker's short-video SDK; not served).
 * SCALE crops to fill the target, FILL fits inside it.
 */
package com.aliyun.svideosdk.common.struct.common;

public enum VideoDisplayMode {
    SCALE, FILL
}
