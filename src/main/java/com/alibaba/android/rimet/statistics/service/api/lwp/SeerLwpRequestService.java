/*
 * Implements IRequestService by sending queued log batches over LwpServiceProxy. upload turns a
 * LogBean into DataPlatParams for DataPlatformService.processLogData, and uploadMonitor turns one
 * into PerformanceParams for PerformanceLogService.processPerformanceLog. Both report back through
 * IReqCallback with the original LogBean. A batch can therefore first see onSuccess(-2, ...) for
 * ids that failed to parse, and later onSuccess or onFailed for the rest. When the traceUmid
 * switch is on, upload also writes one RLog line per instance that compares the local umid token
 * with the uploaded device_id2.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.utils.SecurityUtil;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatResponse;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceLogService;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.service.DataPlatformService;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.port.service.IRequestService;
import com.calteno.open.seer.upload.model.LogBean;

public class SeerLwpRequestService implements IRequestService {
    private static transient IpChange $ipChange;
    public static final String TAG = "SeerLwpRequestService";
    /**
     * traceUmidEnabled is fixed at construction. umidLogged flips to true on the first traced
     * upload, so the umid line is written at most once per instance.
     */
    boolean traceUmidEnabled = false;
    boolean umidLogged = false;

    public SeerLwpRequestService() {
        this.traceUmidEnabled = AguaEntry.getInstance().getDictValue("seer_trace_config", "traceUmid", Foundation.isDebug()).booleanValue();
    }

    @Override
    public void upload(final LogBean log, final IReqCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13495")) {
            change.ipc$dispatch("13495", new Object[]{this, log, callback});
            return;
        }
        // A null log is dropped with no callback at all.
        if (log != null) {
            DataPlatParams datas = ModelHelper.transform(log, new ModelHelper.ITransCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onParseError(LogBean errorParamsBean) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "13549")) {
                        change1.ipc$dispatch("13549", new Object[]{this, errorParamsBean});
                        return;
                    }
                    // Code -2 marks the ids in errorParamsBean as settled without being sent. It
                    // arrives before the request for the parsed entries is made.
                    callback.onSuccess(-2, errorParamsBean);
                }
            });
            // When nothing parsed, no request is made and log is not cleared, so only the -2
            // callback, if any, is issued.
            if (datas != null) {
                // clearLogs runs before the request is sent, and this same log object is what the
                // response callbacks later pass back to IReqCallback.
                log.clearLogs();
                if (Doraemon.isDebugMode()) {
                    new StringBuilder().append("UPLOAD:").append(datas);
                }
                // The trace sits in a catch-all, so a failure reading the token or writing the
                // line goes to AssertUtil.fail instead of stopping the upload. umidLogged is set
                // before the write, so a failed attempt is not retried.
                try {
                    if (!this.umidLogged && this.traceUmidEnabled && datas.staticParams != null) {
                        this.umidLogged = true;
                        RLog.w("seer", "umid", "orig:" + SecurityUtil.getUmidSecurityToken(Foundation.getApplication()) + " upload:" + datas.staticParams.device_id2);
                    }
                } catch (Throwable e) {
                    AssertUtil.fail(e);
                }
                LwpServiceProxy.get(DataPlatformService.class).processLogData(datas, new RequestCallback<DataPlatResponse>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onLoadSuccess(DataPlatResponse result) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "12859")) {
                            change1.ipc$dispatch("12859", new Object[]{this, result});
                            return;
                        }
                        if (Doraemon.isDebugMode()) {
                            new StringBuilder().append("onLoadSuccess:").append(result);
                        }
                        IReqCallback iReqCallback = callback;
                        // A null response is reported as code 500; otherwise the server's code is
                        // passed through unchanged.
                        int i = 500;
                        if (result != null) {
                            i = result.code.intValue();
                        }
                        iReqCallback.onSuccess(i, log);
                    }

                    @Override
                    public void onException(String s, String s1, Throwable throwable) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "12775")) {
                            change1.ipc$dispatch("12775", new Object[]{this, s, s1, throwable});
                            return;
                        }
                        if (Doraemon.isDebugMode()) {
                            new StringBuilder().append("onException:").append(s).append("|").append(s1).append("|").append(throwable);
                        }
                        // The two strings from the RPC layer are forwarded as-is to onFailed,
                        // together with the batch.
                        callback.onFailed(s, s1, log);
                    }
                });
            }
        }
    }

    @Override
    public void uploadMonitor(final LogBean log, final IReqCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13533")) {
            change.ipc$dispatch("13533", new Object[]{this, log, callback});
            return;
        }
        // Unlike upload, log is not null-checked here, so it must be non-null.
        PerformanceParams perfParam = ModelHelper.transformMonitor(log, new ModelHelper.ITransCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onParseError(LogBean errorParamsBean) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "13442")) {
                    change1.ipc$dispatch("13442", new Object[]{this, errorParamsBean});
                    return;
                }
                callback.onSuccess(-2, errorParamsBean);
            }
        });
        // Logs are cleared here whether or not anything parsed. A batch with no valid entry is
        // therefore emptied and gets no callback beyond the possible -2.
        log.clearLogs();
        if (perfParam != null) {
            // The upload goes ahead when the upload_when_no_login switch in seer_opt_config is on
            // (it defaults to off) or LaunchService.isLogin() returns true. Otherwise the batch
            // fails below with code 408.
            if (AguaEntry.getInstance().getDictValue("seer_opt_config", "upload_when_no_login", Boolean.FALSE).booleanValue() || LaunchService.isLogin()) {
                if (Doraemon.isDebugMode()) {
                    new StringBuilder().append("UPLOAD monitor :").append(GsonUtil.toJson(perfParam));
                }
                LwpServiceProxy.get(PerformanceLogService.class).processPerformanceLog(perfParam, new RequestCallback<DataPlatResponse>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onLoadSuccess(DataPlatResponse result) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "12649")) {
                            change1.ipc$dispatch("12649", new Object[]{this, result});
                            return;
                        }
                        if (Doraemon.isDebugMode()) {
                            new StringBuilder().append("monitor onLoadSuccess:").append(result);
                        }
                        IReqCallback iReqCallback = callback;
                        // As in upload, a null response maps to 500.
                        int i = 500;
                        if (result != null) {
                            i = result.code.intValue();
                        }
                        iReqCallback.onSuccess(i, log);
                    }

                    @Override
                    public void onException(String s, String s1, Throwable throwable) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "12564")) {
                            change1.ipc$dispatch("12564", new Object[]{this, s, s1, throwable});
                            return;
                        }
                        if (Doraemon.isDebugMode()) {
                            new StringBuilder().append("monitor onException:").append(s).append("|").append(s1).append("|").append(throwable);
                        }
                        callback.onFailed(s, s1, log);
                    }
                });
                return;
            }
            callback.onFailed("408", "unable upload when no login", log);
            Doraemon.isDebugMode();
        }
    }
}
