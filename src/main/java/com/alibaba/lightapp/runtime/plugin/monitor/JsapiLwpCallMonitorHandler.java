/*
 * Records the outcome of each LWP request and reports it to Seer when the remote dictionary turns
 * monitoring on. As a RequestFilter, filter stores the built Request and the start uptime before
 * the request goes out. Later, the onLoadSuccess or onException callback posts a Runnable through
 * ThreadManager. That Runnable fills an LwpJsapiMonitorBean with the result, the connection state,
 * the cost and the request size, then hands it to seerMonitor. mRequest and mStartRequestTime are
 * shared between the caller's thread and the worker, so filter must run before the callback for
 * the same request.
 */
package com.alibaba.lightapp.runtime.plugin.monitor;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.wukong.WKManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.protocol.core.Request;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Lwp回调的结果使用本代码进行统一监控，通过Seer上报
 */
public class JsapiLwpCallMonitorHandler extends RequestCallback<String> implements RequestFilter {
    /**
     * Hook checked at the start of each method: when AndroidInstantRuntime.support accepts the
     * given id, the call and its arguments go to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    private static final String LWP_JSAPI_MONITOR_OPEN = "jsapi_monitor";
    /**
     * Read once in the constructor, and only the exact value "1" enables recording. A missing key
     * falls back to "0", which leaves filter, successMonitor and failMonitor doing nothing.
     */
    private boolean isOpen;
    /**
     * Built from the request builder in filter and read later by the background runnables, so it
     * reflects the most recently filtered request on this instance.
     */
    private Request mRequest;
    /**
     * Uptime in milliseconds when filter ran; buildCommonParams subtracts it from the current
     * uptime to get cost.
     */
    private long mStartRequestTime;

    public JsapiLwpCallMonitorHandler() {
        // 默认不打开监控
        isOpen = TextUtils.equals(AguaEntry.getInstance().getDictValue(LWP_JSAPI_MONITOR_OPEN, "is_lwp_open", "0"), "1");
    }

    /**
     * 将方法塞到异步线程执行
     */
    private void async(Runnable runnable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74399")) {
            change.ipc$dispatch("74399", new Object[]{this, runnable});
            return;
        }
        // Reporting runs off the calling thread, so the callbacks return without waiting for Seer
        // or RLog.
        ThreadManager.post(0, runnable);
    }

    /**
     * 组装Seer公用字段
     */
    private void buildCommonParams(@NonNull LwpJsapiMonitorBean jsapiMonitorBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74403")) {
            change.ipc$dispatch("74403", new Object[]{this, jsapiMonitorBean});
            return;
        }
        // lwp是否连接
        jsapiMonitorBean.isLwpConnected = WKManager.isConnected() ? "1" : "0";
        jsapiMonitorBean.isNetConnected = NetworkUtil.isNetworkConnected() ? "1" : "0";

        // lwp整体消耗时长
        jsapiMonitorBean.cost = String.valueOf(SystemClock.uptimeMillis() - mStartRequestTime);
        // Without a request, url, timeOut and requestBodySize stay null. The body size is the
        // payload's byte length.
        if (mRequest != null) {
            jsapiMonitorBean.url = mRequest.url();
            jsapiMonitorBean.timeOut = String.valueOf(this.mRequest.getTimeout());
            if (mRequest.payload() != null) {
                jsapiMonitorBean.requestBodySize = String.valueOf(mRequest.payload().length);
            }
        }
    }

    /**
     * lwp失败的情况
     */
    private void failMonitor(String code, String msg, Throwable t) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74406")) {
            change.ipc$dispatch("74406", new Object[]{this, code, msg, t});
            return;
        }
        if (!isOpen) {
            return;
        }
        async(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "74375")) {
                    change1.ipc$dispatch("74375", new Object[]{this});
                    return;
                }
                // Any exception from building, reporting or logging is caught and dropped, so a
                // failed report is simply not sent.
                try {
                    LwpJsapiMonitorBean jsapiMonitorBean = new LwpJsapiMonitorBean();
                    // A failure is reported with success "0" and response size "0", and carries
                    // the caller's code and message unchanged.
                    jsapiMonitorBean.success = "0";
                    jsapiMonitorBean.code = code;
                    jsapiMonitorBean.message = msg;
                    jsapiMonitorBean.responseSize = "0";
                    // Must run before seerMonitor, which reads isLwpConnected, isNetConnected and
                    // cost from the bean; the log line also reads isLwpConnected.
                    buildCommonParams(jsapiMonitorBean);

                    // 使用Seer统计
                    seerMonitor(jsapiMonitorBean, code, msg);

                    // 写入日志
                    RLog.e("lwp_h5", "request", "url:" + mRequest.url() + " code:" + code
                            + " msg:" + msg + "|" + t.getMessage() + " lwp:" + jsapiMonitorBean.isLwpConnected);
                } catch (Throwable t) {
                    // 忽略监控过程中的异常
                }
            }
        });
    }

    /**
     * 转换成double
     */
    private double parseDouble(String data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74419")) {
            return (Double) change.ipc$dispatch("74419", new Object[]{this, data});
        }
        // StringUtil.parseFloat yields a float that is widened to double, e.g. "350" becomes
        // 350.0.
        return StringUtil.parseFloat(data);
    }

    /**
     * 使用Seer进行统一监控
     */
    private void seerMonitor(LwpJsapiMonitorBean bean, String code, String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74425")) {
            change.ipc$dispatch("74425", new Object[]{this, bean, code, msg});
            return;
        }
        // Dimension keys match the @Dim names on LwpJsapiMonitorBean. url and timeOut are read
        // straight from mRequest, while code and msg come from the arguments rather than the bean.
        Map<String, String> mapDimension = new HashMap<>();
        mapDimension.put("url", mRequest.url());
        mapDimension.put("timeOut", String.valueOf(mRequest.getTimeout()));
        mapDimension.put("success", bean.success);
        mapDimension.put("code", code);
        mapDimension.put("msg", msg);
        mapDimension.put("is_lwp_connected", bean.isLwpConnected);
        mapDimension.put("is_net_connected", bean.isNetConnected);

        // All three measures pass through parseDouble, converting the string fields written by
        // buildCommonParams and by the two monitor methods.
        Map<String, Double> mapMeasure = new HashMap<>();
        mapMeasure.put("cost", parseDouble(bean.cost));
        mapMeasure.put("request_body_size", parseDouble(bean.requestBodySize));
        mapMeasure.put("response_size", parseDouble(bean.responseSize));

        // Module "lwp" and point "h5_lwp_request" are the same pair that LwpJsapiMonitorBeanProxy
        // presets.
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("lwp");
        monitorTarget.setPoint("h5_lwp_request");
        monitorTarget.setMeasureSet(MeasureSet.create(mapMeasure));
        monitorTarget.setDimensionSet(DimensionSet.create(mapDimension));
        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    // begin lwp filter
    @Override
    public void filter(RequestContext context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74412")) {
            change.ipc$dispatch("74412", new Object[]{this, context});
            return;
        }
        if (!isOpen) {
            return;
        }
        // With no context or builder, mRequest keeps whatever it held before, but the start time
        // is still reset.
        if (context != null && context.getRequestBuilder() != null) {
            mRequest = context.getRequestBuilder().build();
        }
        // Because the clock starts here, cost only describes a request whose filter call came
        // before its callback.
        mStartRequestTime = SystemClock.uptimeMillis();
    }

    //end lwp filter

    @Override
    public void onException(String code, String msg, Throwable t) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74415")) {
            change.ipc$dispatch("74415", new Object[]{this, code, msg, t});
            return;
        }
        failMonitor(code, msg, t);
    }

    /**
     * 将成功的信息塞到异步线程进行监控上报
     */
    public void successMonitor(final String response) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74430")) {
            change.ipc$dispatch("74430", new Object[]{this, response});
            return;
        }
        if (!isOpen) {
            return;
        }
        async(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "74390")) {
                    change1.ipc$dispatch("74390", new Object[]{this});
                    return;
                }
                try {
                    LwpJsapiMonitorBean jsapiMonitorBean = new LwpJsapiMonitorBean();
                    // Success always reports code "200" and, through seerMonitor, an empty
                    // message.
                    jsapiMonitorBean.success = "1";
                    jsapiMonitorBean.code = "200";
                    // Response size is the UTF-8 byte count, so "é" counts 2. An empty or null
                    // response leaves it null.
                    if (!TextUtils.isEmpty(response)) {
                        jsapiMonitorBean.responseSize = String.valueOf(StringUtil.getBytesUTF8(response).length);
                    }
                    buildCommonParams(jsapiMonitorBean);

                    // 使用Seer统计
                    seerMonitor(jsapiMonitorBean, jsapiMonitorBean.code, "");
                } catch (Throwable t) {
                    // 忽略监控过程中的异常
                }
            }
        });
    }

    /**
     * Both callbacks only forward to successMonitor or failMonitor, which apply the isOpen check
     * themselves.
     */
    @Override
    public void onLoadSuccess(String response) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74417")) {
            change.ipc$dispatch("74417", new Object[]{this, response});
            return;
        }
        successMonitor(response);
    }
}
