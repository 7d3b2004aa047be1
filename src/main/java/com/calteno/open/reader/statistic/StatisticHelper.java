/*
 * Sends reader events to the statistic callback held in the ConfigManager config. The public
 * methods each name one event point, such as initEngine, openBook, pageAnchor, paginateChapter,
 * renderPage or imgDownload. They all end in reportStatisticWithCost, which builds a
 * StatisticBean. Unless an explicit cost is given, the time cost is the time elapsed since the
 * shared startTime. So statisticStart should run before the other calls; otherwise startTime stays
 * 0 and the reported cost is the time since boot.
 */
package com.calteno.open.reader.statistic;

import android.os.SystemClock;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.reader.api.config.ConfigBean;
import com.calteno.open.reader.api.statistic.StatisticBean;
import com.calteno.open.reader.config.ConfigManager;

/**
 * Statistic helper
 */
public class StatisticHelper {
    /**
     * Marks "no explicit cost". reportStatisticWithCost treats any negative cost the same way,
     * replacing it with the time since statisticStart.
     */
    public static final long INVALIDATE_COST_TIME = -1;
    /**
     * This is shared by every event and is reset only by statisticStart. Every event without an
     * explicit cost measures from the most recent start.
     */
    private static long startTime;

    public static void statisticStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12554")) {
            ipChange.ipc$dispatch("12554", new Object[0]);
        } else {
            // elapsedRealtime is monotonic and counts time in sleep, so changes to the wall clock
            // do not skew the measured cost.
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public static void statisticInit(boolean success) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12093")) {
            ipChange.ipc$dispatch("12093", new Object[]{Boolean.valueOf(success)});
        } else {
            reportStatistic("initEngine", success, null, null);
        }
    }

    public static void statisticOpenBook(boolean success, String bookId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12332")) {
            ipChange.ipc$dispatch("12332", new Object[]{Boolean.valueOf(success), bookId});
        } else {
            reportStatistic("openBook", success, bookId, null);
        }
    }

    public static void statisticPageAnchor(String bookId, String chapterUri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12346")) {
            ipChange.ipc$dispatch("12346", new Object[]{bookId, chapterUri});
        } else {
            // This event is always reported as a success.
            reportStatistic("pageAnchor", true, bookId, chapterUri);
        }
    }

    public static void statisticPaginate(boolean success, String bookId, String chapterUri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12384")) {
            ipChange.ipc$dispatch("12384", new Object[]{Boolean.valueOf(success), bookId, chapterUri});
        } else {
            reportStatistic("paginateChapter", success, bookId, chapterUri);
        }
    }

    public static void statisticRenderPage(boolean success, String bookId, String chapterUri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12459")) {
            ipChange.ipc$dispatch("12459", new Object[]{Boolean.valueOf(success), bookId, chapterUri});
        } else {
            reportStatistic("renderPage", success, bookId, chapterUri);
        }
    }

    public static void statisticImgDownload(boolean success, String bookId, String chapterUri,
                                            long costTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11970")) {
            ipChange.ipc$dispatch("11970", new Object[]{Boolean.valueOf(success), bookId, chapterUri, Long.valueOf(costTime)});
        } else {
            // This is the only event with a caller-supplied cost. For example, a cost of 120 is
            // reported as 120, while -1 falls back to the time since start.
            reportStatisticWithCost("imgDownload", success, bookId, chapterUri, costTime);
        }
    }

    private static void reportStatistic(String point, boolean success,
                                        String bookId, String chapterUri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12160")) {
            ipChange.ipc$dispatch("12160", new Object[]{point, Boolean.valueOf(success), bookId, chapterUri});
        } else {
            reportStatisticWithCost(point, success, bookId, chapterUri, INVALIDATE_COST_TIME);
        }
    }

    private static void reportStatisticWithCost(String point, boolean success,
                                                String bookId, String chapterUri,
                                                long costTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12238")) {
            ipChange.ipc$dispatch("12238", new Object[]{point, Boolean.valueOf(success), bookId, chapterUri, Long.valueOf(costTime)});
            return;
        }
        ConfigBean config = ConfigManager.getConfig();
        // If there is no config, or no callback registered, the event is dropped with no error.
        if (config != null && config.getStatisticCallback() != null) {
            config.getStatisticCallback().onStatistics(new StatisticBean.Builder()
                    .setSuccess(success).setPoint(point).setBookId(bookId)
                    .setChapterUri(chapterUri)
                    .setTimeCost(costTime < 0 ? getElapsedTime() : costTime)
                    .setVersion(getVersion())
                    .build());
        }
    }

    private static long getElapsedTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11921")) {
            return ((Long) ipChange.ipc$dispatch("11921", new Object[0])).longValue();
        }
        // This is in milliseconds. For example, a start at 5000 and a report at 5350 give 350.
        return SystemClock.elapsedRealtime() - startTime;
    }

    private static String getVersion() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11935")) {
            return (String) ipChange.ipc$dispatch("11935", new Object[0]);
        }
        // Every event carries this fixed version string.
        return "1.0.0.1";
    }

    private static transient IpChange $ipChange;
}
