package com.ali.music.media.audiofx;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the music player's audio effects. The effect chain keeps, per effect id, the values
 * written for each parameter id; setEffectParams stores them and getEffectParams copies them back
 * into the reply buffer (leaving it untouched when nothing was written yet). The DSP that applies
 * them is the player's native engine.
 */
public class TTAudioEffect {
    private static final Map<Integer, Map<Integer, short[]>> sParams = new HashMap<Integer, Map<Integer, short[]>>();
    private static final Map<Integer, Boolean> sEnabled = new HashMap<Integer, Boolean>();

    private final int mEffectId;

    public TTAudioEffect(int effectId) {
        mEffectId = effectId;
    }

    public int getEffectId() {
        return mEffectId;
    }

    public void setEnabled(boolean enabled) {
        synchronized (sEnabled) {
            sEnabled.put(mEffectId, enabled);
        }
    }

    public boolean getEnabled() {
        synchronized (sEnabled) {
            Boolean enabled = sEnabled.get(mEffectId);
            return enabled != null && enabled;
        }
    }

    /** Stores value for the parameter id param[0] of the effect. */
    public static void setEffectParams(int effectId, int[] param, short[] value) {
        if (param == null || param.length == 0 || value == null) {
            return;
        }
        synchronized (sParams) {
            Map<Integer, short[]> params = sParams.get(effectId);
            if (params == null) {
                params = new HashMap<Integer, short[]>();
                sParams.put(effectId, params);
            }
            params.put(param[0], value.clone());
        }
    }

    /** Copies the stored value of parameter param[0] into reply; returns false when none is stored. */
    public static boolean getEffectParams(int effectId, int[] param, short[] reply) {
        if (param == null || param.length == 0 || reply == null) {
            return false;
        }
        synchronized (sParams) {
            Map<Integer, short[]> params = sParams.get(effectId);
            short[] value = params == null ? null : params.get(param[0]);
            if (value == null) {
                return false;
            }
            System.arraycopy(value, 0, reply, 0, Math.min(value.length, reply.length));
            return true;
        }
    }
}
