package com.yunos.tvhelper.support.api;

import com.yunos.lego.LegoApp;

/**
 * Facts about the host app shared by the support modules.
 */
public class SupportPublic {
    private static final String YOUKU_PKG = "com.youku.phone";

    /**
     * Whether the host app is the Youku client, which brings its own mtop, ut and orange setup.
     */
    public static boolean isYouku() {
        return LegoApp.isInited() && YOUKU_PKG.equals(LegoApp.ctx().getPackageName());
    }
}
