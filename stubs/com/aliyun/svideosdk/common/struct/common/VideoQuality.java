/*
 * Stand-in for com.aliyun.svideosdk.common.struct.common.VideoQuality (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
