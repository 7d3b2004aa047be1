package unnamed;

import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.IVideoLandingStat;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;

/**
 * Shared behaviour of IVideoLandingStat for the events a landing-page statistic does not count:
 * the player changing form (inline, full screen, floating), the page reusing a player that was
 * already playing, and the app going to the background or back. The play and pause events around
 * them are counted by the statistic itself.
 */
public final class VideoLandingDefaults {

    private VideoLandingDefaults() {
    }

    public static void onPlayerFormChange(IVideoLandingStat stat, VideoSource source,
                                          PlayerStateData.BizExpandStatus oldStatus,
                                          PlayerStateData.BizExpandStatus newStatus) {
        // Not counted.
    }

    public static void onReusePlayer(IVideoLandingStat stat, VideoSource source) {
        // Not counted.
    }

    public static void onVideoBackgroundForegroundChange(IVideoLandingStat stat, VideoSource source) {
        // Not counted.
    }
}
