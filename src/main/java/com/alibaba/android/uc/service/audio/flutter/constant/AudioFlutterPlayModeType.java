/*
 * Int constants 0 to 3 name the four play modes shared with the Flutter page; the source-retained
 * @IntDef lets lint flag any annotated int parameter or return that uses another value.
 */
package com.alibaba.android.uc.service.audio.flutter.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({AudioFlutterPlayModeType.PLAY_MODE_SEQUENTIAL,
        AudioFlutterPlayModeType.PLAY_MODE_SEQUENTIAL_LOOP,
        AudioFlutterPlayModeType.PLAY_MODE_SINGLE_LOOP,
        AudioFlutterPlayModeType.PLAY_MODE_RANDOM
})
@Retention(RetentionPolicy.SOURCE)
public @interface AudioFlutterPlayModeType {
    /**
     * 顺序播放类型
     */
    int PLAY_MODE_SEQUENTIAL = 0;

    /**
     * 列表循环播放
     */
    int PLAY_MODE_SEQUENTIAL_LOOP = 1;

    /**
     * 单曲循环
     */
    int PLAY_MODE_SINGLE_LOOP = 2;

    /**
     * 随机播放
     */
    int PLAY_MODE_RANDOM = 3;
}
