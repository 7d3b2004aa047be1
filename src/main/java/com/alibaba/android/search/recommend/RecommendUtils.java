/*
 * Supplies tuning values for the intimacy recommendation code: fixed timing constants, three
 * numbers read from a remote dictionary under "cs_gray_function" and clamped to ranges, and a
 * fixed group score threshold. Each dictionary getter falls back to a default when the entry is
 * empty or the value is not positive.
 */
package com.alibaba.android.search.recommend;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RecommendUtils {
    private static transient IpChange $ipChange;
    public static final long DB_EXECUTE_MAX_TIME = 5 * 1000;
    /**
     * Delay in milliseconds before the one-time sync check in UserLifeCycleRecommend.startCheck,
     * and the default delay of its fetchFullData().
     */
    public static final long START_CHECK_DELAY = 20 * 1000;
    public static final long LIMIT_TIME_DELTA = 3 * 60 * 1000;

    public static int getFullSynDays(){
        if (AndroidInstantRuntime.support($ipChange,"53005")) {return (Integer)$ipChange.ipc$dispatch("53005",new Object[0]);}
        String fullSynDays = AguaEntry.getInstance().getDictValue("cs_gray_function", "intimacy_full_sync", null);
        int days = 0;
        if (!TextUtils.isEmpty(fullSynDays)) {
            days = ConvertVoUtil.toInteger(fullSynDays);
        }
        // Absent or non-positive values fall back to 7 days and large ones are capped; e.g. "0"
        // gives 7 and "400" gives 365.
        if (days <= 0) {
            days = 7;
        }
        if (days > 365) {
            days = 365;
        }
        return days;
    }

    public static long getGranularity(){
        if (AndroidInstantRuntime.support($ipChange,"53017")) {return (Long)$ipChange.ipc$dispatch("53017",new Object[0]);}
        String granularityStr = AguaEntry.getInstance().getDictValue("cs_gray_function", "intimacy_granularity", null);
        // Default of one minute in milliseconds when the entry is empty.
        long granularity = 60 * 1000L;
        if (!TextUtils.isEmpty(granularityStr)) {
            granularity = ConvertVoUtil.toLong(granularityStr);
        }
        // Floor of one second; e.g. "500" or "0" becomes 1000.
        if (granularity <= 1000) {
            granularity = 1000;
        }
        // The trailing L makes the last multiplication long; the cap is 2,592,000,000 ms, thirty
        // days.
        final long max = 30 * 24 * 60 * 60 * 1000L;
        if (granularity > max) {
            granularity = max;
        }
        return granularity;
    }

    public static double getWeak() {
        if (AndroidInstantRuntime.support($ipChange,"53038")) {return (Double)$ipChange.ipc$dispatch("53038",new Object[0]);}
        String weakStr = AguaEntry.getInstance().getDictValue("cs_gray_function", "search_weak", null);
        double weak = 0.0;
        if (!TextUtils.isEmpty(weakStr)) {
            weak = ConvertVoUtil.toDouble(weakStr);
        }
        // Absent or non-positive values fall back to 20,000,000.
        if (weak <= 0) {
            weak = 2 * 10000000;
        }
        return weak;
    }

    public static double getGroupMinScore() {
        if (AndroidInstantRuntime.support($ipChange,"53024")) {return (Double)$ipChange.ipc$dispatch("53024",new Object[0]);}
        return 0.2;
    }
}
