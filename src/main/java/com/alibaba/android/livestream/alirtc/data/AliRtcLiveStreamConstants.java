package com.alibaba.android.livestream.alirtc.data;

/**
 * Constants of the RTC live stream: the publish video profiles and the network quality states
 * reported for the local user.
 */
public class AliRtcLiveStreamConstants {

    private AliRtcLiveStreamConstants() {
    }

    /**
     * Published video size and frame rate.
     */
    public enum PublishMediaProfile {
        Media_Profile_640x360P_20(640, 360, 20),
        Media_Profile_1280x720P_20(1280, 720, 20);

        private final int width;
        private final int height;
        private final int fps;

        PublishMediaProfile(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFPS() {
            return fps;
        }
    }

    /**
     * Network quality, in the order of the RTC engine's quality values (0 excellent .. 6
     * unknown), so an engine value indexes values() directly.
     */
    public enum AliRtcLiveStreamNetworkStatus {
        Network_Excellent,
        Network_Good,
        Network_Poor,
        Network_Bad,
        Network_VeryBad,
        Network_Disconnected,
        Network_Unknow
    }
}
