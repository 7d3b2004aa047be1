/*
 * Keeps a per-user, per-source history of splash exposure times as a JSON array of longs in
 * preferences. saveShowScreenSourceTime loads the stored list, appends the current server time and
 * writes the whole list back. getShowScreenSourceTimeList is its reader and re-sorts on every
 * load.
 */
package com.calteno.open.splashscreen.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calteno.open.base.service.ITimeService;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.service.hub.ServiceHub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FreqHelper {
    
    private static String getFreqStorageName(String sourceId) {
        // The preferences file is per user and per source, e.g. user "u1" and source "s9" give
        // "u1_splash_freq_s9". The list is stored under the key "s9".
        return ConfigHelper.getUserId() + "_splash_freq_" + sourceId;
    }

    private static int compareTimes(Long time1, Long time2) {
        // Arguments are swapped, so sorting puts the newest time first.
        return Long.compare(time2, time1);
    }

    /**
     * 根据源id加载相应的历史曝光列表.
     *
     * @param sourceId 历史曝光源的id
     * @return 按时间逆序的历史曝光记录列表.
     */
    public static List<Long> getShowScreenSourceTimeList(String sourceId) {
        String jsonIdList = PreferencesUtils.getInstance(getFreqStorageName(sourceId)).getString(sourceId, "");
        if (TextUtils.isEmpty(jsonIdList)) {
            // Callers must handle null, which is returned both for no history and for JSON that
            // fails to parse.
            return null;
        }
        List<Long> idList = GsonUtil.parse(jsonIdList, new TypeToken<List<Long>>(){}.getType());
        if (idList == null) {
            return null;
        }
        Collections.sort(idList, FreqHelper::compareTimes);
        return idList;
    }

    /**
     * 保存此次的历史曝光记录.
     *
     * @param sourceId Scene id of splash.
     */
    public static void saveShowScreenSourceTime(String sourceId) {
        ITimeService timeService = ServiceHub.getService(ITimeService.class);
        long nowTime = timeService.currentServerTimeMillis();
        List<Long> idList = getShowScreenSourceTimeList(sourceId);
        if (idList == null) {
            idList = new ArrayList<>();
        }
        // The new time is appended after a descending sort, so the stored order is unsorted. Only
        // readers going through the getter see it newest first.
        idList.add(nowTime);
        PreferencesUtils.getInstance(getFreqStorageName(sourceId)).setString(sourceId, GsonUtil.toJson(idList));
    }
}
