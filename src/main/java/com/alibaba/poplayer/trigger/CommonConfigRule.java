package com.alibaba.poplayer.trigger;

import android.text.TextUtils;

/**
 * Rules shared by the config kinds.
 */
public final class CommonConfigRule {

    private CommonConfigRule() {
    }

    /**
     * Whether the page params hold every entry of paramContains (entries separated by "," or
     * "&amp;", e.g. "tab=home&amp;from=push"). An empty paramContains holds for every page.
     */
    public static boolean paramContainsCheck(String pageParams, BaseConfigItem config, String paramContains) {
        if (TextUtils.isEmpty(paramContains)) {
            return true;
        }
        if (TextUtils.isEmpty(pageParams)) {
            return false;
        }
        for (String entry : paramContains.split("[,&]")) {
            String item = entry.trim();
            if (item.length() > 0 && !pageParams.contains(item)) {
                return false;
            }
        }
        return true;
    }
}
