/*
 * Bass boost effect whose strength is written and read as one short value under parameter key 1,
 * using the inherited effect parameter calls.
 */
package com.ali.music.media.audiofx;

public class TTBassBoost extends TTAudioEffect {
    public TTBassBoost() {
        super(EffectUUID.EFFECT_ID_BASSBOOST);
    }

    public boolean getStrengthSupported() {
        return true;
    }

    public void setStrength(short strength) {
        int[] paramData = {1};
        short[] valueDate = {strength};
        setEffectParams(EffectUUID.EFFECT_ID_BASSBOOST, paramData, valueDate);
    }

    public short getRoundedStrength() {
        int[] paramData = {1};
        short[] replyDate = {0};
        getEffectParams(EffectUUID.EFFECT_ID_BASSBOOST, paramData, replyDate);
        // The reply starts at 0, so 0 is returned if the read leaves it unchanged.
        return replyDate[0];
    }

}
