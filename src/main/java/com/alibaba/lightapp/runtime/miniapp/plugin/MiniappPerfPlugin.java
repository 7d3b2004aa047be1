/*
 * Records miniapp load timings that the page reports through onAppPerfEvent. It reads the reported
 * time, state, page path and app id, and may replace the time with one measured from the page's
 * creation. It then commits the result to runtime statistics and the log.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

import com.alibaba.lightapp.runtime.monitor.MiniLogger;

/**
 * 监听 MiniApp 的 onAppPerfEvent 事件.
 */
public class MiniappPerfPlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("onAppPerfEvent");
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        if (event != null) {
            String action = event.getAction();
            if ("onAppPerfEvent".equals(action)) {
                H5Page h5page = event.getH5page();
                if (h5page == null) {
                    return super.handleEvent(event, context);
                }
                JSONObject param = event.getParam();
                Long loadTime = 0L;
                String state = "";
                String filePath = "";
                String appId = "";
                // A null param or a field of the wrong type lands in the catch, and any field not
                // yet read keeps its default from above.
                try {
                    loadTime = param.getLong("loadTime");
                    state = param.getString("state");
                    filePath = param.getString("page");
                    if (h5page.getParams() != null){
                        appId = h5page.getParams().getString("appId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 处理 loadTime 的上报
                long pageCreateTime = 0L;
                H5PageData h5PageData = h5page.getPageData();
                if (h5PageData != null) {
                    pageCreateTime = h5PageData.getCreate();
                }
                boolean isFirstPage = false;
                // For appLoaded, the measured time replaces the reported one whenever the creation
                // time is known: a page created at 1000 ms and handled at 1800 ms gives 800.
                if ("appLoaded".equals(state)) {
                    if (pageCreateTime != 0) {
                        loadTime = System.currentTimeMillis() - pageCreateTime;
                    }
                } else if ("pageLoaded".equals(state)) {
                    // 页面没有传 loadTime 时，用真实的加载时间
                    if (loadTime == null && pageCreateTime != 0) {
                        // Only this measured path sets isFirstPage, so a page-supplied time leaves
                        // it false.
                        loadTime = System.currentTimeMillis() - pageCreateTime;
                        isFirstPage = true;
                    }
                }
                // For states other than these two, the reported time is committed unchanged.
                RuntimeStatistics.commitMiniappTimingOnAppPerf(appId, state, isFirstPage, filePath, loadTime);
                MiniLogger.log("mini_perf", "onAppPerfEvent", "appId=", appId, "state=", state, "isFirst=", isFirstPage, "page=", filePath, "loadTime=", loadTime);
                // After committing, this returns false rather than the parent's result.
                return false;
            }
        }

        return super.handleEvent(event, context);
    }
}
