/*
 * Reads style parameters from page URLs and turns them into a BizParamConfig. getBizConfigId pulls
 * the study_style_id value from the query or, failing that, the fragment; parseBizParamConfig
 * resolves that id, or feeds_only_back when none is found, through BizConfigManager and adds the
 * numeric bm parameter as the extended business id. The other helpers test a config id or a
 * resolved config against fixed values.
 */
package com.calteno.open.hybrid.style.model;

import android.net.Uri;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.model.config.CustomConfig;

import java.net.URL;
import java.net.URLDecoder;

public class BizConfigUrlHelper {
    private static transient IpChange $ipChange;
    /**
     * Name of the query or fragment parameter that holds the style config id.
     */
    public static final String BIZ_MODE_URL_PARAM_NAME = "study_style_id";

    /**
     * Returns the bm query parameter as an int, or -1 when the URL is empty or the parameter is
     * missing, empty or not all digits; for example bm=2 gives 2.
     */
    private static int getBizMode(String url) {
        if (AndroidInstantRuntime.support($ipChange, "3816")) {
            return (Integer) $ipChange.ipc$dispatch("3816", new Object[]{url});
        } else if (TextUtils.isEmpty(url)) {
            return -1;
        } else {
            Uri uri = Uri.parse(url);
            try {
                String bizModeString = uri.getQueryParameter("bm");
                if (TextUtils.isEmpty(bizModeString) || !TextUtils.isDigitsOnly(bizModeString)) {
                    return -1;
                }
                // A digits-only value too large for an int throws here and is reported through
                // AssertUtil.fail before -1 is returned.
                return Integer.parseInt(bizModeString);
            } catch (Throwable throwable) {
                AssertUtil.fail(throwable);
                return -1;
            }
        }
    }

    /**
     * Returns the decoded value of the first study_style_id pair, or null when the string lacks
     * the name, cannot be parsed as a URL, or carries the name without an equals sign.
     */
    public static String getBizConfigId(String urlString) {
        if (AndroidInstantRuntime.support($ipChange, "3253")) {
            return (String) $ipChange.ipc$dispatch("3253", new Object[]{urlString});
        }
        String style_id = null;
        // Cheap substring test before parsing; a name that merely contains study_style_id, such as
        // study_style_id_old, passes here but fails the exact match below.
        if (!TextUtils.isEmpty(urlString) && urlString.contains(BIZ_MODE_URL_PARAM_NAME)) {
            try {
                URL url = new URL(urlString);
                String query = url.getQuery();
                String rawVal = query;
                // Fall back to the fragment when the query does not carry the parameter
                if (TextUtils.isEmpty(query) || !rawVal.contains(BIZ_MODE_URL_PARAM_NAME)) {
                    rawVal = url.getRef();
                }
                // For example, a fragment x=1&study_style_id=feeds_pure splits into two pairs; the
                // first name does not match, and the second returns feeds_pure.
                String[] arguments = rawVal.split("&");
                if (arguments.length != 0) {
                    for (String arg : arguments) {
                        boolean equals = false;
                        int pos = arg.indexOf("=");
                        // Names are URL-decoded as UTF-8 before comparison; a pair without an
                        // equals sign is compared whole.
                        String word = pos > 0 ? URLDecoder.decode(arg.substring(0, pos), "UTF-8") : arg;
                        if (BIZ_MODE_URL_PARAM_NAME.equals(word)) {
                            equals = true;
                        }
                        if (equals) {
                            return pos > 0 ? URLDecoder.decode(arg.substring(pos + 1), "UTF-8") : null;
                        }
                    }
                }
            } catch (Exception e) {
                // Parse and decode failures are printed and end in null.
                e.printStackTrace();
            }
        }
        return style_id;
    }

    /**
     * True only when the config, its custom config and its title bar are all present and the title
     * bar's type equals barType; the tool bar's type is not consulted.
     */
    public static boolean isBarTypeOf(BizParamConfig bizParamConfig, String barType) {
        if (AndroidInstantRuntime.support($ipChange, "3487")) {
            return (Boolean) $ipChange.ipc$dispatch("3487", new Object[]{bizParamConfig, barType});
        } else if (bizParamConfig == null || bizParamConfig.getCustomConfig() == null || bizParamConfig.getCustomConfig().getTitleBar() == null || !StringUtil.equals(barType, bizParamConfig.getCustomConfig().getTitleBar().getBarType())) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isUrlUseVideoBiz(String url) {
        if (AndroidInstantRuntime.support($ipChange, "3563")) {
            return (Boolean) $ipChange.ipc$dispatch("3563", new Object[]{url});
        }
        // Only the config id in the URL counts, not whether that id is registered.
        return isVideoBizConfigId(getBizConfigId(url));
    }

    public static boolean isVideoBizConfigId(String configId) {
        if (AndroidInstantRuntime.support($ipChange, "3610")) {
            return (Boolean) $ipChange.ipc$dispatch("3610", new Object[]{configId});
        }
        return StringUtil.equals(configId, "video_default");
    }

    public static BizParamConfig parseBizParamConfig(String url) {
        if (AndroidInstantRuntime.support($ipChange, "3763")) {
            return (BizParamConfig) $ipChange.ipc$dispatch("3763", new Object[]{url});
        }
        BizParamConfig resultConfig = null;
        String configId = getBizConfigId(url);
        // A URL without a style id resolves to feeds_only_back, so the id is never empty below and
        // the result is never null.
        if (StringUtil.isEmpty(configId)) {
            configId = "feeds_only_back";
        }
        if (StringUtil.isNotEmpty(configId)) {
            resultConfig = new BizParamConfig();
            if (!TextUtils.isEmpty(configId)) {
                // An id with no registered config still yields a CustomConfig carrying only biz
                // mode and the id.
                CustomConfig customConfig = BizConfigManager.getInstance().parseConfigInfo(configId);
                if (customConfig == null) {
                    customConfig = BizConfigManager.getInstance().parseConfigInfo("feeds_only_back");
                }
                resultConfig.setCustomConfig(customConfig);
            }
            // Set to -1 when bm is absent or not numeric.
            resultConfig.setExtendBizId(getBizMode(url));
        }
        return resultConfig;
    }
}
