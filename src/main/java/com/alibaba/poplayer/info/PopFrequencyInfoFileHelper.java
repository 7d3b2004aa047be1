package com.alibaba.poplayer.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.trigger.BaseConfigItem;

/**
 * Per-user record of how often each popup was read (the page reported it) and when it last
 * showed, kept in shared preferences so the limits hold across launches.
 */
public final class PopFrequencyInfoFileHelper {

    private static final String SP_NAME = "poplayer_frequency_page";
    private static final String KEY_TIMES = "times_";
    private static final String KEY_LAST = "last_";

    private static final PopFrequencyInfoFileHelper PAGE = new PopFrequencyInfoFileHelper();

    public static PopFrequencyInfoFileHelper pageInstance() {
        return PAGE;
    }

    private PopFrequencyInfoFileHelper() {
    }

    public int getReadTimes(String uuid) {
        SharedPreferences sp = prefs();
        return sp == null || TextUtils.isEmpty(uuid) ? 0 : sp.getInt(KEY_TIMES + uuid, 0);
    }

    public synchronized void increaseReadTimes(String uuid) {
        SharedPreferences sp = prefs();
        if (sp == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        sp.edit().putInt(KEY_TIMES + uuid, sp.getInt(KEY_TIMES + uuid, 0) + 1).apply();
    }

    public long getLastShowTime(String uuid) {
        SharedPreferences sp = prefs();
        return sp == null || TextUtils.isEmpty(uuid) ? 0L : sp.getLong(KEY_LAST + uuid, 0L);
    }

    /**
     * Records that the popup showed now; with reset, its read count starts again from 0.
     */
    public synchronized void updateConfigFrequencyInfo(BaseConfigItem config, boolean reset) {
        SharedPreferences sp = prefs();
        if (sp == null || config == null || TextUtils.isEmpty(config.uuid)) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit().putLong(KEY_LAST + config.uuid, System.currentTimeMillis());
        if (reset) {
            editor.remove(KEY_TIMES + config.uuid);
        }
        editor.apply();
    }

    /**
     * Whether the popup may still show: no limit, or fewer reads than its limit.
     */
    public boolean isAllowed(BaseConfigItem config) {
        return config != null && (config.times <= 0 || getReadTimes(config.uuid) < config.times);
    }

    private static SharedPreferences prefs() {
        PopLayer layer = PopLayer.getReference();
        Context context = layer != null ? layer.getApp() : null;
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
