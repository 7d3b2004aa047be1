package com.alibaba.android.dingtalkim.activities;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;
import com.alibaba.android.dingtalkim.video.handler.VideoPreHandlerUtils;

/**
 * The video player opened with a VideoPlayInfo (extra VideoPreHandlerUtils.INTENT_KEY_VIDEO_INFO):
 * plays its authorised address, or its plain address when there is none.
 */
public class VideoPlayerActivityV2 extends VideoPlayerActivity {
    @Override
    protected String getVideoUrl() {
        Object extra = getIntent() == null ? null
                : getIntent().getSerializableExtra(VideoPreHandlerUtils.INTENT_KEY_VIDEO_INFO);
        if (!(extra instanceof VideoPlayInfo)) {
            return super.getVideoUrl();
        }
        VideoPlayInfo info = (VideoPlayInfo) extra;
        return TextUtils.isEmpty(info.getVideoAuthUrl()) ? info.getVideoUrl() : info.getVideoAuthUrl();
    }
}
