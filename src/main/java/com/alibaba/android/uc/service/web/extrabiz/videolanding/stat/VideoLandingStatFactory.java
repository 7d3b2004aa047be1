/*
 * Picks the stat implementation for a video: live videos get the tracker-based live stat, and
 * others get the short stat with the given scene.
 */
package com.alibaba.android.uc.service.web.extrabiz.videolanding.stat;

public final class VideoLandingStatFactory {

    private VideoLandingStatFactory() {
    }

    public static IVideoLandingStat create(boolean isLive, int scene) {

        if (isLive) {
            return new VideoLandingLiveStat();
        } else {
            return new VideoLandingShortStat(scene);
        }
    }
}
