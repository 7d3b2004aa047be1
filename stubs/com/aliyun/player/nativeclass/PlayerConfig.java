/*
 * Stand-in for com.aliyun.player.nativeclass.PlayerConfig (the maker's ApsaraVideo player SDK; not served).
 * The player's network and buffer settings.
 */
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mMaxDelayTime = 5000;
    public int mHighBufferDuration = 3000;
    public int mStartBufferDuration = 500;
    public int mMaxBufferDuration = 50000;
    public int mNetworkTimeout = 15000;
    public int mNetworkRetryCount = 2;
    public int mMaxProbeSize = -1;
    public String mReferrer;
    public String mHttpProxy;
    public String mUserAgent;
    public boolean mClearFrameWhenStop;
    public boolean mEnableSEI;
    private String[] mCustomHeaders = new String[0];

    public String[] getCustomHeaders() {
        return mCustomHeaders.clone();
    }

    public void setCustomHeaders(String[] headers) {
        mCustomHeaders = headers == null ? new String[0] : headers.clone();
    }

    PlayerConfig copy() {
        PlayerConfig c = new PlayerConfig();
        c.mMaxDelayTime = mMaxDelayTime;
        c.mHighBufferDuration = mHighBufferDuration;
        c.mStartBufferDuration = mStartBufferDuration;
        c.mMaxBufferDuration = mMaxBufferDuration;
        c.mNetworkTimeout = mNetworkTimeout;
        c.mNetworkRetryCount = mNetworkRetryCount;
        c.mMaxProbeSize = mMaxProbeSize;
        c.mReferrer = mReferrer;
        c.mHttpProxy = mHttpProxy;
        c.mUserAgent = mUserAgent;
        c.mClearFrameWhenStop = mClearFrameWhenStop;
        c.mEnableSEI = mEnableSEI;
        c.mCustomHeaders = mCustomHeaders.clone();
        return c;
    }

    /** A copy, as the player hands out and takes configs by value. */
    public static PlayerConfig copyOf(PlayerConfig config) {
        return config == null ? new PlayerConfig() : config.copy();
    }
}
