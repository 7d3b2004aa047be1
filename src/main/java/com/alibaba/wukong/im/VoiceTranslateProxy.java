package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.VoiceTranslate.VoiceTranslateEventListener;

/**
 * What VoiceTranslate hands its calls to: requests a voice message's translation to text and
 * keeps the listeners that receive the results pushed back later.
 */
public interface VoiceTranslateProxy {

    void addVoiceTranslateEventListener(VoiceTranslateEventListener listener);

    void removeVoiceTranslateEventListener(VoiceTranslateEventListener listener);

    void dispatchVoiceTranslateEvent(String mediaId, VoiceTranslateData voiceTranslateData);

    void translateVoice(String entityId, String mediaId, long duration, Callback<Void> callback);
}
