/*
 * Keeps one shared ImConfig for the im_config key. The lazily created singleton registers a
 * listener that swaps in new config whenever data arrives. getConfig loads the stored value on
 * first use, so the result is never null.
 */
package com.alibaba.android.rimet.biz.im.config;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;

public class ImConfigManager {

    private ImConfig config;

    private void registerConfigListener() {
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo data) {
                ImConfig newConfig = data.getData(ImConfig.class);
                // When the delivered data yields no ImConfig, the config is reset to defaults
                // rather than keeping the previous one.
                if (newConfig == null) {
                    newConfig = ImConfig.getDefault();
                }

                config = newConfig;
            }
        }, "im_config");
    }

    public static final ImConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    @NonNull
    public ImConfig getConfig() {
        // Only the first call, or a call made before any listener update, reads the stored value;
        // later calls return the cached field.
        if (config == null) {
            ImConfig readSettings = AguaEntry.getInstance().getValue("im_config", ImConfig.class);
            if (readSettings == null) {
                config = ImConfig.getDefault();
            } else {
                config = readSettings;
            }
        }
        return config;
    }

    private ImConfigManager() {
        registerConfigListener();
    }

    private static final class InstanceHolder {
        private final static ImConfigManager instance = new ImConfigManager();
    }

}
