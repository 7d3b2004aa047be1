/*
 * Builds the parameter maps that go with tracking data: a dynamic map made fresh on each call, and
 * a static device and app map built once and cached. Most values come from the IKnife service,
 * looked up through ServiceManager on each use, and the rest from SeerParamsUtils helpers. Changes
 * to the cached static map are made on a copy, which then replaces the volatile reference under
 * the instance lock. generateExt merges a dynamic map's JSON "ext" entry with adcode, version_code
 * and the caller's extras.
 */
package com.calteno.open.seer.service;

import android.os.Build;
import android.text.TextUtils;

import com.calteno.open.seer.port.service.IGlobalParamsService;
import com.calteno.open.seer.port.service.IKnife;
import com.calteno.open.seer.service.distribution.DistributionManager;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.seer.util.GsonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SeerParamsService implements IGlobalParamsService {


    /**
     * Rewrites the "ext" entry of dynamicParams in place. It parses the current JSON string into a
     * map, adds adcode and version_code, lays ext over it so the caller's keys win on a clash, and
     * stores the result back as JSON. An empty dynamicParams is left as it is and gets no "ext"
     * key.
     */
    public static void generateExt(Map<String, String> dynamicParams, Map<String, String> ext) {
        if (CollectionUtil.isEmpty(dynamicParams)) {
            return;
        }

        Map<String, String> params = GsonUtil.parseHashMap(dynamicParams.get("ext"));
        // A null parse result starts from an empty map, so the two fixed keys are still added.
        if (params == null) {
            params = new HashMap<>(4);
        }
        params.put("adcode", getKnife().getAdCode());
        params.put("version_code", getKnife().getVersionCode());

        if (!CollectionUtil.isEmpty(ext)) {
            params.putAll(ext);
        }
        dynamicParams.put("ext", GsonUtil.toJson(params));
    }

    private static IKnife getKnife() {
        return ServiceManager.getService(IKnife.class);
    }

    @Override
    public Map<String, String> getDynamicParams() {
        // Built anew on each call, so track_id is a new UUID and record_ts is the server time at
        // that moment.
        Map<String, String> params = new HashMap<>(6);
        params.put("uid", String.valueOf(getKnife().getUid()));
        params.put("openid", String.valueOf(getKnife().getOpenId()));
        params.put("rctoken", getKnife().getRiskControlToken());
        params.put("record_ts", String.valueOf(getKnife().getServerTimeMillion()));
        params.put("access", SeerParamsUtils.getAccess2());
        params.put("track_id", SeerParamsUtils.generateUuid());
        params.put("session_id", SeerParamsUtils.getSessionId());
        // 自定义
        Map<String, String> extra = getKnife().getCustomDynamicParams();
        // Custom dynamic params go in last, so they can override built-in keys such as uid or
        // session_id.
        if (!CollectionUtil.isEmpty(extra)) {
            params.putAll(extra);
        }

        return params;
    }

    /**
     * Null until the first build succeeds. Being volatile, it lets the unlocked null check see a
     * map only after the map is fully filled.
     */
    private volatile Map<String, String> staticParams;

    @Override
    public Map<String, String> getStaticParams() {
        // 必须业务属性注入
        if (staticParams == null) {
            String appVersion = getKnife().getVersionName();
            // The version name is the readiness check. While it is empty nothing is cached and an
            // empty map is returned, so the next call tries the build again.
            if (TextUtils.isEmpty(appVersion)) {
                AssertUtil.fail("seer StaticParams inject fail or be late");
                return Collections.emptyMap();
            }

            synchronized (this) {
                // Checked again inside the lock so that when two threads pass the outer check,
                // only the first one builds.
                if (staticParams == null) {
                    Map<String, String> params = new HashMap<>(16);
                    params.put("imei", SeerParamsUtils.getImei());
                    params.put("brand", Build.BRAND);
                    params.put("device_model", Build.MODEL);
                    params.put("resolution", SeerParamsUtils.getResolution());
                    params.put("carrier", SeerParamsUtils.getCarrier());
                    params.put("channel", getKnife().getChannel());
                    params.put("appkey", getKnife().getAppKey());
                    params.put("app", getKnife().getAppName());
                    params.put("app_version", appVersion);
                    params.put("sdk_version", SeerParamsUtils.getSdkVersion());
                    params.put("os", "Android");
                    params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
                    params.put("device_id", getKnife().getDeviceId());
                    params.put("device_id2", getKnife().getDeviceId2());
                    params.put("distribution", DistributionManager.getInstance().getDistribution());
                    // 客户端拓展参数
                    params.put("ext", "");
                    // 自定义
                    Map<String, String> extra = getKnife().getCustomStaticParams();
                    // Custom static params are applied after the built-in ones and can replace any
                    // of them, including the empty "ext" placeholder.
                    if (!CollectionUtil.isEmpty(extra)) {
                        params.putAll(extra);
                    }
                    // The reference is assigned only once the map is complete, so readers never
                    // see it half filled.
                    staticParams = new HashMap<>(params);
                }
            }
        }

        // Applied on every call after the build, into a new copy that replaces the cached map, so
        // these values persist and replace earlier ones for the same key.
        Map<String, String> extra = getKnife().getCustomUpdateStaticParams();
        if (!CollectionUtil.isEmpty(extra)) {
            synchronized (this) {
                Map<String, String> copy = new HashMap<>(staticParams);
                copy.putAll(extra);
                staticParams = copy;
            }
        }
        return staticParams;
    }

    /**
     * 更新已缓存静态参数中的 distribution
     */
    public void updateDistribution(String distribution) {
        // Before the first build this does nothing. The later build reads the distribution from
        // DistributionManager instead.
        if (staticParams != null) {
            synchronized (this) {
                Map<String, String> copy = new HashMap<>(staticParams);
                copy.put("distribution", distribution);
                staticParams = copy;
            }
        }
    }
}
