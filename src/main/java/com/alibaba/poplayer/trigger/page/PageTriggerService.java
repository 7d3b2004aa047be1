package com.alibaba.poplayer.trigger.page;

import android.text.TextUtils;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Page trigger: holds the popup configs of pages and answers which ones apply to a page now.
 */
public final class PageTriggerService {

    /**
     * Key under which a config source lists its config keys.
     */
    public static final String OBSERVER_CONFIG_SET_KEY = "poplayer_config_set";

    private static final PageTriggerService INSTANCE = new PageTriggerService();

    private final ConfigMgr mConfigMgr = new ConfigMgr();

    public static PageTriggerService instance() {
        return INSTANCE;
    }

    private PageTriggerService() {
    }

    public ConfigMgr getConfigMgr() {
        return mConfigMgr;
    }

    /**
     * The configs for the page that are in time, highest priority first.
     */
    public List<BaseConfigItem> findConfigs(String page, long now) {
        List<BaseConfigItem> result = new ArrayList<BaseConfigItem>();
        if (TextUtils.isEmpty(page)) {
            return result;
        }
        for (BaseConfigItem item : mConfigMgr.getConfigs()) {
            if (item != null && item.matchesPage(page) && item.isInTime(now)) {
                result.add(item);
            }
        }
        Collections.sort(result, new Comparator<BaseConfigItem>() {
            @Override
            public int compare(BaseConfigItem a, BaseConfigItem b) {
                return b.priority - a.priority;
            }
        });
        return result;
    }

    /**
     * The configs of the page trigger.
     */
    public static final class ConfigMgr {
        private volatile List<BaseConfigItem> mConfigs = Collections.emptyList();
        private volatile String mVersion = "";

        public String getObserverConfigSetKey() {
            return OBSERVER_CONFIG_SET_KEY;
        }

        public List<BaseConfigItem> getConfigs() {
            return mConfigs;
        }

        public String getVersion() {
            return mVersion;
        }

        public void setConfigs(List<BaseConfigItem> configs, String version) {
            mConfigs = configs != null ? Collections.unmodifiableList(new ArrayList<BaseConfigItem>(configs))
                    : Collections.<BaseConfigItem>emptyList();
            mVersion = version != null ? version : "";
        }
    }
}
