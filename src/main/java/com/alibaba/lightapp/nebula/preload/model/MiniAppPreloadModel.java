/*
 * Keeps the current preload list in memory and a per-user daily batch counter in preferences,
 * stored as the day's date and a count joined by '#'. getPreloadInfoMap turns the list into a
 * batch of app ids not yet in the Nebula app database. The quota check reads the counter, and it
 * is bumped after each batch result.
 */
package com.alibaba.lightapp.nebula.preload.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.VersionUtil;
import com.alibaba.lightapp.nebula.preload.config.MiniAppPreloadConfig;
import com.alibaba.lightapp.nebula.utils.MiniAppDateUtils;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alipay.mobile.nebula.appcenter.H5AppDBService;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.util.H5ServiceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiniAppPreloadModel {

    /**
     * Replaced whole rather than edited, so a reader that has taken the reference keeps iterating
     * a stable list.
     */
    private volatile List<PreloadInfo> preloadInfoList = new CopyOnWriteArrayList<>();

    /**
     * A missing or malformed value, or one from another day, reads as 0, so the quota resets when
     * the date changes; a stored value of yesterday's date with count 7 gives 0 today.
     */
    public synchronized int getPreloadDayTimes() {
        String preloadTimesDay = PreferenceUtilsV2.getUserString("mini_app_preload_times_day");
        if (TextUtils.isEmpty(preloadTimesDay)) {
            return 0;
        }
        String[] dateAndTime = preloadTimesDay.split("#");
        if (dateAndTime == null || dateAndTime.length != 2) {
            return 0;
        }
        // 只统计今天的下载次数
        if (!dateAndTime[0].equals(MiniAppDateUtils.getYMD(AndTools.getLwpOrSystemTime()))) {
            return 0;
        }
        return StringUtils.parseInt(dateAndTime[1]);
    }

    /**
     * Returns null when the list is empty or the app database service is unavailable.
     */
    public Map<String, String> getPreloadInfoMap(int max) {
        List<PreloadInfo> copy = preloadInfoList;
        MiniAppTrace.traceInfo(MiniAppPreloadConfig.TAG, "preload list: " + copy);
        if (CollectionUtil.isEmpty(copy)) {
            return null;
        }

        H5AppDBService appDBService = H5ServiceUtils.getAppDBService();
        if (appDBService == null) {
            MiniAppTrace.traceError(MiniAppPreloadConfig.TAG, "app db service is empty");
            return null;
        }

        Map<String, String> downloadInfoMap = new HashMap<>(max);
        // Walks the list in order. Entries already stored under their app id and version are
        // skipped, compatible ones are added with a null value, and the walk stops once max ids
        // are collected. With max 2 and three compatible apps not yet stored, only the first two
        // are returned.
        for (PreloadInfo preloadInfo : copy) {
            MiniAppTrace.traceInfo(MiniAppPreloadConfig.TAG, "preload info: " + preloadInfo);
            // 遍历之前，先判断db是否已有这个小程序
            AppInfo appInfo = appDBService.getAppInfo(preloadInfo.appId, preloadInfo.version);
            MiniAppTrace.traceInfo(MiniAppPreloadConfig.TAG, appInfo == null ? "app is empty" : appInfo.toString());
            if (appInfo != null) {
                // 已经拉取了，不需要放到map里面
                continue;
            }

            // 只拉取兼容当前版本的小程序
            if (VersionUtil.compareVersion(preloadInfo.supportAppVersion, AndTools.getVerName(null)) <= 0) {
                downloadInfoMap.put(preloadInfo.appId, null);
            }
            // 最多下载max个应用
            if (downloadInfoMap.size() >= max) {
                break;
            }
        }
        return downloadInfoMap;
    }

    /**
     * Reads the value the same way as getPreloadDayTimes, then writes today's date with the count
     * plus one; a stale or unreadable value restarts at 1.
     */
    public synchronized void increaseReloadDayTimes() {
        int timesOfDay = 0;
        String preloadTimesDay = PreferenceUtilsV2.getUserString("mini_app_preload_times_day");
        String today = MiniAppDateUtils.getYMD(AndTools.getLwpOrSystemTime());

        if (!TextUtils.isEmpty(preloadTimesDay)) {
            String[] dateAndTime = preloadTimesDay.split("#");
            if (!CollectionUtil.isEmpty(dateAndTime) && dateAndTime.length == 2 && dateAndTime[0].equals(today)) {
                timesOfDay = StringUtils.parseInt(dateAndTime[1]);
            }
        }

        ++timesOfDay;

        PreferenceUtilsV2.setUserString("mini_app_preload_times_day", today + "#" + timesOfDay);
    }

    /**
     * A null or empty list is ignored and the previous list is kept, so a config without data does
     * not clear the pending preloads.
     */
    public void savePreloadInfoList(List<PreloadInfo> newInfoList) {
        if (CollectionUtil.isEmpty(newInfoList)) {
            return;
        }
        preloadInfoList = new CopyOnWriteArrayList<>(newInfoList);
    }
}
