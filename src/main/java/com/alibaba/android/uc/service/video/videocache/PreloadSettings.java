package com.alibaba.android.uc.service.video.videocache;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Video preload switches from the remote config dict "video_preload_config":
 * <ul>
 * <li>enable_preload: preloading on at all (default on);</li>
 * <li>only_wifi: preload only on Wi-Fi (default on);</li>
 * <li>item_types: feed item types whose videos are preloaded, as "1,2,3" or "[1,2,3]"; empty
 * leaves the choice to the caller's defaults.</li>
 * </ul>
 * Each getter reads the current value.
 */
public class PreloadSettings {

    static final String NAMESPACE = "video_preload_config";

    public boolean isEnablePreload() {
        return AguaEntry.getInstance().getDictValue(NAMESPACE, "enable_preload", Boolean.TRUE);
    }

    public boolean isOnlyWifi() {
        return AguaEntry.getInstance().getDictValue(NAMESPACE, "only_wifi", Boolean.TRUE);
    }

    /** Never null; empty when not configured. */
    public List<Integer> getItemtypes() {
        String raw = AguaEntry.getInstance().getDictValue(NAMESPACE, "item_types", "");
        return parseItemTypes(raw);
    }

    static List<Integer> parseItemTypes(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return Collections.emptyList();
        }
        String trimmed = raw.trim();
        if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
            trimmed = trimmed.substring(1, trimmed.length() - 1);
        }
        List<Integer> types = new ArrayList<>();
        for (String part : trimmed.split(",")) {
            String value = part.trim();
            if (value.isEmpty()) {
                continue;
            }
            try {
                types.add(Integer.parseInt(value));
            } catch (NumberFormatException ignored) {
                // A malformed entry is skipped; the others still count.
            }
        }
        return types;
    }
}
