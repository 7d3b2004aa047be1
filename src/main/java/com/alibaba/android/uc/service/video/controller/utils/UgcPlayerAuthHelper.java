/*
 * Decides whether a player URL needs the auth function: the answer is false only when the URL's
 * query has a parameter whose name is in a remotely configured list, and true in every other case.
 * The list is read from AguaEntry as JSON on each call, parsed into Config, and replaced by a
 * default naming "security-token" when parsing yields null. Malformed URLs are reported and
 * treated as having no query.
 */
package com.alibaba.android.uc.service.video.controller.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class UgcPlayerAuthHelper {
    private static transient IpChange $ipChange;

    @NonNull
    private static Config loadConfig() {
        if (AndroidInstantRuntime.support($ipChange, "97623")) {
            return (Config) $ipChange.ipc$dispatch("97623", new Object[0]);
        }
        // The config is read on every call rather than cached here, so a new remote value applies
        // to the next check.
        Config config = GsonUtil.parse(AguaEntry.getInstance().getValue("ugc_player_auth_config"), Config.class);
        // A missing or unparsable value falls back to the default list.
        return config == null ? Config.createDefault() : config;
    }

    public static boolean needAuthFunc(String str) {
        Set<String> set;
        if (AndroidInstantRuntime.support($ipChange, "97624")) {
            return ((Boolean) $ipChange.ipc$dispatch("97624", new Object[]{str})).booleanValue();
        } else if (StringUtil.isEmpty(str)) {
            return true;
        } else {
            Config loadConfig = loadConfig();
            // An empty configured list exempts no URL, so every URL needs auth.
            if (CollectionUtil.isEmpty(loadConfig.filterAuthFuncWithQueries)) {
                return true;
            }
            try {
                // Only parameter names are compared, not values. Example: a query of
                // security-token=abc&x=1 gives the names {security-token, x}, which match the
                // default list, so the method returns false.
                set = Uri.parse(str).getQueryParameterNames();
            } catch (Exception e) {
                AssertUtil.fail(e);
                STFeedsTraceUtils.error("UgcPlayerAuthHelper", TOCTrackerMsgBean.builder().setInvokeInfo("needAuthFunc").addInvokeArgs("url", str).setMsg(e.getMessage()).build());
                // After a parse failure, the null set makes the empty check below return true.
                set = null;
            }
            if (CollectionUtil.isEmpty(set)) {
                return true;
            }
            for (int i = 0; i < loadConfig.filterAuthFuncWithQueries.size(); i++) {
                if (set.contains(loadConfig.filterAuthFuncWithQueries.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    public static class Config {
        private static transient IpChange $ipChange;
        @SerializedName("filter_auth_func_with_queries")
        public List<String> filterAuthFuncWithQueries = Arrays.asList(new String[]{"security-token"});

        static Config createDefault() {
            return AndroidInstantRuntime.support($ipChange, "97622") ? (Config) $ipChange.ipc$dispatch("97622", new Object[0]) : new Config();
        }
    }
}
