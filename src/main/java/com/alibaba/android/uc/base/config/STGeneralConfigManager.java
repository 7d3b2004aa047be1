/*
 * Holds one lazily created manager that loads the feeds_general config item from AguaEntry when it
 * is built and then keeps it current through a registered listener. The holder class is
 * initialised on the first getInstance call, so construction, the first read and listener
 * registration happen then, once per process.
 */
package com.alibaba.android.uc.base.config;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;

public class STGeneralConfigManager {
    public static STGeneralConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final STGeneralConfigManager instance = new STGeneralConfigManager();
    }

    /**
     * Written from the listener callback, possibly on a thread other than the one that constructed
     * the manager.
     */
    private STGeneralConfigItem generalConfig;

    private STGeneralConfigManager() {
        generalConfig = AguaEntry.getInstance().getValue(STGeneralConfigItem.NAMESPACE, STGeneralConfigItem.class);

        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo data) {
                // A null update clears the stored item instead of keeping the previous one.
                generalConfig = data == null ? null : data.getData(STGeneralConfigItem.class);
            }
        }, STGeneralConfigItem.NAMESPACE);
    }

    /**
     * Always disabled, regardless of the received config.
     */
    public boolean isSchemaToWindow() {
        return false;
    }
}
