/*
 * Loads and caches the web-search settings from the "web_view_config" / "web_search_config"
 * dictionary entry, parsed as JSON into Config. If parsing yields nothing, the defaults are used:
 * the switch is on, the search host list is built in, the dictionary list is null, and the length
 * limit is 0.
 */
package com.alibaba.lightapp.runtime.uc;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.Arrays;
import java.util.List;

public class WebSearchAguaHelper {
    private static transient IpChange $ipChange;

    /**
     * Filled on the first getConfig call and kept for the rest of the process, so later changes to
     * the dictionary value are not seen.
     */
    private static Config config;

    public static class Config {
        /**
         * 配置化开关，用于控制是否拦截，默认打开
         */
        @SerializedName("main_switch")
        public boolean mainSwitch = true;

        /**
         * app 智能搜索的host白名单，用于放行和选中文案跳转
         */
        @SerializedName("search_host_wl")
        public List<String> searchHostWl = Arrays.asList("article.site.example", "pre-article.staging.example", "open.site.example", "www.site.example");

        /**
         * 词典小程序的host白名单，用于放行和选中文案跳转
         */
        @SerializedName("dict_host_wl")
        public List<String> dictHostWl;

        /**
         * 选中查询的文案长度，0和-1为不裁剪
         */
        @SerializedName("kw_len_limit")
        public int kwLenLimit;
    }

    @NonNull
    static Config getConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75735")) {
            return (Config) ipChange.ipc$dispatch("75735", new Object[0]);
        }
        if (config != null) {
            return config;
        }
        // An empty string is the default when the entry is absent, and that path ends with a new
        // Config.
        String dictValue = AguaEntry.getInstance().getDictValue("web_view_config", "web_search_config", "");
        config = GsonUtil.parse(dictValue, Config.class);
        // A null parse result falls back to a new Config, which keeps the @NonNull promise.
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * Package-private, and there are no instance members, so it is used only through the static
     * getConfig.
     */
    WebSearchAguaHelper() {
    }
}
