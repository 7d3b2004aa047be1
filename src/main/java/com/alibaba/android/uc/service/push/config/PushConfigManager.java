/*
 * Keeps one process-wide PushConfig for the "push_config" key of the AguaEntry configuration
 * source, filled either by a change listener or by an on-demand read. The single instance is
 * created by the holder class on the first getInstance call, and its constructor registers the
 * listener right away. After that, getPushConfig returns whatever the listener stored last, or
 * pulls the current value once when nothing has arrived yet.
 */
package com.alibaba.android.uc.service.push.config;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class PushConfigManager {

    private static transient /* synthetic */ IpChange $ipChange;
    private PushConfig config;

    private PushConfigManager() {
        registerConfigListener();
    }

    private void registerConfigListener() {
        if (AndroidInstantRuntime.support($ipChange, "96886")) {
            $ipChange.ipc$dispatch("96886", new Object[]{this});
            return;
        }

        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                if (AndroidInstantRuntime.support($ipChange, "96883")) {
                    $ipChange.ipc$dispatch("96883", new Object[]{this, aguaInfo});
                    return;
                }

                // A null callback payload and data that getData returns as null both fall back to
                // a default, so this listener never stores null.
                PushConfig aguaInfoConfig = aguaInfo == null ? null : aguaInfo.getData(PushConfig.class);
                config = aguaInfoConfig == null ? PushConfig.getDefault() : aguaInfoConfig;
            }
        }, "push_config");
    }

    public static final PushConfigManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "96884")) {
            return (PushConfigManager) $ipChange.ipc$dispatch("96884", new Object[0]);
        }
        return PushConfigManagerHolder.instance;
    }

    @NonNull
    public PushConfig getPushConfig() {
        if (AndroidInstantRuntime.support($ipChange, "96885")) {
            return (PushConfig) $ipChange.ipc$dispatch("96885", new Object[]{this});
        }

        // Reads the stored value only while nothing is cached; a null result is replaced by the
        // default, which keeps the NonNull contract.
        if (config == null) {
            config = AguaEntry.getInstance().getValue("push_config", PushConfig.class);
            if (config == null) {
                config = PushConfig.getDefault();
            }
        }
        return config;
    }

    private static final class PushConfigManagerHolder {
        private static final PushConfigManager instance = new PushConfigManager();
    }

}
