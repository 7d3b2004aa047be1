/*
 * Source-only marker for int fields that hold a group button state: normal, playing or paused.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AlbumGroupButtonStatus {
    int STATUS_NORMAL = 0;

    int STATUS_PLAYING = 1;

    int STATUS_PAUSE = 2;
}
