/*
 * Implements the resource fetcher by passing the app id map to MPNebula.updateApp, then forwarding
 * its success flag to the caller's callback and tracing the result.
 */
package com.alibaba.lightapp.nebula.preload.resource;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import java.util.Map;

public class MPaaSAppInfoFetcher implements IMiniAppResourceFetcher {

    @Override
    @UiThread
    public void download(@NonNull Map<String, String> appIdMap, @NonNull final IMiniAppResourceCallback callback) {
        // An empty map returns at once without ever calling the callback, so a caller waiting on
        // it gets no result.
        if (CollectionUtil.isEmpty(appIdMap)) {
            return;
        }

        MPNebula.updateApp(appIdMap, new MpaasNebulaUpdateCallback() {
            @Override
            public void onResult(boolean success, boolean isOnlyCdpResult) {
                // The super call runs first, then the caller is notified before the trace; the
                // only-CDP flag is not passed on.
                super.onResult(success, isOnlyCdpResult);
                callback.onResult(success);
                MiniAppTrace.traceInfo("preload", "update result: " + success);
            }
        }, true);
    }
}
