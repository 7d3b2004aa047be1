/*
 * Stand-in for com.aliyun.svideosdk.common.struct.recorder.FlashType (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.common.struct.recorder;

public enum FlashType {
    ON, OFF, AUTO, TORCH
}
