/*
 * Decides whether a web URL takes the unified path and whether two half-screen style names should
 * be trimmed, using a JSON value read through AguaEntry under web_unify_config. loadConfig parses
 * that value once into the static Config. It falls back to an all-false Config when the value is
 * empty or parsing yields null. Each public query calls loadConfig first and then reads the shared
 * static field. Because the cached Config is only assigned while it is null, later changes to the
 * remote value are not seen by this process.
 */
package com.alibaba.lightapp.runtime.activity.unify;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.util.CollectionUtil;

import java.util.HashMap;

public class WebUnifyConfig
{
    private static transient IpChange $ipChange;
    /**
     * Null until the first loadConfig call, non-null from then on.
     */
    private static Config config;
    
    @NonNull
    private static synchronized Config loadConfig() {
        if (AndroidInstantRuntime.support(WebUnifyConfig.$ipChange, "56553")) {
            return (Config)WebUnifyConfig.$ipChange.ipc$dispatch("56553", new Object[0]);
        }
        if (WebUnifyConfig.config != null) {
            return WebUnifyConfig.config;
        }
        final String value = AguaEntry.getInstance().getValue("web_unify_config", "");
        if (StringUtil.isNotEmpty(value)) {
            WebUnifyConfig.config = GsonUtil.parse(value, Config.class);
        }
        if (WebUnifyConfig.config == null) {
            WebUnifyConfig.config = new Config();
        }
        return WebUnifyConfig.config;
    }
    
    public static boolean hitUnify(@NonNull final String url) {
        if (AndroidInstantRuntime.support(WebUnifyConfig.$ipChange, "56562")) {
            return (boolean)WebUnifyConfig.$ipChange.ipc$dispatch("56562", new Object[] { url });
        }
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        // The return value is ignored; the static field it sets is read directly below and is
        // non-null after this call.
        loadConfig();
        // The global switch enables every non-empty URL except one whose fix_container_type query
        // parameter is dd, e.g. a URL ending in ?fix_container_type=dd gives false.
        if (WebUnifyConfig.config.enable) {
            return !"dd".equals(URLUtil.getQueryParameter(url, "fix_container_type"));
        }
        // Otherwise the lists decide: URL prefixes first, then host suffixes, and the first
        // match's mapped Boolean is returned, so an entry can also force false.
        if (WebUnifyConfig.config.list != null && WebUnifyConfig.config.list.enable) {
            String matchedKey = "";
            if (!CollectionUtil.isEmpty(WebUnifyConfig.config.list.url)) {
                // Whichever matching key is met first wins; HashMap iteration gives no fixed order
                // among overlapping prefixes.
                for (final String urlPrefix : WebUnifyConfig.config.list.url.keySet()) {
                    if (url.equals(urlPrefix) || url.startsWith(urlPrefix)) {
                        matchedKey = urlPrefix;
                        break;
                    }
                }
                if (StringUtil.isNotEmpty(matchedKey)) {
                    return WebUnifyConfig.config.list.url.get(matchedKey);
                }
            }
            // Host keys match by suffix, so a key example.com matches host a.example.com; a URL
            // with no host gives false.
            final String hostFromUrl = URLUtil.getHostFromUrl(url);
            if (StringUtil.isEmpty(hostFromUrl)) {
                return false;
            }
            if (CollectionUtil.isEmpty(WebUnifyConfig.config.list.domain)) {
                return false;
            }
            for (final String domainSuffix : WebUnifyConfig.config.list.domain.keySet()) {
                if (hostFromUrl.equals(domainSuffix) || hostFromUrl.endsWith(domainSuffix)) {
                    matchedKey = domainSuffix;
                    break;
                }
            }
            if (StringUtil.isNotEmpty(matchedKey)) {
                return WebUnifyConfig.config.list.domain.get(matchedKey);
            }
        }
        // Reached when neither switch is on or no list entry matched.
        return false;
    }
    
    public static boolean needTrimHsInsideStyle(@NonNull final String style) {
        if (AndroidInstantRuntime.support(WebUnifyConfig.$ipChange, "56571")) {
            return (boolean)WebUnifyConfig.$ipChange.ipc$dispatch("56571", new Object[] { style });
        }
        loadConfig();
        // Only with trim_hs_inside_style set does the exact style half_web_inside return true.
        if (!WebUnifyConfig.config.trimHsInsideStyle) {
            return false;
        }
        final String insideStyle = "half_web_inside";
        return StringUtil.equals(style, insideStyle);
    }
    
    public static boolean needTrimHsStyle(@NonNull final String style) {
        if (AndroidInstantRuntime.support(WebUnifyConfig.$ipChange, "56576")) {
            return (boolean)WebUnifyConfig.$ipChange.ipc$dispatch("56576", new Object[] { style });
        }
        loadConfig();
        // Only with trim_hs_style set does the exact style half_web return true; half_web_inside
        // does not match here.
        if (!WebUnifyConfig.config.trimHsStyle) {
            return false;
        }
        final String halfWebStyle = "half_web";
        return StringUtil.equals(style, halfWebStyle);
    }
    
    /**
     * Gson-mapped shape of the web_unify_config value; the constructor's false defaults are also
     * what the fallback instance reports.
     */
    public static class Config
    {
        @SerializedName("enable")
        public boolean enable;
        @SerializedName("list")
        public ConfigList list;
        @SerializedName("trim_hs_inside_style")
        public boolean trimHsInsideStyle;
        @SerializedName("trim_hs_style")
        public boolean trimHsStyle;
        
        public Config() {
            this.enable = false;
            this.trimHsStyle = false;
            this.trimHsInsideStyle = false;
        }
    }
    
    /**
     * Each map goes from a URL prefix or host suffix to whether that match enables unification;
     * hitUnify treats a null or empty map as having no entries.
     */
    public static class ConfigList
    {
        @SerializedName("domain")
        public HashMap<String, Boolean> domain;
        @SerializedName("enable")
        public boolean enable;
        @SerializedName("url")
        public HashMap<String, Boolean> url;
        
        public ConfigList() {
        }
    }
}
