/*
 * Treble boost effect whose strength is written and read as one short value under parameter key 1,
 * using the inherited effect parameter calls.
 */
package com.ali.music.media.audiofx;

public class TTTrebleBoost extends TTAudioEffect {
    public TTTrebleBoost() {
        super(EffectUUID.EFFECT_ID_TREBLEBOOST);
    }

    public boolean getStrengthSupported() {
        return true;
    }

    public void setStrength(short strength) {
        int[] paramData = {1};
        short[] valueData = {strength};
        setEffectParams(EffectUUID.EFFECT_ID_TREBLEBOOST, paramData, valueData);
    }

    public short getRoundedStrength() {
        int[] paramData = {1};
        short[] replyData = {0};
        getEffectParams(EffectUUID.EFFECT_ID_TREBLEBOOST, paramData, replyData);
        // The reply starts at 0, so 0 is returned if the read leaves it unchanged.
        return replyData[0];
    }

}
