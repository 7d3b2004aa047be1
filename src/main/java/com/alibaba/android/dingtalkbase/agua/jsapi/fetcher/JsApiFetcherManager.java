/*
 * Registers resource fetchers with the Agua resource fetch service: the fixed gray-config fetcher
 * directly on the caller's thread, and a generic key-value fetcher per namespace on demand through
 * the UI thread.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi.fetcher;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.resourcefetch.IResourceFetchService;
import com.alibaba.android.agua.resourcefetch.fetcher.DefaultKvFetcher;
import com.alibaba.android.dingtalkbase.agua.jsapi.AguaJsApiConstants;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;

public class JsApiFetcherManager {

    private static IResourceFetchService getResourceFetchService() {
        return AguaEntry.getInstance().getResourceFetchService();
    }

    public static void registerDynamicFetcher(final String nameSpace) {
        // Registration happens on the UI thread
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check and the registration both run inside the posted task, so repeated
                // calls for one namespace register a single fetcher.
                if (!getResourceFetchService().hasResourceFetcherRegistered(nameSpace, null)) {
                    getResourceFetchService().registerResourceFetcher(nameSpace, null, new DefaultKvFetcher(nameSpace));
                }
            }
        });
    }

    public static void registerStaticFetcher() {
        // Unlike the dynamic path, this registers without first checking for an existing fetcher.
        getResourceFetchService().registerResourceFetcher(AguaJsApiConstants.WEB_GRAY_CONFIG, null, new H5GrayConfigFetcher());
    }
}
