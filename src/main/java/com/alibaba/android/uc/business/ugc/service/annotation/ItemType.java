/*
 * Int codes for a task's content type, stored in the item_type column of UgcTaskEntry; @IntDef
 * lets lint limit annotated ints to these five values, and the annotation is kept only in source.
 */
package com.alibaba.android.uc.business.ugc.service.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({ItemType.MAIN_VIDEO, ItemType.FORWARD, ItemType.SHORT_CONTENT, ItemType.VIDEO_THUMBNAIL, ItemType.SHORT_VIDEO})
public @interface ItemType {

    /**
     * 主视频
     */
    int MAIN_VIDEO = 0b11110;

    int FORWARD = 0b1000010;

    int SHORT_CONTENT = 0b1000001;

    int SHORT_VIDEO = 0b1000011;

    /**
     * 视频封面图
     */
    int VIDEO_THUMBNAIL = 0x3FFFFFFF;
}
