/*
 * Connects the "SEER_CONFIG" remote namespace to Seer. getAguaValue returns the current string, or
 * "" when none is set, and init forwards each pushed value to the listener.
 */
package com.alibaba.android.rimet.statistics.service;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.calteno.open.seer.port.service.IConfigService;

public class SeerConfigService {
    public static final String AGUA_SEER_NAMESPACE = "SEER_CONFIG";

    public static String getAguaValue() {
        return AguaEntry.getInstance().getValue(AGUA_SEER_NAMESPACE, "");
    }

    public static void init(final IConfigService.IConfigListener listener) {
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                // A null listener makes every push a no-op.
                if (listener == null) {
                    return;
                }
                // A null push is passed on as an empty string rather than null.
                String value = aguaInfo == null ? "" : aguaInfo.getData();
                listener.onConfig(value);
            }
        }, AGUA_SEER_NAMESPACE);
    }
}
