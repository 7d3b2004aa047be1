/*
 * Mutable beauty-filter settings with defaults already filled in.
 * StRtcVideoLiveCameraImpl.setBeautyFace copies all five values one to one into the engine's
 * beauty options, but only when its enable flag is true and this object is non-null; otherwise the
 * filter is switched off and these values are ignored.
 */
package cn.alrebex.rtc.live.api.data;

public class StRtcVideoLiveBeautyFace {

    private boolean enableSkinBuffing = true;
    /**
     * Defaults are buffing on at 0.6, sharpen 0.8, whitening on at 0.8. The setters do no range
     * checking, so any float is passed to the engine unchanged.
     */
    private float skinBuffingFactor = 0.6F;
    private float skinSharpenFactor = 0.8F;
    private boolean enableSkinWhitening = true;
    /**
     * The factor is sent even when enableSkinWhitening is false, because setBeautyFace copies the
     * flag and the factor separately.
     */
    private float skinWhitingFactor = 0.8F;


    public float getSkinBuffingFactor() {
        return skinBuffingFactor;
    }

    public float getSkinSharpenFactor() {
        return skinSharpenFactor;
    }

    public float getSkinWhitingFactor() {
        return skinWhitingFactor;
    }

    public boolean isEnableSkinBuffing() {
        return enableSkinBuffing;
    }

    public boolean isEnableSkinWhitening() {
        return enableSkinWhitening;
    }

    public void setEnableSkinBuffing(boolean enableSkinBuffing) {
        this.enableSkinBuffing = enableSkinBuffing;
    }

    public void setEnableSkinWhitening(boolean enableSkinWhitening) {
        this.enableSkinWhitening = enableSkinWhitening;
    }

    public void setSkinBuffingFactor(float skinBuffingFactor) {
        this.skinBuffingFactor = skinBuffingFactor;
    }

    public void setSkinSharpenFactor(float skinSharpenFactor) {
        this.skinSharpenFactor = skinSharpenFactor;
    }

    public void setSkinWhitingFactor(float skinWhitingFactor) {
        this.skinWhitingFactor = skinWhitingFactor;
    }

    @Override
    public String toString() {
        return "StRtcVideoLiveBeautyFace{" +
                "enableSkinBuffing=" + enableSkinBuffing +
                ", skinBuffingFactor=" + skinBuffingFactor +
                ", skinSharpenFactor=" + skinSharpenFactor +
                ", enableSkinWhitening=" + enableSkinWhitening +
                ", skinWhitingFactor=" + skinWhitingFactor +
                '}';
    }
}
