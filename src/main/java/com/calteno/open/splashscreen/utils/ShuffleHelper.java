/*
 * Chooses the next splash source to show by rotating through the candidate list, starting after
 * the last-shown id. A comma-separated black list of shown ids, kept in the user's preferences,
 * can exclude candidates. addSplashBlackList and notifyLastShowResource write that state; shuffle
 * reads it.
 */
package com.calteno.open.splashscreen.utils;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.text.TextUtils;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.splashscreen.model.SplashScreenSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShuffleHelper {

    public static final String SPLASH_BLACK_LIST = "splash_black_list";
    public static final String LAST_SHOW_RESOURCE = "last_show_resource";
    public static final String BLACK_LIST_SEPARATOR = ",";

    /**
     * 曝光后加入黑名单.
     *
     * @param source Opened splash source.
     */
    @SuppressLint("CommitPrefEdits")
    public static void addSplashBlackList(SplashScreenSource source) {
        // 屏幕宽高比大于0.9的情况下不将开屏加入黑名单
        if (AppLifeCycleMonitor.getTopActivity() != null) {
            // Width divided by height above 0.9 skips black-listing. For example, 1080x2340 gives
            // about 0.46 and is recorded, while a landscape 2560x1600 gives 1.6 and is not. Float
            // division means a zero height gives infinity and also returns here.
            Point screenPoint = SplashScreenUtils.getScreenPoint(AppLifeCycleMonitor.getTopActivity());
            if ((screenPoint.x * 1.0f / screenPoint.y) > 0.9) {
                return;
            }
        }
        if (source != null) {
            LogHelper.trace("new black source = " + source.id);
            String ids = PreferencesUtils.getInstance(ConfigHelper.getUserId())
                    .getString(SPLASH_BLACK_LIST, "");
            StringBuilder result = new StringBuilder();
            // The separator goes only between ids, e.g. "a" plus "b" gives "a,b". An id already
            // present is appended again rather than deduplicated.
            if (!TextUtils.isEmpty(ids)) {
                result.append(ids);
                result.append(BLACK_LIST_SEPARATOR);
            }
            result.append(source.id);
            PreferencesUtils.getInstance(ConfigHelper.getUserId())
                    .setString(SPLASH_BLACK_LIST, result.toString());
        }
    }

    /**
     * 剔除黑名单中的开屏数据
     */
    private static List<SplashScreenSource> filterBlackList(List<SplashScreenSource> list) {
        // 先按照黑名单剔除需要曝光的开屏

        String blackListIds = PreferencesUtils.getInstance(ConfigHelper.getUserId())
                .getString(SPLASH_BLACK_LIST, "");
        if (TextUtils.isEmpty(blackListIds)) {
            return list;
        }
        // String.split drops trailing empty strings. An empty middle segment from ",," just never
        // matches a real id.
        String[] blackIds = blackListIds.split(BLACK_LIST_SEPARATOR);
        LogHelper.trace("black list " + Arrays.toString(blackIds));
        if (blackIds == null || blackIds.length == 0) {
            return list;
        }
        List<String> blackIdList = Arrays.asList(blackIds);
        List<SplashScreenSource> filteredList = new ArrayList<>();
        for (SplashScreenSource source : list) {
            // Matching is exact string equality via List.contains.
            if (!blackIdList.contains(source.id)) {
                filteredList.add(source);
            }
        }
        return filteredList;
    }

    @SuppressLint("CommitPrefEdits")
    public static void notifyLastShowResource(SplashScreenSource source) {
        if (source != null) {
            LogHelper.trace("new lastShowId = " + source.id);
            PreferencesUtils.getInstance(ConfigHelper.getUserId())
                    .setString(LAST_SHOW_RESOURCE, source.id);
        }
    }

    /**
     * 在每次判断后, 选出下一个非黑名单内的物料进行展示.
     */
    public static SplashScreenSource shuffle(List<SplashScreenSource> list) {
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }
        String lastShowId = PreferencesUtils.getInstance(ConfigHelper.getUserId())
                .getString(LAST_SHOW_RESOURCE, "");
        LogHelper.trace("lastShowId = " + lastShowId);
        // Without a recorded last id the black list is not applied, and the first unfiltered
        // candidate is returned.
        if (!TextUtils.isEmpty(lastShowId)) {
            list = applyBlackList(list);

            int size = list.size();
            // Returns null when every candidate was black-listed.
            if (size == 0) return null;
            int resultIndex = -1;
            // For candidates A,B,C and last id B the result is C. For last id C the loop never
            // matches, since i+1 is not below size, and selection wraps to A. A last id not in the
            // filtered list, e.g. because it was black-listed, also restarts at A.
            for (int i = 0; i < size; ++i) {
                SplashScreenSource source = list.get(i);
                if (StringUtil.equals(source.id, lastShowId) && i + 1 < size) {
                    resultIndex = i + 1;
                    break;
                }
            }
            if (resultIndex == -1) {
                resultIndex = 0;
            }
            return list.get(resultIndex);
        } else {
            return list.get(0);
        }
    }

    /**
     * When the switch is on, a new filtered list is built. When it is off, the caller's list comes
     * back unchanged.
     */
    private static List<SplashScreenSource> applyBlackList(List<SplashScreenSource> list) {
        List<SplashScreenSource> filterList = new ArrayList<>();
        boolean enableBlackList = AguaUtil.enableBlackList();
        LogHelper.trace("black list enable =" + enableBlackList);
        if (enableBlackList) {
            filterList.addAll(filterBlackList(list));
        } else {
            return list;
        }
        return filterList;
    }
}
