/*
 * Single-constant enum holding a volatile release-encoding flag visible across threads; surface
 * creation is reported as prohibited only while the flag is set and the common config enables that
 * rule.
 */
package com.mpaas.thirdparty.danmaku.ijk.media.widget;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.config.ConfigManager;

public enum VideoAdapter {
    INS;
    private volatile boolean isReleaseEncodering = false;

    public final void setReleaseEncodering(boolean isRelease) {
        isReleaseEncodering = isRelease;
    }

    public final boolean isReleaseEncodering() {
        return isReleaseEncodering;
    }

    public final boolean isProbitCreateSurface() {
        return isReleaseEncodering && ConfigManager.getInstance().getCommonConfigItem().probitCreateSurfaceWhileRelease();
    }
}
