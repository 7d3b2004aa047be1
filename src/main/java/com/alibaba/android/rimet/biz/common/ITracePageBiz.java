/*
 * Adds page and lifecycle context to APM stack info for crash reports. Both entry points check the
 * enable_itrace_monitor flag in the crash_handler namespace, which defaults to on. addBizMonitor
 * registers a page observer that records the current business page name, plus an app-state
 * listener that records background and foreground timestamps and logs the launch start time.
 * addCustomHeader records the startup source and an AB tag. getBizPage derives page names from web
 * URLs or delegates to PageServiceManager.
 */
package com.alibaba.android.rimet.biz.common;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.LauncherApplication;
import com.alibaba.android.rimet.biz.common.abtest.ABTest;
import com.alibaba.android.rimet.statistics.service.SimplePageChangeObserver;
import com.alibaba.android.rimet.utils.startup.StartupContext;
import com.alibaba.android.rimet.utils.startup.StartupDetectManager;
import com.alibaba.android.rimet.utils.startup.StartupGrayUtils;
import com.alibaba.android.uc.service.web.STWebWindow;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.calteno.open.apm.ApmEntry;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.pagedetector.PageServiceManager;
import com.calteno.open.rlog.RLog;

import java.net.URI;

public class ITracePageBiz {


    /**
     * 业务监控上的页面埋点
     */
    public static void addBizMonitor() {
        // Read once; turning the flag off later does not unregister the observers added below.
        boolean isOpen = AguaEntry.getInstance()
                .getDictValue(CrashHandler.NAME_SPACE, "enable_itrace_monitor", true);
        if (!isOpen) {
            return;
        }

        //页面埋点
        PageServiceManager.instance().registerPageObserver(new SimplePageChangeObserver() {
            @Override
            public void pageAppear(Object obj) {
                // Failures such as a null URL or the IllegalArgumentException from URI.create are
                // caught. Only the message is logged, and the previous page value stays in place.
                try {
                    ApmEntry.getInstance().addStackInfo("wk_current_page", getBizPage(obj));
                } catch (Exception e) {
                    Logger.e("wk_current_page", e.getMessage());

                }
            }
        });


        //埋点前后台切换
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            @Override
            public void onEnterBackground() {
                ApmEntry.getInstance()
                        .addStackInfo("enter_background_time", String.valueOf(System.currentTimeMillis()));
                RLog.i("native", "lifecycle", "enter background#lid:" + LauncherApplication.sAppStartTime);
            }

            @Override
            public void onEnterForeground() {
                ApmEntry.getInstance()
                        .addStackInfo("enter_foreground_time", String.valueOf(System.currentTimeMillis()));
                RLog.i("native", "lifecycle", "enter foreground#lid:" + LauncherApplication.sAppStartTime);

            }
        });
    }

    public static void addCustomHeader() {
        boolean isOpen = AguaEntry.getInstance()
                .getDictValue(CrashHandler.NAME_SPACE, "enable_itrace_monitor", true);
        if (!isOpen) {
            return;
        }

        if (StartupGrayUtils.isFuncOpen()) {
            StartupContext context = StartupDetectManager.getAppStartupContext();
            // "1" means the startup context came from an activity; a null context or any other
            // source gives "0".
            boolean fromActivity = context != null && context.fromActivity;
            ApmEntry.getInstance().addStackInfo("wk_startup_source", fromActivity ? "1" : "0");

        }

        // Stores whatever ABTest returns for the "kill_self" tag.
        ApmEntry.getInstance().addStackInfo(
                "wk_night_recover",
                ABTest.getAbTag("kill_self"));
    }

    public static String getBizPage(Object obj) {
        String pageName = null;
        // Web pages are named by host plus path, so host h with path /p gives "h/p". A URL without
        // a host gives a name starting with "null".
        if (obj instanceof CommonWebViewActivity) {
            URI uri = URI.create(((CommonWebViewActivity) obj).getUrl().trim());
            pageName = uri.getHost() + uri.getPath();
        } else if (obj instanceof STWebWindow) {
            URI uri = URI.create(((STWebWindow) obj).getWebSource().getUrl().trim());
            String host = uri.getHost() + uri.getPath();
            String studyStyleId = URLUtil.getQueryParams(uri.getQuery()).get("study_style_id");
            // A non-empty study_style_id of 7 gives "h/p_7"; an absent or empty one leaves "h/p".
            pageName = TextUtils.isEmpty(studyStyleId) ? host : host + "_" + studyStyleId;
        } else {
            // Any other object is named by PageServiceManager.
            pageName = PageServiceManager.instance().getBizPage(obj);
        }
        return pageName;
    }
}
