/*
 * Caches whether fine-location permission is held and decides when to query the system again. It
 * also reads remote dictionary settings for background looping, system GPS tips and per-channel
 * location requests. hasLocationPermission is the entry point: with checking disabled it queries
 * on every call; otherwise the first call queries as INIT and later calls re-query only once the
 * loop interval has passed. updatePermission lets callers force a fresh query after a permission
 * request or when the app returns to the foreground. The state lives in static fields shared by
 * all callers.
 */
package com.alibaba.android.uc.service.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.framework.core.environment.STAppGroundHelper;
import com.alibaba.fastjson.JSON;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Collections;
import java.util.List;

public class LocationPermissionUtil {

    /**
     * 上层发起更新位置信息的场景
     */
    public enum UpdateScene {
        INIT, //初始化
        REQUEST_PERMISSION, // 权限申请流程
        APP_ENTER_FOREGROUND, // 应用切换到前台
        LOOP_CHECK, //定时循环校验
    }

    @SuppressWarnings("SpellCheckingInspection")
    private static  final List<Long> defaultChannelIds = Collections.singletonList(283L);

    /**
     * Time of the latest system query; it stays zero until the first query, so a LOOP_CHECK made
     * before any query is past the default interval.
     */
    private static long lastCheckTimeMillis = 0;

    /**
     * Null means not yet queried; hasLocationPermission uses this to choose INIT over LOOP_CHECK.
     */
    private static Boolean hasPermission = null;

    private static boolean queryLocationPermission(UpdateScene scene) {
        // Stamped before asking the system, so the loop interval counts from the start of each
        // check.
        lastCheckTimeMillis = System.currentTimeMillis();
        return PermissionCompat.hasSelfPermissions(DingtalkBase.getInstance().getApplication(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static boolean isPermissionCheckEnabled() {
        return AguaEntry.getInstance().getDictValue("location_permission_check_opt", "enable", Boolean.TRUE);
    }

    private static long getLoopIntervalMillis() {
        // The default of 1800000 ms is 30 minutes between loop re-queries.
        return AguaEntry.getInstance().getDictValue("location_permission_check_opt", "loop_interval", 1800000L);
    }

    public static boolean closeBackgroundLocationLoop() {
        // True only while the app is in the background and the remote switch, which is on by
        // default, is set.
        return !STAppGroundHelper.getInstance().isForeGround() && AguaEntry.getInstance().getDictValue("stlocation_configure", "close_bgl", Boolean.TRUE);
    }

    public static boolean enableSysLocationTip() {
        return AguaEntry.getInstance().getDictValue("stlocation_configure", "enable_sys_gps", Boolean.TRUE) && !AndTools.isLocationServiceEnabledV2();
    }

    /**
     * 检测定位权限是否存在
     */
    public static boolean hasLocationPermission() {
        if (!isPermissionCheckEnabled()) {
            hasPermission = queryLocationPermission(null);
        } else if (hasPermission == null) {
            updatePermission(UpdateScene.INIT);
        } else {
            updatePermission(UpdateScene.LOOP_CHECK);
        }
        // Reached if the remote switch turns off between the check above and the one inside
        // updatePermission, which leaves the cache unset; it then queries directly.
        if (hasPermission == null) {
            AssertUtil.fail("hasLocationPermissionImpl() invoke illegal !!!");
            hasPermission = queryLocationPermission(null);
        }
        return hasPermission;
    }

    public static void requestLocationPermission(Context context, PermissionCallbackAdapter permissionCallbackAdapter) {
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException.
        PermissionCompat.checkRequestPermissions(((Activity) context), 112, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        }, false, permissionCallbackAdapter);
    }

    public static boolean singleChannelRequestLocationConfig(long bizId) {
        String channelIdConfig = AguaEntry.getInstance().getDictValue("stlocation_configure", "channelIds", "");
        if (!TextUtils.isEmpty(channelIdConfig)) {
            try {
                // The config is a JSON array of longs, e.g. [283,500], where bizId 500 matches; a
                // parse error falls through to the default list.
                return JSON.parseArray(channelIdConfig, Long.class).contains(bizId);
            } catch (Throwable ignore) {
            }
        }
        return defaultChannelIds.contains(bizId);
    }

    public static void updatePermission(UpdateScene scene) {
        if (!isPermissionCheckEnabled()) {
            return;
        }
        if (UpdateScene.INIT == scene || UpdateScene.REQUEST_PERMISSION == scene || UpdateScene.APP_ENTER_FOREGROUND == scene) {
            hasPermission = queryLocationPermission(scene); // 初始化、授权、应用回到前台实时检测
        } else if (UpdateScene.LOOP_CHECK == scene) {
            long loopIntervalMillis = getLoopIntervalMillis();
            // Example: last check at t with interval 1800000; a LOOP_CHECK at t+1000000 keeps the
            // cached value, while one at t+1800001 re-queries.
            if (System.currentTimeMillis() - lastCheckTimeMillis > loopIntervalMillis) {
                hasPermission = queryLocationPermission(scene);
            }
        }
    }
}
