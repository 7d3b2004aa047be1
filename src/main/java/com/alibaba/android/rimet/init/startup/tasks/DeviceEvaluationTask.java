/*
 * Starts device evaluation at MAIN_IDLE and keeps its data refreshed. It registers an app-state
 * listener that requests data on each foreground entry while WKManager is connected, initialises
 * the helper, and reports a device_level status change. Unless a remote flag disables it, it also
 * requests data whenever LWP reports a connection. Every refresh passes false to requestData.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.adapter.devcieevaluation.DeviceEvaluationInitHelper;
import com.alibaba.android.rimet.statistics.service.IComponentStatusCallback;
import com.alibaba.android.uc.service.video.statistic.DeviceEvaluationFireTrace;
import com.alibaba.wukong.WKManager;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(name = "device_evaluation", stages = {InitStage.MAIN_IDLE})
public class DeviceEvaluationTask extends STInitTask {

    @Override
    public void runTask() {
        DeviceEvaluationFireTrace.trace("device evaluation runTask start");
        // The listener is registered before DeviceEvaluationInitHelper.init, so a foreground
        // callback can reach requestData before init has run.
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            @Override
            public void onEnterForeground() {
                if (WKManager.isConnected()) {
                    DeviceEvaluationInitHelper.requestData(false);
                }
            }

            @Override
            public void onEnterBackground() {
            }
        });
        DeviceEvaluationInitHelper.init(mApplication);
        // When no IComponentStatusCallback implementation is found, the status report is skipped.
        IComponentStatusCallback componentStatusCallback = Services.get(IComponentStatusCallback.class);
        if (componentStatusCallback != null) {
            componentStatusCallback.onComponentStatusChange("device_level", null);
        }

        boolean isAddNetWorkListenerEnabled = isAddNetworkListenerEnabled();
        if (isAddNetWorkListenerEnabled) {
            LWP.addNetworkListener(new NetworkListener.NetworkListenerAdapter() {
                @Override
                public void onConnected() {
                    DeviceEvaluationInitHelper.requestData(false);
                }
            });
        }
    }

    private boolean isAddNetworkListenerEnabled() {
        // The default is true, so the network listener is added unless feeds_channel turns it off
        // explicitly.
        return AguaEntry.getInstance().getDictValue("feeds_channel", "device_evaluation_add_network_listener", true);
    }

}
