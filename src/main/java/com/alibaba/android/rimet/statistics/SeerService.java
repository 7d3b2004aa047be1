/*
 * Sets up the Seer monitoring library and gates entry to its debugger. init reads the
 * "SEER_CONFIG" string and passes it through ProfileHelper, builds a SeerConfig, registers the
 * service implementations and the LWP request channel, then calls Seer.init. After init it
 * subscribes to config pushes and sample-config directory updates, so later values reach the
 * running library. dealWithDebug opens SeerDebugger only for target hosts that match a fixed
 * suffix or appear in a remote whitelist. switchToHttpChannel and switchToLwpChannel swap the
 * registered IRequestService at any time.
 */
package com.alibaba.android.rimet.statistics;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.rimet.profile.ProfileHelper;
import com.alibaba.android.rimet.statistics.service.SeerAssistantTracerImpl;
import com.alibaba.android.rimet.statistics.service.SeerConfigService;
import com.alibaba.android.rimet.statistics.service.SeerKnifeImpl;
import com.alibaba.android.rimet.statistics.service.SeerLoggerImpl;
import com.alibaba.android.rimet.statistics.service.SeerVipMonitorSample;
import com.alibaba.android.rimet.statistics.service.api.http.SeerHttpRequestService;
import com.alibaba.android.rimet.statistics.service.api.lwp.SeerLwpRequestService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSON;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.debug.SeerDebugger;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.port.service.IAssistantTracer;
import com.calteno.open.seer.port.service.IConfigService;
import com.calteno.open.seer.port.service.IKnife;
import com.calteno.open.seer.port.service.ILogger;
import com.calteno.open.seer.port.service.IRequestService;
import com.calteno.open.seer.service.IMonitorSample;
import com.calteno.open.seer.service.IRemoteConfigService;
import com.calteno.open.seer.upload.service.Request;
import com.calteno.open.seer.util.UrlUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.util.List;

/**  圈宝服务入口 */
public class SeerService {

    /**
     * 白名单 host
     */
    private static List<String> getWhitelistHosts() {
        // The whitelist is a JSON array of host strings in dictionary "see_distribution_config"
        // under key "host_wh". An empty value yields null, which dealWithDebug treats as "no hosts
        // allowed".
        String str = AguaEntry.getInstance().getDictValue("see_distribution_config", "host_wh", "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        // Any parse failure also returns null, so malformed config denies debug access instead of
        // throwing.
        try {
            return JSON.parseArray(str, String.class);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The listener is registered before the current value is read, so both later pushes and the
     * value already present get applied.
     */
    private static void initSampleConfig() {
        // 采样配置
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                if (aguaInfo != null && aguaInfo.isValid()) {
                    applySampleConfigDir(aguaInfo.getData());
                }
            }
        }, "seer_sample_config");
        String dir = AguaEntry.getInstance().getValue("seer_sample_config");
        applySampleConfigDir(dir);
    }

    private static void traceMessage(String msg) {
        TraceUtilsV2.traceInfo("SeerService", TOCTrackerMsgBean.builder()
                .setMsg(msg)
                .build());
    }

    /**
     * The uri must carry a "url" query parameter naming the page to debug. An empty value or a
     * host-less url is traced and ignored.
     */
    public static void dealWithDebug(@NonNull Uri uri) {
        String urlToDebug = UrlUtil.getQueryParameterNoCase(uri, "url");
        if (TextUtils.isEmpty(urlToDebug)) {
            traceMessage("seer debug url is empty");
            return;
        }

        String host = Uri.parse(urlToDebug).getHost();
        if (TextUtils.isEmpty(host)) {
            traceMessage("seer debug host is empty");
            return;
        }

        // do/while(false) lets each passing check break straight to SeerDebugger.enter, while
        // falling through denies. For example, "a.portal.example" passes on its suffix, and
        // "foo.com" passes only if it is whitelisted.
        do {
            if (host.endsWith(".portal.example") || host.endsWith(".staging.example")) {
                break;
            }

            // The whitelist is re-read on every call, so dictionary changes apply without a
            // restart.
            List<String> whitelistHosts = getWhitelistHosts();
            if (whitelistHosts != null && whitelistHosts.contains(host)) {
                break;
            }

            traceMessage("seer debug host no permission");
            return;
        } while (false);

        SeerDebugger.enter(uri);
    }

    /**
     * dir must be an existing directory that holds "seer_sample_config_android.json". A missing
     * directory or file is silently skipped.
     */
    private static void applySampleConfigDir(String dir) {
        if (FileUtils.isFileExists(dir) && new File(dir).isDirectory()) {
            String path = dir + File.separator + "seer_sample_config_android.json";
            if (FileUtils.isFileExists(path)) {
                Seer.updateSampleFile(path);
            }
        }
    }


    /**
     * 圈宝服务入口
     */
    public static void init(final Application application) {
        // The same ProfileHelper transform is applied here and to every pushed update, so the
        // initial and updated configs are shaped alike.
        String configJson = SeerConfigService.getAguaValue();
        configJson = ProfileHelper.handlerSeerConfig(configJson);
        
        SeerConfig.Builder builder =  new SeerConfig.Builder()
                .setDebug(Doraemon.isDebugMode())
                .setMonkey(false)
                .setAutoTrackPage(true)
                .setRequest(Request.INJECT)
                .setConfigItemJson(configJson);

        // Any mode other than release forces debug and monitor reporting on, overriding the
        // isDebugMode value set above.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            //圈宝线下环境开启上报
            builder.setMonitorEnable(true);
            builder.setDebug(true);
        }

        SeerConfig config = builder.build();
        // The LWP channel is registered before Seer.init so the library starts with a request
        // service in place.
        switchToLwpChannel();
        // Remote feature flags are answered from the Agua dictionary, and the caller's default is
        // returned when the key is absent.
        Seer.registerService(IRemoteConfigService.class, new IRemoteConfigService() {
            @Override
            public boolean enableFuture(String namespace, String dictKey, boolean defaultValue) {
                return AguaEntry.getInstance().getDictValue(namespace, dictKey, defaultValue);
            }
        });
        Seer.registerService(IKnife.class, new SeerKnifeImpl(application));
        Seer.registerService(ILogger.class, new SeerLoggerImpl());
        Seer.registerService(IAssistantTracer.class, new SeerAssistantTracerImpl());
        // The monitor sample service is registered only when this user feature is enabled;
        // otherwise no IMonitorSample is registered here.
        if (UserEngine.getInstance().enableSpUserFeature("enable_monitor_full_track")) {
            Seer.registerService(IMonitorSample.class, new SeerVipMonitorSample());
        }
        Seer.init(application, config);
        // Config pushes are subscribed only after Seer.init, so updateConfig always reaches an
        // initialised library.
        SeerConfigService.init(new IConfigService.IConfigListener() {
            @Override
            public void onConfig(String json) {
                Seer.updateConfig(ProfileHelper.handlerSeerConfig(json));
            }
        });
        initSampleConfig();
        ProfileHelper.upload();
    }

    /**
     * This re-registers IRequestService, replacing the current channel, and traces the switch.
     */
    public static void switchToHttpChannel() {
        Seer.registerService(IRequestService.class, new SeerHttpRequestService());
        traceMessage("switchToHttpChannel");
    }

    public static void switchToLwpChannel() {
        Seer.registerService(IRequestService.class, new SeerLwpRequestService());
        traceMessage("switchToLwpChannel");
    }
}
