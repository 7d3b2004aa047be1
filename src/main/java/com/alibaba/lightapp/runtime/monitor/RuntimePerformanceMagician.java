/*
 * Times one webview runtime session from activity creation through load URL, page start and page
 * finish, and commits the gaps as performance metrics. setRuntimeOnCreateTime begins a session and
 * re-arms the first-event flags. setRuntimeLoadUrlTime and setPageStartTime report the launch and
 * start delays. setPageFinishTime defers the load report through RedirectDetector, so a chain of
 * redirects is measured once, from its first start to its last finish. All timing state lives in
 * plain fields of the singleton.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;

import java.util.HashMap;
import java.util.Map;

public class RuntimePerformanceMagician {
    /**
     * Zero means not recorded; start points are checked for non-zero before a duration built on
     * them is committed.
     */
    private long    mRuntimeOnCreateTime = 0;
    private long    mRuntimeLoadUrlTime  = 0;
    private long    mPageStartTime       = 0;
    private long    mPageFinishTime      = 0;
    private boolean mFirstLoadUrl        = true;
    private boolean mFirstPageStart      = true;
    private boolean mFirstPageFinish     = true;
    private boolean mIsCustomized        = false;
    /**
     * Counts page starts after the first one in a chain.
     */
    private int     mRedirectCount       = 0;

    public static final long REDIRECT_TIME  = 200;         // millisecond
    public static final long ONE_SECOND     = 1000;        // millisecond
    public static final long TEN_SECONDS    = 10000;       // millisecond
    public static final long HALF_MINUTE    = 30000;       // millisecond
    public static final long ONE_MINUTE     = 60000;       // millisecond
    public static final long FIVE_MINUTE    = 300000;      // millisecond
    public static final String NET_WIFI     = "wifi";
    public static final String NET_4G       = "4g";

    public static RuntimePerformanceMagician getInstance() {

        return HOLDER.INSTANCE;
    }

    private static class HOLDER {
        static RuntimePerformanceMagician INSTANCE = new RuntimePerformanceMagician();
    }

    private void warnLongRender(String url, long renderSpeedTime) {
        // Durations that are negative or over five minutes are ignored.
        if (renderSpeedTime > FIVE_MINUTE || renderSpeedTime < 0) {
            return;
        }

        // runtime page 渲染时间预警
        PageAnomalyDetector.getInstance().setRenderTime(renderSpeedTime);
        // 4g/wifi 分别设置不同的阈值
        String netType = AndTools.getNetInfo(DingtalkBase.getInstance().getApplication());
        boolean thresholdCondition;
        // Wifi and 4g use a 30 s threshold and every other network type 60 s; for example, 45000
        // ms raises the alarm on wifi but not on any other type.
        if (NET_WIFI.equalsIgnoreCase(netType) || NET_4G.equalsIgnoreCase(netType)) {
            thresholdCondition = renderSpeedTime > HALF_MINUTE;
        } else {
            thresholdCondition = renderSpeedTime > ONE_MINUTE;
        }


        if (thresholdCondition) {
            AlarmManager.getInstance().longRenderWarn(url, renderSpeedTime);

            //预警页面
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", String.valueOf(renderSpeedTime));
            WebLogger.getInstance().vipAlarm(url, "longRender", map);
        }
    }

    public void clearPageFinishTime(String url) {
        mPageFinishTime = 0;
    }

    public void clearPageStartTime(String url) {
        mPageStartTime = 0;
        mRedirectCount = 0;
    }

    public void clearRuntimeLoadUrlTime(String url) {
        mRuntimeLoadUrlTime = 0;
    }

    public void clearRuntimeOnCreateTime(String url) {
        mRuntimeOnCreateTime = 0;
    }

    public void setBizOKTime(String url, long finishTime) {
        if (mRuntimeLoadUrlTime != 0) {
            RuntimeStatistics.commitPerformance("MicroAppUsabilityTime", url, finishTime - mRuntimeLoadUrlTime, mIsCustomized);
        }
    }

    /**
     * The finish time is stored at once, but the report runs only if no page start follows within
     * the detector's 200 ms window. For example, a start at 1000, a redirect start at 1150 and a
     * finish at 1900 yield Load = 900 ms.
     */
    public void setPageFinishTime(final String url, long finishTime) {
        mPageFinishTime = finishTime;
        RedirectDetector.getInstance().enterOnPageFinished(url, new RedirectDetector.RedirectCallback() {

            @Override
            public void callback() {
                // mPageStartTime is zero when no start preceded this finish or a report already
                // cleared it, and then no load duration is committed.
                if (mPageStartTime != 0) {
                    long loadSpeedTime = mPageFinishTime - mPageStartTime;
                    warnLongRender(url, loadSpeedTime);
                    // Clearing the start time makes the next page start open a new measurement.
                    clearPageStartTime(url);
                    RuntimeStatistics.commitPageRedirect(url, mRedirectCount);
                    // 特性指标
                    RuntimeStatistics.commitPerformance("Load", url, loadSpeedTime, mIsCustomized);

                    // Home-page and custom-org metrics go out only for the first reported finish
                    // after setRuntimeOnCreateTime.
                    if (mFirstPageFinish) {
                        if (RuntimeAppInfoCacheMananger.getInstance().isMicroApp(url)) {
                            RuntimeStatistics.commitPerformance("MicroAppHomePageLoad", url, loadSpeedTime, mIsCustomized);
                        }

                        if (mIsCustomized) {
                            RuntimeStatistics.commitPerformance("OrgCustomPageLoad", url, loadSpeedTime, mIsCustomized);
                        }
                    }
                }

                // PageLoadTime is committed at most once per session, because the create time is
                // cleared right after.
                if (mRuntimeOnCreateTime != 0) {
                    // 核心链路指标总耗时
                    RuntimeStatistics.commitPerformance("PageLoadTime", url, mPageFinishTime - mRuntimeOnCreateTime, mIsCustomized);
                    clearRuntimeOnCreateTime(url);
                }
                mFirstPageFinish = false;
                mIsCustomized = false;
            }
        });
    }

    public void setPageStartTime(String url, long startTime, boolean isCustomized) {
        // Only the first start of a chain sets the time; later starts before the finish report
        // count as redirects, so the measured load covers the whole chain.
        if (mPageStartTime == 0) {
            mPageStartTime = startTime;
        } else {
            mRedirectCount++;
        }
        // Cancels any finish report still pending from a page that redirected here.
        RedirectDetector.getInstance().enterOnPageStarted(url);

        mIsCustomized = isCustomized;

        // Start delays need a load-URL time. The first start after creation goes to the home-page
        // or custom-org metrics, and later starts go to RuntimeStartLoadTime.
        if (mRuntimeLoadUrlTime != 0) {
            if (mFirstPageStart) {
                if (RuntimeAppInfoCacheMananger.getInstance().isUrlFromOATab(url)) {
                    RuntimeStatistics.commitPerformance("MicroAppStartLoadTime",
                            url, mPageStartTime - mRuntimeLoadUrlTime, mIsCustomized);
                }
                if (mIsCustomized) {
                    RuntimeStatistics.commitPerformance("OrgCustomPageStartLoadTime",
                            url, mPageStartTime - mRuntimeLoadUrlTime, mIsCustomized);
                }
            } else {
                RuntimeStatistics.commitPerformance("RuntimeStartLoadTime",
                        url, mPageStartTime - mRuntimeLoadUrlTime, mIsCustomized);
            }
        }
        mFirstPageStart = false;
    }

    public void setRuntimeLoadUrlTime(String url, long loadUrlTime) {
        mRuntimeLoadUrlTime = loadUrlTime;
        // RuntimeLaunchTime is sent only for the first load URL after each setRuntimeOnCreateTime.
        if (mRuntimeOnCreateTime != 0 && mFirstLoadUrl) {
            // 核心链路各个阶段耗时
            RuntimeStatistics.commitPerformance("RuntimeLaunchTime",
                    url, mRuntimeLoadUrlTime - mRuntimeOnCreateTime, mIsCustomized);
            mFirstLoadUrl = false;
        }
    }

    /**
     * Begins a session by re-arming the three first-event flags that gate the one-off metrics.
     */
    public void setRuntimeOnCreateTime(String url, long createTime) {
        mRuntimeOnCreateTime = createTime;
        mFirstLoadUrl = true;
        mFirstPageStart = true;
        mFirstPageFinish = true;
    }
}
