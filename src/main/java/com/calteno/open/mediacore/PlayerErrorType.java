/*
 * Source-retained int constants sorting player errors into network (1) and playback (2) failures.
 */
package com.calteno.open.mediacore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放器的错误
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlayerErrorType {
    int ERROR_TYPE_NET = 1;// 网络错误
    int ERROR_TYPE_PLAY = 2;// 播放错误
}
