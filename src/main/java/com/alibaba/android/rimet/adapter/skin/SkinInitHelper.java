/*
 * Starts the skin (theming) system and reports how skin loading goes. initSkinManager registers
 * two services with the Services registry: SkinTrace for statistics and SkinLoadStateService for
 * load callbacks. It then builds a SkinConfig, adds a filter color, and starts SkinThemeManager on
 * the application. SkinLoadStateService turns each load callback into a SkinLifecycle code. It
 * sends that code to the Seer monitor tracker as a SkinStatItemProxy target, together with a login
 * flag and an optional reason.
 */
package com.alibaba.android.rimet.adapter.skin;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.widgets.skin.DingtalkThemeLayoutBuilder;
import com.alibaba.android.rimet.biz.home.activity.HomeHeadThemeHandler;
import com.alibaba.android.rimet.tools.SkinChecker;
import com.alibaba.android.uc.config.STFeedsImageGrayHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.skinmanager.ISkinLoadStateService;
import com.calteno.open.skinmanager.SkinConfig;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.skinmanager.plugin.skin.SkinColorsFilter;
import com.calteno.open.skinmanager.plugin.trace.IUtStat;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;

public class SkinInitHelper {
    private static transient IpChange $ipChange;

    /**
     * 初始化换肤
     */
    public static void initSkinManager() {
        // If the runtime reports a replacement for key "41542", the call goes to ipc$dispatch and
        // the body below is skipped. The methods below use the same guard with their own keys.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41542")) {
            change.ipc$dispatch("41542", new Object[0]);
            return;
        }
        SkinLoggerTracer.traceLog("start init");
        // Both services are registered before SkinThemeManager.init is called, so they are already
        // in place when init runs.
        Services.registerService(IUtStat.class, new SkinTrace());
        Services.registerService(ISkinLoadStateService.class, new SkinLoadStateService());

        // Theming is turned on for all activities and for window backgrounds, and SkinChecker is
        // passed in to check skin info signatures.
        SkinConfig config = new SkinConfig.Builder().setThemeLayoutBuilder(new DingtalkThemeLayoutBuilder()).setThemeAllActivityEnable(
            true).setThemeWindowBackgroundEnable(true).setCheckSkinInfoSign(new SkinChecker()).build();

        // The filter color is added before init, so it is registered when the manager starts.
        registerRecordThemeColor();
        SkinThemeManager.instance().init(Foundation.getApplication(), config);
        STFeedsImageGrayHelper.instance().config();
        SkinLoggerTracer.traceLog("end init");

        // The home header theme handler is set up only after the skin manager and the gray helper
        // are configured.
        HomeHeadThemeHandler.getInstance().init();
    }

    private static void registerRecordThemeColor() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41531")) {
            change.ipc$dispatch("41531", new Object[0]);
            return;
        }
        // Registers the key "record_theme_color" with SkinColorsFilter, using the color value
        // exactly as the string gives it.
        SkinColorsFilter.instance().addFilterColor("record_theme_color", "0xffe32416");
    }

    /**
     * Maps load callbacks to SkinLifecycle codes. Init and success carry no reason, while failure
     * and rollback forward the reason they receive. The constructor is private, so only
     * SkinInitHelper creates it.
     */
    public static final class SkinLoadStateService implements ISkinLoadStateService {
        private static transient IpChange $ipChange;

        private SkinLoadStateService() {
        }

        @Override
        public void bind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41435")) {
                change.ipc$dispatch("41435", new Object[]{this});
            }
        }

        @Override
        public void onSkinInit() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41445")) {
                change.ipc$dispatch("41445", new Object[]{this});
                return;
            }
            reportLifecycle(SkinLifecycle.SKIN_INIT);
        }

        @Override
        public void onSkinLoadFail(String reason) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41450")) {
                change.ipc$dispatch("41450", new Object[]{this, reason});
                return;
            }
            monitorLifecycle(SkinLifecycle.SKIN_LOAD_ERROR, reason);
        }

        @Override
        public void onSkinLoadSuccess(SkinInfo skinInfo) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41453")) {
                change.ipc$dispatch("41453", new Object[]{this, skinInfo});
                return;
            }
            reportLifecycle(SkinLifecycle.SKIN_LOAD_SUCCESS);
        }

        @Override
        public void onSkinRollback(String reason) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41459")) {
                change.ipc$dispatch("41459", new Object[]{this, reason});
                return;
            }
            monitorLifecycle(SkinLifecycle.SKIN_ROLLBACK, reason);
        }

        @Override
        public void unbind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41500")) {
                change.ipc$dispatch("41500", new Object[]{this});
            }
        }

        /**
         * Reports a state with a null detail, so the lifecycle_cause dimension gets null.
         */
        private void reportLifecycle(int state) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41464")) {
                change.ipc$dispatch("41464", new Object[]{this, state});
                return;
            }
            monitorLifecycle(state, null);
        }

        private void monitorLifecycle(int state, String detail) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41492")) {
                change.ipc$dispatch("41492", new Object[]{this, state, detail});
                return;
            }
            // is_login is "true" when the current uid is above 0, otherwise "false". The state is
            // sent as its decimal string, for example SKIN_ROLLBACK becomes "4".
            Seer.getMonitorTracker().monitor(SkinStatItemProxy.Builder.create().setIsLogin(
                String.valueOf((UserEngine.getInstance().getCurrentUid() > 0)))
                .setLifecycleState(String.valueOf(state)).setLifecycleCause(detail).build());
        }
    }
}
