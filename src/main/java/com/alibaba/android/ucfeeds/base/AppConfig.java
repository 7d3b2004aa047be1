/*
 * Holds app and build settings that are set once through the constructor and read through getters
 * only. With no setters, every value is fixed after construction. An instance is what
 * UCFeedsInterface.setAppConfig receives.
 */
package com.alibaba.android.ucfeeds.base;

public class AppConfig {

    private String applicationId;

    private String buildType;

    private String muppId;

    private String versionName;

    private String buildId;

    private String flavor;

    private boolean gray;

    private boolean monkey;

    private boolean debug;

    private boolean xuexi;

    /**
     * Arguments are positional and their order differs from the field order. Several neighbours
     * share a type (flavor and versionName are both String; gray and monkey are both boolean), so
     * swapping two of them still compiles and silently stores the wrong values.
     */
    public AppConfig(boolean debug, String applicationId, String buildType, String flavor, String versionName, boolean xuexi, String buildId, boolean gray, boolean monkey, String muppId) {
        this.debug = debug;
        this.applicationId = applicationId;
        this.buildType = buildType;
        this.flavor = flavor;
        this.versionName = versionName;
        this.xuexi = xuexi;
        this.buildId = buildId;
        this.gray = gray;
        this.monkey = monkey;
        this.muppId = muppId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getBuildType() {
        return buildType;
    }

    public String getFlavor() {
        return flavor;
    }

    public String getMuppId() {
        return muppId;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isGray() {
        return gray;
    }

    public boolean isMonkey() {
        return monkey;
    }

    public boolean isXuexi() {
        return xuexi;
    }
}
