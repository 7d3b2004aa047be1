package com.alibaba.android.uc.business.liveroom.effect.download.listener;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 表情类型定义
 */
@IntDef({IEmotionType.LIVE_EMOJI,
        IEmotionType.LIVE_GIF
})
@Retention(RetentionPolicy.SOURCE)
public @interface IEmotionType {
    /**
     * 直播间emoji类型
     */
    int LIVE_EMOJI = 1;

    /**
     * 直播间gif类型
     */
    int LIVE_GIF = 2;
}
