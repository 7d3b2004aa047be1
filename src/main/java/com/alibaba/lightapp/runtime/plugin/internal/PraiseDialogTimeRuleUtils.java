/*
 * Stores and checks rating-prompt timestamps in per-user preferences: one shared timestamp, plus
 * one per occasion keyed by appending the occasion to a fixed prefix. saveTime writes both with
 * the same value. The two checks compare a given time against them, using a 30-day window for the
 * shared timestamp and a 90-day window for each occasion.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

/**
 * 好评引导规则时间控制(时机主界面)
 */
public class PraiseDialogTimeRuleUtils {

    /**
     * 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000.
     */
    private static final long MONTH = 2592000000L;

    private static final String KEY_FOR_RATING_AND_FEEDBACK = "key_for_rating_and_feedback";

    private PraiseDialogTimeRuleUtils() {
    }

    /**
     * 生成时机的key
     *
     * @param occasion 时机
     * @return key
     */
    private static String getRatingAndFeedBackKeyUnChecked(String occasion) {
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        // For example, occasion "home" yields "key_for_rating_and_feedback_home", which is
        // distinct from the shared key itself.
        return stringBuilder.append(KEY_FOR_RATING_AND_FEEDBACK)
                .append("_")
                .append(occasion)
                .toString();
    }

    /**
     * 当前时间是否超过总体的30天限制
     *
     * @param nowTimeStamp 当前的毫秒数
     * @return true:超过限制时间
     */
    static boolean isExceedAllOccasionLimit(long nowTimeStamp) {
        long timestamp = PreferenceUtils.getUserLong(KEY_FOR_RATING_AND_FEEDBACK);
        // True when at most MONTH has passed since the saved time: a value saved 10 days before
        // nowTimeStamp gives 864,000,000 ≤ 2,592,000,000, so true.
        return nowTimeStamp - timestamp <= MONTH;
    }

    /**
     * 当前时间是否超过各单独时机的90天限制
     *
     * @param nowTimeStamp 当前时间
     * @param timeOccasion 时机
     * @return true:超过限制时间
     */
    public static boolean isExceedOccasionLimit(long nowTimeStamp, String timeOccasion) {
        long timestamp = PreferenceUtils.getUserLong(getRatingAndFeedBackKeyUnChecked(timeOccasion), 0L);
        // The window is MONTH * 3 = 7,776,000,000 ms: 40 days since the saved time gives true, and
        // 100 days gives false.
        return nowTimeStamp - timestamp <= MONTH * 3;
    }

    /**
     * 保存总时机和该时机的弹框时间
     *
     * @param timeOccasion 时机
     * @param nowTimeStamp 当前毫秒数
     */
    public static void saveTime(String timeOccasion, long nowTimeStamp) {
        //更新总时间
        PreferenceUtils.setUserLong(KEY_FOR_RATING_AND_FEEDBACK, nowTimeStamp);
        //更新单独时机时间
        PreferenceUtils.setUserLong(getRatingAndFeedBackKeyUnChecked(timeOccasion), nowTimeStamp);
    }
}
