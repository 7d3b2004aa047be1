/*
 * Mutable options handed to each part's onBind. StRtcVideoLiveCameraImpl.onBind and
 * StRtcVideoLiveChatImpl.onBind only log and read neither field.
 */
package cn.alrebex.rtc.live.api.data;

public class StRtcVideoLiveConfig {


    private String extras;
    /**
     * Starts as true; extras starts as null.
     */
    private boolean autoDeNoise = true;

    public String getExtras() {
        return extras;
    }

    public boolean isAutoDeNoise() {
        return autoDeNoise;
    }

    public void setAutoDeNoise(boolean autoDeNoise) {
        this.autoDeNoise = autoDeNoise;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "StRtcVideoLiveConfig{" +
                "extras='" + extras + '\'' +
                ", autoDeNoise=" + autoDeNoise +
                '}';
    }
}
