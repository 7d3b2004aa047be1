/*
 * Holds the module and point names of a tech report, together with the channel, role, SDK version
 * and video profile that a tech monitor attaches to each report; the setters store values as
 * given, with no checks.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.tech;

public abstract class BasePublishStreamTechMonitor {
    public static final String STAT_MODULE_PAGE_PUBLISH_STREAM = "Page_Group_Live";

    public static final String STAT_POINT_GROUP_LIVE_TECH_EXPERIENCE = "STGroupLiveTechExperience";

    protected String mChannelId;
    protected String mRoleDesc;
    protected String mSdkVersion;
    protected String mVideoProfile;

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    /**
     * Role 0 becomes "anchor_role" and any other value becomes "evenwheat_role"; until this is
     * called, mRoleDesc is null.
     */
    public void setRole(int role) {
        mRoleDesc = role == 0 ? "anchor_role" : "evenwheat_role";
    }

    public void setSdkVersion(String sdkVersion) {
        this.mSdkVersion = sdkVersion;
    }

    public void setVideoProfile(String videoProfile) {
        this.mVideoProfile = videoProfile;
    }
}
