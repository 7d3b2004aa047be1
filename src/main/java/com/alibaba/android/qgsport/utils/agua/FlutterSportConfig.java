/*
 * Serves sport settings from the AguaEntry remote config. A single JSON value under the
 * flutter_sport_config namespace is parsed into a Config once, when the lazily created singleton
 * is built. Each instance getter then returns one field of that Config. mConfig is assigned only
 * in the constructor, so later remote changes are not seen for the life of the process.
 * getHonorErrorConfig and getRequireStepPermissionSDKApi instead read dictionary keys on every
 * call. Each method first checks AndroidInstantRuntime under its own id and, when supported,
 * returns the result of $ipChange.ipc$dispatch instead of running its body.
 */
package com.alibaba.android.qgsport.utils.agua;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.qgsport.step.strategy.sources.honor.HonorError;
import com.alibaba.selrovel.xpn.utils.RomUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlutterSportConfig {
    private static transient IpChange $ipChange;

    private static final String NAMESPACE = "flutter_sport_config";

    private Config mConfig;

    public FlutterSportConfig() {
        mConfig = Config.DEFAULT;
        mConfig = GsonUtil.parse(AguaEntry.getInstance().getValue(NAMESPACE), Config.class);
        // Falling back to DEFAULT when parsing yields null keeps mConfig non-null, so every getter
        // below can read its fields without a check.
        if (mConfig == null) mConfig = Config.DEFAULT;
    }

    public static FlutterSportConfig getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37945")) {
            return (FlutterSportConfig) ipChange.ipc$dispatch("37945", new Object[0]);
        }

        // Holder is loaded, and the config read, only on the first call here; JVM class
        // initialisation makes that single construction thread-safe.
        return Holder.sInstance;
    }

    public static int getRequireStepPermissionSDKApi() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37954")) {
            return ((Integer) ipChange.ipc$dispatch("37954", new Object[0])).intValue();
        }

        // Not cached in mConfig: it is read from the sport_configs dictionary on each call, with
        // 35 passed as the fallback for need_step_permission. Being static, it works without
        // building the singleton.
        return AguaEntry.getInstance().getDictValue("sport_configs", "need_step_permission", 35);
    }

    public long backgroundQueryInterval() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37901")) {
            return ((Long) ipChange.ipc$dispatch("37901", new Object[]{this})).longValue();
        }
        return mConfig.background_query_interval;
    }

    public int degradeHonorCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37907")) {
            return ((Integer) ipChange.ipc$dispatch("37907", new Object[]{this})).intValue();
        }
        return mConfig.degrade_honor_error_count;
    }

    public boolean disableProfileScope() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37913")) {
            return ((Boolean) ipChange.ipc$dispatch("37913", new Object[]{this})).booleanValue();
        }
        return mConfig.disable_profile_scope;
    }

    public boolean enable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37920")) {
            return ((Boolean) ipChange.ipc$dispatch("37920", new Object[]{this})).booleanValue();
        }
        return mConfig.enable;
    }

    public boolean enableOpenMarket() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37926")) {
            return ((Boolean) ipChange.ipc$dispatch("37926", new Object[]{this})).booleanValue();
        }
        return mConfig.enable_open_market;
    }

    public boolean enableUiInitUpload() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37931")) {
            return ((Boolean) ipChange.ipc$dispatch("37931", new Object[]{this})).booleanValue();
        }
        return mConfig.enable_ui_init_upload;
    }

    // 配置值为逗号分隔的错误码列表，未配置时使用默认配置
    public List<Integer> getHonorErrorConfig(String type, String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37935")) {
            return (List) ipChange.ipc$dispatch("37935", new Object[]{this, type, path});
        }
        List<Integer> errorList = new ArrayList<>();

        // Example: type "auth" and path "read" give the key honor_auth_read. When that value is
        // empty, the default map is looked up with auth_read, without the honor_ prefix.
        String key = "honor_" + type + "_" + path;
        String value = AguaEntry.getInstance().getDictValue(NAMESPACE, key, "");
        if (TextUtils.isEmpty(value)) {
            errorList = HonorError.DEFAULT_CONFIG.get(type + "_" + path);
        } else {
            // Each piece is parsed on its own, so one bad entry is reported through
            // AssertUtil.fail and skipped without losing the rest: "1001,x,1003" yields [1001,
            // 1003]. Pieces are not trimmed, so " 1003" also fails to parse.
            for (String item : value.split(",")) {
                try {
                    errorList.add(Integer.parseInt(item));
                } catch (Throwable t) {
                    AssertUtil.fail(t);
                }
            }
        }

        // An empty result comes back as Collections.emptyList(), which is immutable, so callers
        // must not add to the returned list.
        if (CollectionUtil.isEmpty(errorList)) {
            return Collections.emptyList();
        } else {
            return errorList;
        }
    }

    public String minHonorHealthAppVersion() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37957")) {
            return (String) ipChange.ipc$dispatch("37957", new Object[]{this});
        }
        return mConfig.min_honor_health_app_version;
    }

    public int refreshTokenMin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37960")) {
            return ((Integer) ipChange.ipc$dispatch("37960", new Object[]{this})).intValue();
        }
        return mConfig.honor_refresh_expire_min;
    }

    public boolean supportNewHonor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37969")) {
            return ((Boolean) ipChange.ipc$dispatch("37969", new Object[]{this})).booleanValue();
        }
        return mConfig.support_new_honor_v2;
    }

    private static class Holder {
        static FlutterSportConfig sInstance = new FlutterSportConfig();
    }

    @Keep
    static class Config {
        public static final Config DEFAULT = new Config();

        boolean enable = true;
        boolean enable_open_market = true;
        /**
         * Evaluated whenever a Config is created, including once for DEFAULT when the class
         * initialises, so it reflects the device ROM check rather than a fixed value.
         */
        boolean support_new_honor_v2 = RomUtils.isNewHonorRom();
        boolean disable_profile_scope = true;
        int degrade_honor_error_count = 5;

        int honor_refresh_expire_min = 3; // 荣耀 access_token 3 分钟过期
        String min_honor_health_app_version = "17.5.0.302"; // 开放能力最低的支持荣耀健步走的端上版本号
        /**
         * 10 * 60 * 1000L = 600000; the L suffix makes the product a long.
         */
        long background_query_interval = 10 * 60 * 1000L;

        boolean enable_ui_init_upload = true;
    }
}
