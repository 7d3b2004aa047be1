/*
 * Int constants 0 to 5 for player states reported to the Flutter page, checked by lint through a
 * source-retained @IntDef.
 */
package com.alibaba.android.uc.service.audio.flutter.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * PAUSE_OR_ERROR puts two conditions into the single value 3, so a receiver cannot tell a pause
 * from an error by this state alone.
 */
@IntDef({
        AudioFlutterPlayerState.IDLE,
        AudioFlutterPlayerState.PREPARING,
        AudioFlutterPlayerState.PLAYING,
        AudioFlutterPlayerState.PAUSE_OR_ERROR,
        AudioFlutterPlayerState.STOP,
        AudioFlutterPlayerState.COMPLETE
})
@Retention(RetentionPolicy.SOURCE)
public @interface AudioFlutterPlayerState {

    /**
     * 初始化状态
     */
    int IDLE = 0;

    /**
     * 加载音源中
     */
    int PREPARING = 1;

    /**
     * 播放中
     */
    int PLAYING = 2;

    /**
     * 暂停或出现错误
     */
    int PAUSE_OR_ERROR = 3;
    /**
     * 停止 - 数据变更等
     */
    int STOP = 4;

    /**
     * 播放完成
     */
    int COMPLETE = 5;

}
