/*
 * Static helpers that read the multi_screen config entry from AguaEntry as a MultiScreenAguaBean,
 * and add or remove change listeners on that same key.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.switcher;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;

public class MultiScreenAguaSwitcher {
    public static MultiScreenAguaBean getMultiScreenAguaData() {
        return AguaEntry.getInstance().getValue("multi_screen", MultiScreenAguaBean.class);
    }

    public static void registerConfigCallback(IDataCallback<AguaInfo> callback) {
        AguaEntry.getInstance().registerListener(callback, "multi_screen");
    }

    /**
     * Pass the same callback object that was given to registerConfigCallback; both calls use the
     * multi_screen key.
     */
    public static void unRegisterConfigCallback(IDataCallback<AguaInfo> callback) {
        AguaEntry.getInstance().unregisterListener(callback, "multi_screen");
    }
}
