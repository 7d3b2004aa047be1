package com.alibaba.android.uc.business.feeds.config;

import com.alibaba.android.eason.JsonField;

import java.util.ArrayList;
import java.util.List;

public class FeedsConfig {
    /**
     * enable lazy load of feeds item. default 1.
     */
    @JsonField(name = "feeds_lazy_load")
    public String feedsLazyLoad = "1";
    /**
     * max count of feeds. default 100000
     */
    @JsonField(name = "feeds_limit")
    public int feedsLimit;
    /**
     * single channel relative config
     */
    @JsonField(name = "single_channel")
    public SingleChannelConfig singleChannelConfig;
    /**
     * the interval between two request for channel data. unit = second.
     */
    @JsonField(name = "channel_refresh_interval")
    public long refreshInterval;
    /**
     * the interval between two request for media channel data. unit = second.
     */
    @JsonField(name = "media_channel_refresh_interval")
    public long mediaChannelRefreshInterval;
    /**
     * black list of device brands for dark-font status bar adapt.
     */
    @JsonField(name = "dark_adapt_bl")
    public List<String> darkAdaptBlackList;
    /**
     * config whether system level dark-font adapt is closed.
     */
    @JsonField(name = "close_sys_dark")
    public boolean closeDarkAdapt = true;

    /**
     * Builds a new list on every call, so each default config gets its own list rather than a
     * shared one.
     */
    static List<String> defaultDarkAdaptBlackList() {
        List<String> set = new ArrayList<>();
        set.add("Redmi");
        set.add("Mix");
        set.add("Xiaomi");
        return set;
    }

    /**
     * A bare new FeedsConfig() leaves feedsLimit and both intervals at 0 and the list and channel
     * config null. Only feedsLazyLoad and closeDarkAdapt have field defaults, so use this for a
     * fully filled config.
     */
    static FeedsConfig createDefault() {
        FeedsConfig c = new FeedsConfig();
        c.feedsLimit = 100000;
        c.feedsLazyLoad = "1";
        c.singleChannelConfig = SingleChannelConfig.createDefault();
        // Intervals are in seconds: 2 * 3600 = 7200 s, which is two hours.
        c.refreshInterval = 2 * 3600;
        c.mediaChannelRefreshInterval = 2 * 3600;
        c.darkAdaptBlackList = defaultDarkAdaptBlackList();
        c.closeDarkAdapt = true;
        return c;
    }
}
