/*
 * Holds session options: a subscribe timeout, a free-form extras string and an automatic noise
 * reduction flag. The onBind methods of the audio and camera parts receive an instance, but both
 * only log.
 */
package cn.alrebex.rtc.conf.api.data;

/**
 * 配置信息
 */
public class StRtcVideoConfConfig {

    /**
     * 订阅超时
     */
    private long subscribeOutTime;

    /**
     * 额外信息
     */
    private String extras;

    /**
     * 自动降噪
     */
    private boolean autoDeNoise;

    public StRtcVideoConfConfig() {
        // 10 * 1000L yields 10000, and the L suffix makes the multiplication use long arithmetic.
        // extras stays null until it is set.
        subscribeOutTime = 10 * 1000L;
        autoDeNoise = true;
    }

    public String getExtras() {
        return extras;
    }

    public long getSubscribeOutTime() {
        return subscribeOutTime;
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

    public void setSubscribeOutTime(long subscribeOutTime) {
        this.subscribeOutTime = subscribeOutTime;
    }

    @Override
    public String toString() {
        return "StRtcVideoConfConfig{" +
                "subscribeOutTime=" + subscribeOutTime +
                ", extras='" + extras + '\'' +
                ", autoDeNoise=" + autoDeNoise +
                '}';
    }
}
