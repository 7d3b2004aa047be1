/*
 * Holds one feature switch with app-id exceptions: when enabled, every app except those on the
 * blacklist is on; when disabled, only whitelisted apps are on.
 */
package com.alipay.mobile.tinycanvas.config;

import android.text.TextUtils;

public class CanvasFeatureConfigItem {
    private boolean enabled;
    private String[] appIdBlackList;
    private String[] appIdWhiteList;

    public void setAppIdBlackList(String[] appIdBlackList) {
        this.appIdBlackList = appIdBlackList;
    }

    public void setAppIdWhiteList(String[] appIdWhiteList) {
        this.appIdWhiteList = appIdWhiteList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Takes a boxed Boolean so that null maps to false instead of throwing on unboxing.
     */
    public void setEnabled(Boolean enable) {
        if (enable == null) {
            this.enabled = false;
        } else {
            this.enabled = enable;
        }
    }

    /**
     * Exact, case-sensitive comparison; an empty appId or a null or empty list never matches.
     */
    private boolean isInList(String[] list, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (TextUtils.equals(appId, list[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With enabled and blackList ["a"], "a" gives false and "b" gives true. The list that does not
     * match the current state is ignored.
     */
    public boolean isEnabled(String appId) {
        if (enabled) {
            return !isInList(appIdBlackList, appId);
        } else {
            return isInList(appIdWhiteList, appId);
        }
    }
}
