/*
 * Stand-in for the mPaaS Beehive video API (com.alipay.mobile.beehive.video, the maker's SDK; a host, not served):
 * what a player plays and how.
 */
package com.alipay.mobile.beehive.video.base;

import java.util.Objects;

public class VideoConfig {
    public static final int EFFECT_NORMAL = 0;
    public static final int EFFECT_TRANSPARENT = 1;

    public String videoId;
    public String businessId;
    public String thumbUrl;
    public boolean isLooping;
    public boolean isMuteWhenPlaying;
    public boolean needThumbnail;
    public int videoEffect = EFFECT_NORMAL;
    public boolean keepScreenOn;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoConfig)) {
            return false;
        }
        VideoConfig c = (VideoConfig) o;
        return isLooping == c.isLooping && isMuteWhenPlaying == c.isMuteWhenPlaying
                && needThumbnail == c.needThumbnail && videoEffect == c.videoEffect && keepScreenOn == c.keepScreenOn
                && Objects.equals(videoId, c.videoId) && Objects.equals(businessId, c.businessId)
                && Objects.equals(thumbUrl, c.thumbUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(videoId, businessId, thumbUrl, isLooping, isMuteWhenPlaying, needThumbnail, videoEffect, keepScreenOn);
    }
}
