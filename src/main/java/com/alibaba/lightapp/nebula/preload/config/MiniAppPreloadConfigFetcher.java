/*
 * Pulls the preload namespace from Agua once and then on every update, and forwards each changed
 * payload to the listener set in init as a parsed config. init sets the listener before either
 * request, because onDataReceived calls it directly.
 */
package com.alibaba.lightapp.nebula.preload.config;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.calteno.open.foundation.utils.codec.GsonUtil;

/**
 * 预取小程序配置信息
 */
public class MiniAppPreloadConfigFetcher implements IMiniAppPreloadConfigFetcher, IDataCallback<AguaInfo> {

    private MiniAppPreloadConfigFetcherListener listener;

    /**
     * Hash of the last forwarded payload. It starts at 0, which is also the value null data maps
     * to, so a null payload before any real data is skipped, as is a repeat of the same payload.
     */
    private int lastDataHash;

    @Override
    public void init(MiniAppPreloadConfigFetcherListener l) {
        this.listener = l;
        // 获取首次数据
        AguaEntry.getInstance().getInfo(MiniAppPreloadConfig.NAMESPACE, this);
        // 监听数据更新
        AguaEntry.getInstance().registerListener(this, MiniAppPreloadConfig.NAMESPACE);
    }

    @Override
    public void onDataReceived(@NonNull AguaInfo aguaInfo) {
        String data = aguaInfo.getData();
        int dataHash = (data == null ? 0 : data.hashCode());
        if (dataHash == lastDataHash) {
            return;
        }
        lastDataHash = dataHash;
        MiniAppTrace.traceInfo(MiniAppPreloadConfig.TAG, data);
        // 预取配置信息
        MiniAppPreloadConfig config = GsonUtil.parse(data, MiniAppPreloadConfig.class);
        // 配置信息变更回调
        listener.onConfigUpdated(config == null ? new MiniAppPreloadConfig() : config);
    }
}
