/*
 * Sets up recommendation sync once while the static flag is set. It creates the handler for
 * SYNC_A, registers the too-long listener, and requests a full fetch when the per-user preference
 * shows the SYNC_A route has not been switched on yet.
 */
package com.alibaba.android.search.recommend.syn;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.search.recommend.RecommendManager;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;

/**
 * WuKongSync相关 的封装
 *
 */
public class SearchWukongSyn {

    private static boolean launched;


    /**
     * launched is set only at the end, so if any step throws, a later call runs the whole setup
     * again.
     */
    public static synchronized void launch(Context applicationContext) {
        if (launched) {
            return;
        }

        SyncType syncType = SyncType.SYNC_A;
        new RecommendSynHandler(syncType, 8000);

        // 添加监听器
        SyncService syncService = IMModule.getInstance().getService(SyncService.class);
        syncService.addEventListener(syncType, new RecommendSyncListener());

        boolean needSync = false;
        boolean toSyncA = !PreferenceUtils.getUserBoolean("pref_key_recommend_sync_a", false);
        if (toSyncA) {
            // 从sync 切换到 sync_a
            SearchTraceUtils.traceRecommend("switch sync route from sync to sync_a");
            // The preference is written before the fetch, so the flag already reads true even if
            // the full fetch then throws.
            PreferenceUtils.setUserBoolean("pref_key_recommend_sync_a", true);
            needSync = true;
        }

        if (needSync) {
            RecommendManager.getInstance().fetchFullData();
        }

        launched = true;
    }


}
