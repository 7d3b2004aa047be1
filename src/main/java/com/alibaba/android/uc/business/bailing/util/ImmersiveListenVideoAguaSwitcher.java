/*
 * Reads the remote config value under "immersive_listen_video_config" from AguaEntry, parses it
 * with Gson into an ImmersiveListenVideoAguaItem and uses a default instance when the parse
 * returns null. getGlobalImmersiveConfig keeps the first result in a static field, so
 * enableSingleAudioMusicListener and other readers of the cached copy do not see later config
 * changes.
 */
package com.alibaba.android.uc.business.bailing.util;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveListenVideoAguaItem;
import com.calteno.open.foundation.utils.codec.GsonUtil;

public class ImmersiveListenVideoAguaSwitcher {
    /**
     * Filled lazily by getGlobalImmersiveConfig; nothing here ever resets it.
     */
    private static ImmersiveListenVideoAguaItem globalConfig;

    @NonNull
    public static ImmersiveListenVideoAguaItem getImmersiveConfig() {
        ImmersiveListenVideoAguaItem item = GsonUtil.parse(
            AguaEntry.getInstance().getValue("immersive_listen_video_config"),
            ImmersiveListenVideoAguaItem.class);

        if (item == null) {
            item = new ImmersiveListenVideoAguaItem();
        }

        return item;
    }

    @NonNull
    public static ImmersiveListenVideoAguaItem getGlobalImmersiveConfig() {
        // getImmersiveConfig never returns null, so after the first call this branch is skipped.
        if (globalConfig == null) {
            globalConfig = getImmersiveConfig();
        }
        return globalConfig;
    }

    public static boolean enableSingleAudioMusicListener() {
        return getGlobalImmersiveConfig().enableSingleAudioMusicListener;
    }
}
