/*
 * Sets up the signal framework when the app starts. It registers the request and device-id
 * services, reads the config stored under "scene_knife", and registers an interceptor and eight
 * execution units with the SignalCore singleton. It then subscribes to pushed commands, turns each
 * one into a Signal and passes it to SignalCore.receive. When the config enables local saving,
 * cached signals are run once, the first time the home screen becomes the top activity.
 */
package com.alibaba.android.rimet.sceneknife;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.sceneknife.interceptor.UserPerceptionInterceptor;
import com.alibaba.android.rimet.sceneknife.service.SceneKnifeRequestService;
import com.calteno.open.Config;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.push.Command;
import com.alibaba.wukong.push.CommandListener;
import com.calteno.open.SignalCore;
import com.calteno.open.bean.Signal;
import com.calteno.open.extension.IDeviceService;
import com.calteno.open.extension.IRequestService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.TopActivityChangedListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.service.Services;
import com.ut.device.UTDevice;

public class SceneKnifeHelp {

    /**
     * Serves both as the log tag and as the name of the command listener.
     */
    static String configKey = "scene_knife";

    private static void registerServices() {
        Services.registerService(IRequestService.class, new SceneKnifeRequestService());
        // bind and unbind do nothing; the device id comes from UTDevice for the application
        // context.
        Services.registerService(IDeviceService.class, new IDeviceService() {
            @Override
            public void bind() {

            }

            @Override
            public void unbind() {

            }

            @NonNull
            @Override
            public String getDeviceId() {
                return UTDevice.getUtdid(Foundation.getApplication());
            }
        });
    }

    public static void init() {
        Logger.i(configKey, "SceneKnifeHelp init: start");
        registerServices();
        // A missing or unparsable config gives null. That null is only logged and is still passed
        // to updateConfig.
        Config config = GsonUtil.parse(AguaEntry.getInstance().getValue("scene_knife"), Config.class);
        if (config == null) {
            Logger.i(configKey, "config is null");
        }
        SignalCore.Companion.getInstance().updateConfig(config);
        SignalCore.Companion.getInstance().registerInterceptor(new UserPerceptionInterceptor());
        SignalCore.Companion.getInstance().registerUnit(new AguaSignalUnitExecute());
        SignalCore.Companion.getInstance().registerUnit(new FeedSignalUnitExecute());
        SignalCore.Companion.getInstance().registerUnit(new FileSignalUnitExecute());
        SignalCore.Companion.getInstance().registerUnit(new FlutterSignalUnitExecute());
        SignalCore.Companion.getInstance().registerUnit(new MiniAppSignalUnitExecute());
        SignalCore.Companion.getInstance().registerUnit(new NetWorkSignalUnitExecute());
        SignalCore.Companion.getInstance().registerUnit(new TraceSignalUnitExecute());
        SignalCore.Companion.getInstance().registerUnit(new IMSignalUnitExecute());
        // The server pushes a signal as the "scene_knife" command (topic "cmd"), its JSON in params.
        WKManager.registerListener(new CommandListener(configKey) {
            @Override
            public void onReceived(Command command) {
                // Params that do not parse into a Signal are dropped without logging. The raw
                // params string is kept as the origin signal before dispatch.
                Signal signal = GsonUtil.parse(command.getParams(), Signal.class);
                if (signal != null) {
                    signal.setOriginSignal(command.getParams());
                    SignalCore.Companion.getInstance().receive(signal);
                }
            }
        });
        Logger.i(configKey, "SceneKnifeHelp init: end");
        // Replaying cached signals needs a non-null config with the local-save flag set. Otherwise
        // the cache is never run from here.
        if (config != null && config.getEnable_save_in_local()) {
            AppLifeCycleMonitor.registerTopActivityChangedListener(new TopActivityChangedListener() {
                @Override
                public void onTopActivityChanged(@Nullable Activity previousActivity, @Nullable Activity currentActivity) {
                    if (currentActivity instanceof HomeActivity) {
                        SignalCore.Companion.getInstance().executeCacheSignal();
                        // The listener removes itself after the first time HomeActivity is on top,
                        // so the cached signals run once per init.
                        AppLifeCycleMonitor.unregisterTopActivityChangedListener(this);
                    }
                }
            });
        }
    }
}
