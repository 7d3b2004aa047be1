/*
 * Source-only int constants for a single audio item's status: normal, taken offline from the feed
 * card, or offline.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.status;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SingleAudioStatus {
    /**
     * 正常
     */
    int NORMAL = 0;
    /**
     * feed卡片数据被下线
     */
    int OFF_LINE_FROM_FEED = 2;
    /**
     * 下线
     */
    int OFF_LINE = 15;
}
