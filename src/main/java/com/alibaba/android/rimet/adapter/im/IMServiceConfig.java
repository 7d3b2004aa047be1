/*
 * Wires the IM, push, auth, LWP and file SDKs together at startup. init registers implementations
 * with IMModule and with each SDK's static setters. The private helpers install anonymous
 * adapters. These adapters route LWP config reads to AguaEntry dictionaries and LWP alarms and
 * traces to Seer, the APM custom log and TraceUtilsV2. They also send file SDK log lines to
 * TraceUtils. The class keeps no state of its own beyond $ipChange, and every helper is reached
 * only through init.
 */
package com.alibaba.android.rimet.adapter.im;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.push.HighPerformancePushCenter;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkim.base.monitor.IFaceVerifyMonitor;
import com.alibaba.android.dingtalkim.monitor.FaceVerifyMonitorImpl;
import com.alibaba.android.dingtalkim.monitor.IIMMonitorImpl;
import com.alibaba.android.rimet.adapter.lwp.ConnectMonitorListener;
import com.alibaba.android.rimet.adapter.lwp.LWPNetworkStaticsListener;
import com.alibaba.android.search.impls.IMSearchServiceImpl;
import com.alibaba.android.user.service.AuthProviderImpl;
import com.alibaba.dingtalk.cspace.IUploadSelector;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.lwp.LWPFileDownloaderFetcher;
import com.alibaba.doraemon.impl.lwp.LWPFileDownloaderImpl;
import com.alibaba.doraemon.lwp.LWPFileDownloader;
import com.alibaba.doraemon.lwp.LWPFileDownloaderProvider;
import com.alibaba.wukong.adapter.SyncDataHandlerManager;
import com.alibaba.wukong.auth.AuthConfig;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.AuthServiceImpl;
import com.alibaba.wukong.auth.IAuthReceiverProxy;
import com.alibaba.wukong.im.ImsdkInitializer;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.interfaces.search.IMSearchService;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.alibaba.wukong.settings.CloudSettingServiceInner;
import com.alibaba.wukong.sync.impl.AuthReceiverProxyImplV1;
import com.alibaba.wukong.sync.impl.SyncDataHandlerProxyImpl;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.push.DispatchPushServiceImpl;
import com.selrovel.idl.client.push.DispatchPushServiceProvider;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.proxy.LWPServiceProxyImpl;
import com.selrovel.protocol.file.utils.OpenFileLog;
import com.selrovel.protocol.push.CommPushServiceImpl;
import com.selrovel.protocol.push.PushDispatch;
import com.calteno.open.apm.ApmEntry;
import com.calteno.open.apm.customlog.CustomLogInfoBuilder;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import org.json.JSONObject;

public class IMServiceConfig {

    /**
     * When AndroidInstantRuntime.support accepts a method's key, that method forwards its
     * arguments through this field and returns or stops there instead of running its body. Each
     * anonymous class below has its own such field and keys.
     */
    private static transient IpChange $ipChange;


    /**
     * Registers a provider rather than a downloader, so no downloader exists until the LWP side
     * first asks for one.
     */
    private static void initFileDownloader(final Context context) {
        final IpChange $ipChange = IMServiceConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "34539")) {
            $ipChange.ipc$dispatch("34539", new Object[] { context });
            return;
        }
        LWPFileDownloaderFetcher.setLWPFileDownloaderProvider(new LWPFileDownloaderProvider() {
            private static transient IpChange $ipChange;

            @Override
            public LWPFileDownloader getLWPFileDownloader() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "34479")) {
                    return (LWPFileDownloader) change.ipc$dispatch("34479", new Object[] { this });
                }
                // No caching: every call builds a new LWPFileDownloaderImpl on the application
                // context captured from init's argument.
                return new LWPFileDownloaderImpl(context.getApplicationContext());
            }
        });
    }


    private static void initPushCenter() {
        final IpChange $ipChange = IMServiceConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "34581")) {
            $ipChange.ipc$dispatch("34581", new Object[0]);
            return;
        }
        HighPerformancePushCenter.init();
    }


    /**
     * The two-argument reads always use the lwp_config dictionary, while the three-argument
     * getConfig lets the caller name the dictionary. In every case the caller's default is passed
     * through to getDictValue.
     */
    private static void initLwpConfig() {
        final IpChange $ipChange = IMServiceConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "34592")) {
            $ipChange.ipc$dispatch("34592", new Object[0]);
            return;
        }
        LWP.setConfigProxy(new LWP.FeatureConfigProxy() {
            private static transient IpChange $ipChange;

            @Override
            public boolean isFeatureOpen(final String s, final boolean b) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "34673")) {
                    return (Boolean) change.ipc$dispatch("34673", new Object[] { this, s, b });
                }
                // getDictValue receives b as the default, and its Boolean result is unboxed before
                // returning.
                return AguaEntry.getInstance().getDictValue("lwp_config", s, b).booleanValue();
            }

            @Override
            public Object getConfig(final String s, final Object o) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "34655")) {
                    return change.ipc$dispatch("34655", new Object[] { this, s, o });
                }
                // Example: getConfig("x", 5) looks up key x in lwp_config with 5 as the fallback.
                return AguaEntry.getInstance().getDictValue("lwp_config", s, o);
            }

            @Override
            public Object getConfig(final String s, final String s2, final Object o) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "34668")) {
                    return change.ipc$dispatch("34668", new Object[] { this, s, s2, o });
                }
                // Here s is the dictionary name and s2 the key, so LWP can read settings outside
                // lwp_config.
                return AguaEntry.getInstance().getDictValue(s, s2, o);
            }

            @Override
            public void alarm(final String s, final String s2) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "34645")) {
                    change.ipc$dispatch("34645", new Object[] { this, s, s2 });
                    return;
                }
                // Catches Throwable, so a failure in either reporter is traced under lwp_alarm
                // with its message instead of reaching the LWP caller.
                try {
                    // service exceptions go to the APM custom log, everything else to the Seer alarm
                    if (TextUtils.equals(s, "lwp_svc_ex")) {
                        IMServiceConfig.reportCustomLog("lwp_svc_ex", s2);
                    } else {
                        // If Seer has no alarm object, the alarm is dropped without any trace.
                        if (Seer.getAlarm() != null) {
                            Seer.getAlarm().alarm(s, s2);
                        }
                    }
                } catch (Throwable t) {
                    TraceUtilsV2.traceError("lwp_alarm", TOCTrackerMsgBean.builder().setMsg(t.getMessage()).build());
                }
            }
        });
    }

    /**
     * Both monitors are on unless their net_lwp switch is explicitly false. The switches are
     * independent, so the URI listener and the connect listener can each be turned off alone.
     */
    private static void initLwpNetworkListeners() {
        final IpChange $ipChange = IMServiceConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "34613")) {
            $ipChange.ipc$dispatch("34613", new Object[0]);
            return;
        }
        if (AguaEntry.getInstance().getDictValue("net_lwp", "uri_monitor_enable", true).booleanValue()) {
            LWP.addNetworkListener(new LWPNetworkStaticsListener());
        }
        if (AguaEntry.getInstance().getDictValue("net_lwp", "connect_monitor_enable", true).booleanValue()) {
            LWP.registerConnectListener(new ConnectMonitorListener());
        }
    }

    /**
     * Reads lwp_log_trace as a JSONObject. A missing object or a missing upload key both yield
     * true, so upload stops only when upload holds a value that optBoolean reads as false, such as
     * false or "false".
     */
    private static boolean isLwpLogUploadEnabled() {
        final IpChange $ipChange = IMServiceConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "34620")) {
            return (Boolean) $ipChange.ipc$dispatch("34620", new Object[0]);
        }
        final JSONObject jsonObject = AguaEntry.getInstance().getValue("lwp_log_trace", JSONObject.class);
        return jsonObject != null ? jsonObject.optBoolean("upload", true) : true;
    }

    /**
     * s names the custom log and s2 is stored under err_type. uploadNow(true) is set before
     * addCustomLog, so the entry reaches APM already flagged for immediate upload.
     */
    private static void reportCustomLog(final String s, final String s2) {
        final IpChange $ipChange = IMServiceConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "34625")) {
            $ipChange.ipc$dispatch("34625", new Object[] { s, s2 });
            return;
        }
        final CustomLogInfoBuilder customLogInfoBuilder = new CustomLogInfoBuilder(s).put("err_type", s2);
        customLogInfoBuilder.uploadNow(true);
        ApmEntry.getInstance().addCustomLog(customLogInfoBuilder);
    }

    /**
     * The switch is read once here. If upload is off at this point no trace proxy is set, and this
     * method does not look at lwp_log_trace again.
     */
    private static void initLwpTrace() {
        final IpChange $ipChange = IMServiceConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "34630")) {
            $ipChange.ipc$dispatch("34630", new Object[0]);
            return;
        }
        if (isLwpLogUploadEnabled()) {
            LWP.setTraceProxy(new LWP.ITraceProxy() {
                private static transient IpChange $ipChange;

                @Override
                public void trace(final String s, final String s2) {
                    final IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "34419")) {
                        change.ipc$dispatch("34419", new Object[] { this, s, s2 });
                        return;
                    }
                    // Entries tagged LwpPerf are discarded. Every other tag becomes a TraceUtilsV2
                    // network info entry with s2 as its message.
                    if (TextUtils.equals("LwpPerf", s)) {
                        return;
                    }
                    TraceUtilsV2.netWorkInfo(s, TOCTrackerMsgBean.builder().setMsg(s2).build());
                }
            });
        }
    }

    /**
     * Debug lines reach TraceUtils only when Doraemon is not running in release mode. Error and
     * traceLog lines always go there, all under the filesdk tag.
     */
    private static void initFileSdkLog() {
        final IpChange $ipChange = IMServiceConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "34635")) {
            $ipChange.ipc$dispatch("34635", new Object[0]);
            return;
        }
        OpenFileLog.setOutLogger(new OpenFileLog.OutLogger() {
            private static transient IpChange $ipChange;

            @Override
            public void d(final String s, final String s2) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "34423")) {
                    change.ipc$dispatch("34423", new Object[] { this, s, s2 });
                    return;
                }
                if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                    TraceUtils.trace("filesdk", s, s2);
                }
            }

            @Override
            public void e(final String s, final String s2) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "34426")) {
                    change.ipc$dispatch("34426", new Object[] { this, s, s2 });
                    return;
                }
                TraceUtils.trace("filesdk", s, s2);
            }

            @Override
            public void traceLog(final String s, final String s2) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "34440")) {
                    change.ipc$dispatch("34440", new Object[] { this, s, s2 });
                    return;
                }
                TraceUtils.trace("filesdk", s, s2);
            }
        });
    }

    /**
     * Steps run in a fixed order. Monitors, the auth receiver, push dispatch and the sync handler
     * are registered first. Then come the downloader provider, the LWP trace proxy, the service
     * proxy, the listeners and the config proxy, followed by auth, all before
     * ImsdkInitializer.init. Anything moved below that call is not in place while it runs.
     */
    public static void init(final Context context) {
        final IpChange $ipChange = IMServiceConfig.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "34531")) {
            $ipChange.ipc$dispatch("34531", new Object[] { context });
            return;
        }
        CloudSettingServiceImpl.getInstance().setCloudSettingService(CloudSettingServiceInner.getInstance());
        IMModule.getInstance().registerService(IIMMonitor.class, new IIMMonitorImpl());
        IMModule.getInstance().registerService(IFaceVerifyMonitor.class, new FaceVerifyMonitorImpl());
        IMModule.getInstance().registerService(IAuthReceiverProxy.class, new AuthReceiverProxyImplV1());
        PushDispatch.setCommonPushService(new CommPushServiceImpl());
        DispatchPushServiceProvider.setDispatchPushService(new DispatchPushServiceImpl());
        SyncDataHandlerManager.setSyncDataHandlerProxy(SyncDataHandlerProxyImpl.getInstance());
        initFileDownloader(context);
        initLwpTrace();
        LWP.setLwpServiceProxy(LWPServiceProxyImpl.getInstance());
        initLwpNetworkListeners();
        initLwpConfig();
        // The auth objects and the IM SDK receive the application context rather than the Context
        // passed in.
        AuthConfig.setAuthExtensionProvider(new AuthProviderImpl(context.getApplicationContext()));
        AuthService.getInstance().init(new AuthServiceImpl(context.getApplicationContext()));
        ImsdkInitializer.init(context.getApplicationContext());
        initPushCenter();
        // The push center, upload selector, search service and file SDK logger are set up only
        // after ImsdkInitializer.init returns.
        IMModule.getInstance().registerService(IUploadSelector.class, new UploadSelectorImpl());
        IMModule.getInstance().registerService(IMSearchService.class, new IMSearchServiceImpl());
        initFileSdkLog();
    }
}
