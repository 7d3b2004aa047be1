/*
 * Inspects every gateway response for two headers. When the region header changes, its value is
 * stored in preferences under lwp_region and traced, and lastRegion keeps repeated values from
 * being rewritten. The agua-tz header is read on a single background thread and, when present,
 * handed to ProbeEngine.dispatch, so probes are processed one at a time in submission order.
 * intercept returns false in every path.
 */
package com.alibaba.android.rimet.adapter.lwp.interceptor;

import android.text.TextUtils;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;
import cn.alrebex.gatewaycenter.response.IResponseAdapter;
import cn.alrebex.gatewaycenter.response.IResponseInterceptor;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.rimet.adapter.lwp.probe.ProbeEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LwpProbeResponseInterceptor implements IResponseInterceptor {
    private static transient IpChange $ipChange;

    // 用异步线程池，不阻塞业务线程
    private static final ExecutorService probeExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        private static transient IpChange $ipChange;

        @Override
        public Thread newThread(final Runnable r) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "39968")) {
                return (Thread) ipChange.ipc$dispatch("39968", new Object[]{this, r});
            }

            // A new ThreadGroup is made for each thread; with a single-thread executor that
            // normally happens once, or again if the worker dies and is replaced.
            final Thread t = new Thread(new ThreadGroup("agua-tz"), r);
            t.setName("agua-tz");
            // New threads inherit the creating thread's priority, so this resets it to normal
            // whatever thread first submitted work.
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    });

    /**
     * In memory only: after a process restart, the first region seen is written to preferences
     * again. Example: regions A, A, B produce two writes, A then B.
     */
    private static String lastRegion = null;

    @Override
    public boolean intercept(final IResponseAdapter responseAdapter, Map<String, ?> context, ICallbackAdapter callbackAdapter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39865")) {
            return ((Boolean)ipChange.ipc$dispatch("39865", new Object[]{this, responseAdapter, context, callbackAdapter})).booleanValue();
        }

        String region = responseAdapter.header("region");
        if (!TextUtils.isEmpty(region) && !region.equals(lastRegion)) {
            lastRegion = region;
            PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "lwp_region", region);
            TraceUtilsV2.traceInfo("Probe", TOCTrackerMsgBean.builder().setMsg(
                "receive lwp region: " + region).build());
        }

        // responseAdapter is read later on the worker thread, so it must still answer header calls
        // after intercept has returned.
        probeExecutor.execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "39955")) {
                    ipChange.ipc$dispatch("39955", new Object[]{this});
                    return;
                }

                String probe = responseAdapter.header("agua-tz");
                if (!TextUtils.isEmpty(probe)) {
                    Logger.e("Probe", "receive probe:" + probe);
                    ProbeEngine.getInstance().dispatch(probe);
                }
            }
        });

        return false;
    }
}
