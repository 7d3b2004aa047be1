/*
 * Single-method callback interface for a video play event, receiving an automatic flag.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video;

public interface OnVideoPlayListener {
    void onVideoPlay(boolean isAuto);
}
