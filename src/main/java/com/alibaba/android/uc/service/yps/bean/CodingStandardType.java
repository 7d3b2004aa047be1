package com.alibaba.android.uc.service.yps.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 编码标准
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CodingStandardType {

    /**
     * 编码标准 h264
     */
    String CODING_STANDARD_TYPE_H264 = "H.264";

    /**
     * 编码标准 h265
     */
    String CODING_STANDARD_TYPE_H265 = "H.265";
}
