/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.DDShareConfiguration (the messenger's open share
 * SDK; a share host, not served). Process-wide choice of the app package requests go to.
 */
package com.android.dingtalk.share.ddsharemodule;

public class DDShareConfiguration {
    public static final String DEFAULT_TARGET_PACKAGE = "com.alibaba.android.rimet";

    private static final DDShareConfiguration INSTANCE = new DDShareConfiguration();

    private volatile String targetPackageName = DEFAULT_TARGET_PACKAGE;
    private volatile boolean forceTarget;

    public static DDShareConfiguration get() {
        return INSTANCE;
    }

    public DDShareConfiguration setTargetPackageName(String packageName) {
        this.targetPackageName = packageName == null ? DEFAULT_TARGET_PACKAGE : packageName;
        return this;
    }

    public DDShareConfiguration setForceTarget(boolean force) {
        this.forceTarget = force;
        return this;
    }

    public String getTargetPackageName() {
        return targetPackageName;
    }

    public boolean isForceTarget() {
        return forceTarget;
    }
}
