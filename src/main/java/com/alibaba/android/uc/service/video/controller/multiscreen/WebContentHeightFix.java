/*
 * Keeps, per key and screen width, the smallest content height ever reported and returns it in
 * place of larger later heights. getFixHeight builds the key, and applyFixHeight reads it from an
 * in-memory map filled lazily from shared preferences, writing back whenever the minimum drops. A
 * failure anywhere returns the caller's height unchanged.
 */
package com.alibaba.android.uc.service.video.controller.multiscreen;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.calteno.open.foundation.utils.device.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class WebContentHeightFix {
    private static WebContentHeightFix instance = new WebContentHeightFix();
    private SharedPreferences preferences;
    private Map<String, FixInfo> fixInfoCache;

    private WebContentHeightFix() {
        // Opened in multi-process mode so heights written from another process of the app can be
        // picked up.
        this.preferences = DingtalkBase.getInstance().getApplication().
                getSharedPreferences("multi_web_content", Context.MODE_MULTI_PROCESS);

        fixInfoCache = new HashMap<>(4);
    }

    private void saveFixInfo(FixInfo fixInfo) {
        if (this.preferences == null || fixInfo == null) {
            return;
        }

        preferences.edit().putInt("content_height_" + fixInfo.key, fixInfo.height).apply();
    }

    private boolean isFixEnabled() {
        return AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "multi_fix_web_content_height", true);
    }

    private static WebContentHeightFix getInstance() {
        return instance;
    }
    
    private FixInfo getFixInfo(String fixKey) {
        // Each key is read from preferences at most once; later calls reuse and update the same
        // FixInfo object.
        FixInfo fixInfo = fixInfoCache.get(fixKey);
        if (fixInfo == null) {
            fixInfo = loadFixInfo(fixKey);
            fixInfoCache.put(fixKey, fixInfo);
        }

        return fixInfo;
    }

    private int applyFixHeight(String fixKey, int curHeight) {
        if (!isFixEnabled()) {
            return curHeight;
        }

        FixInfo fixInfo = getFixInfo(fixKey);

        int fixedHeight = curHeight;

        // 有固定值；每次取当前和固定值最小的
        if (fixInfo.height != -1) {
            // Example: nothing stored (-1) and 800 gives 800, which is saved; then 900 gives
            // min(800, 900) = 800 with no write, and 700 is saved as the new minimum.
            fixedHeight = Math.min(fixInfo.height, curHeight);
        }

        // 只有最小的变化的时候；才缓存起来
        if (fixInfo.height != fixedHeight) {
            fixInfo.height = fixedHeight;
            saveFixInfo(fixInfo);
        }

        return fixInfo.height;
    }

    private FixInfo loadFixInfo(String fixKey) {
        FixInfo info = new FixInfo();
        info.key = fixKey;

        // -1 marks a key with no stored height.
        info.height = preferences.getInt("content_height_" + fixKey, -1);
       
        return info;
    }

    public static class FixInfo {
        // 带有屏幕宽度信息
        String key;
        int height;
    }

    // 外部总入口
    public static int getFixHeight(String keyPrefix, int curHeight) {
        try {
            int screenWidth = DisplayUtil.getScreenRealWidth(DingtalkBase.getInstance().getApplication(), true);
            // Appending the width, e.g. "p_1080", keeps a separate minimum for each screen width.
            String realKey = keyPrefix + "_" + screenWidth;

            return getInstance().applyFixHeight(realKey, curHeight);
        } catch (Exception e) {
            // ignore
        }

        // 兜底；直接返回当前高度
        return curHeight;
    }
}
