/*
 * Process-wide facade for voice translation. It delegates listener management, event dispatch and
 * translation requests to a VoiceTranslateProxy that is set through setProxy. Until a proxy is
 * set, every call silently does nothing, so listeners added earlier are not kept and must be added
 * again after setProxy.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

public class VoiceTranslate {

    public interface VoiceTranslateEventListener {
        public void onVoiceTranslateEvent(String mediaId, VoiceTranslateData voiceTranslateData);
    }

    private static class Holder {
        private static VoiceTranslate sInstance = new VoiceTranslate();
    }

    public static VoiceTranslate getInstance() {
        return Holder.sInstance;
    }

    /**
     * Null until setProxy is called. Every delegating method checks it before forwarding.
     */
    private VoiceTranslateProxy mProxy;

    private VoiceTranslate() {
    }

    public synchronized void addVoiceTranslateEventListener(VoiceTranslateEventListener listener) {
        if (null != mProxy) {
            mProxy.addVoiceTranslateEventListener(listener);
        }
    }

    public void dispatchVoiceTranslateEvent(String mediaId, VoiceTranslateData voiceTranslateData) {
        if (null != mProxy) {
            mProxy.dispatchVoiceTranslateEvent(mediaId, voiceTranslateData);
        }
    }

    public synchronized void removeVoiceTranslateEventListener(
            VoiceTranslateEventListener listener) {
        if (null != mProxy) {
            mProxy.removeVoiceTranslateEventListener(listener);
        }
    }

    /**
     * Replaces the delegate. Listeners that were added to a previous proxy stay in that proxy's
     * list.
     */
    public void setProxy(VoiceTranslateProxy proxy) {
        mProxy = proxy;
    }

    public void translateVoice(String entityId, String mediaId, long duration,
                               Callback<Void> callback) {
        if (null != mProxy) {
            mProxy.translateVoice(entityId, mediaId, duration, callback);
        }
    }
}
