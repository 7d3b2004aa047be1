package com.ali.music.media.audiofx;

/**
 * Ids of the audio effects of the music player's effect chain.
 */
public final class EffectUUID {
    public static final int EFFECT_ID_VOLUME = 1;
    public static final int EFFECT_ID_BASSBOOST = 2;
    public static final int EFFECT_ID_TREBLEBOOST = 3;
    public static final int EFFECT_ID_VIRTUALIZER = 4;

    private EffectUUID() {
    }
}
