/*
 * Sets up H5 page preloading once the main thread is idle. After loading the H5PrefSwitch config,
 * it may clear web caches and the PreFetcher in the background. It then stops unless the switch is
 * enabled and SafeModeManager.isForegroundCrashOver is false. Otherwise it registers an
 * AbTestResult service, initializes H5PerformanceManager, and reports the component status and the
 * A/B status. Finally it registers a navigation observer that takes a URL from each started
 * activity's intent and passes it to PreLoadEntry.preload under enter_page.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.GlobalActivityCallback;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.safemode.SafeModeManager;
import com.alibaba.android.rimet.biz.common.GlobalNavigatorObserver;
import com.alibaba.android.rimet.biz.common.abtest.ABTest;
import com.alibaba.android.rimet.statistics.service.IComponentStatusCallback;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.webview.preload.H5PerformanceManager;
import com.alibaba.lightapp.runtime.webview.preload.H5PrefSwitch;
import com.alibaba.lightapp.runtime.webview.preload.IAbTestResult;
import com.calteno.open.apm.ApmEntry;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.service.IService;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.prefetcher.kotlin.PreFetcher;
import com.calteno.open.prefetcher.kotlin.PreLoadEntry;
import com.uc.webview.export.WebStorage;

import java.util.HashMap;

@STInitDesc(name = "prefetch", stages = {InitStage.MAIN_IDLE})
public class PreFetchTask extends STInitTask {

    @Override
    public void runTask() {
        final H5PrefSwitch hps = H5PrefSwitch.INSTANCE;

        // Called before enableCleanCacheWhenInit and enable, so those queries see the loaded
        // config.
        hps.initConfig();

        // Cleaning does not depend on the enable switch: it is scheduled on ThreadManager even if
        // preloading is switched off or safe mode stops the task below.
        if (hps.enableCleanCacheWhenInit()) {

            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class).clearWebViewCache();
                    WebStorage.getInstance().deleteAllData();
                    PreFetcher.Companion.getInstance().clean();
                }
            });

        }

        if (!hps.enable()) {
            return;
        }

        // Returning here means no A/B service, performance manager or navigation observer is
        // registered, so no enter_page preloads are set up.
        if (SafeModeManager.isForegroundCrashOver(mApplication)) {
            return;
        }

        // 注册AB实验
        Services.registerService(IAbTestResult.class, new AbTestResult());
        H5PerformanceManager.INSTANCE.init();

        IComponentStatusCallback callback = Services.get(IComponentStatusCallback.class);
        if (callback != null) {
            callback.onComponentStatusChange("prefetch", null);
        }

        ApmEntry.getInstance().addStackInfo("wk_h5_pref", hps.getABTestStatus());
        GlobalNavigatorObserver.getInstance().registerObserver(new GlobalActivityCallback() {
            @Override
            public void onStartActivity(Activity fromActivity, Intent intent) {
                String url = intent.getStringExtra("url");
                if (url != null) {
                    if (url.startsWith("dtxuexi://appclient/page/link")) {
                        url = URLUtil.getQueryParameter(url, "url");
                    }
                }
                HashMap<String, String> preLoadUrl = new HashMap<>();
                // Only an https: URL from the intent is used directly. A missing URL, or one with
                // another scheme, falls back to the NavigationBridge in the intent extras, whose
                // WebConfig supplies url and, when cardData is present, its item type as itemType.
                if (url != null && url.startsWith("https:")) {
                    preLoadUrl.put("url", url);
                } else {
                    NavigationBridge bridge = STSchemaBridgeHelper.getBridge(intent.getExtras());
                    if (bridge != null && bridge.data() instanceof STWebHandler.WebConfig) {
                        STWebHandler.WebConfig webConfig = (STWebHandler.WebConfig) bridge.data();
                        // On this path webConfig.url is put without a scheme check.
                        preLoadUrl.put("url", webConfig.url);
                        if (webConfig.cardData != null) {
                            preLoadUrl.put("itemType", String.valueOf(webConfig.cardData.getItem_type()));
                        }
                    }
                }
                // The map stays empty when neither source yields anything, for example an intent
                // with no url extra and no bridge carrying a WebConfig; in that case nothing is
                // preloaded.
                if (!CollectionUtil.isEmpty(preLoadUrl)) {
                    PreLoadEntry.INSTANCE.preload("enter_page", preLoadUrl);
                }
            }
        });
    }

    // Maps the h5_perf experiment to three states: true for OPEN, false for CLOSE, and null for
    // NONE or any other result. The constructor is private, so in this code the only instance is
    // the one runTask registers; bind and unbind do nothing.
    public static class AbTestResult implements IService, IAbTestResult {

        private AbTestResult() {
        }

        @Override
        public void bind() {
            // do nothing
        }

        @Override
        public void unbind() {
            // do nothing
        }

        @Override
        @Nullable
        public Boolean abResult() {
            ABTest.ABResult abResult = ABTest.getAbResult("h5_perf");
            if (abResult == ABTest.ABResult.NONE) {
                return null;
            } else if (abResult == ABTest.ABResult.CLOSE) {
                return false;
            } else if (abResult == ABTest.ABResult.OPEN) {
                return true;
            }
            return null;
        }
    }
}
