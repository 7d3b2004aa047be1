/*
 * Lazily looks up the DLNA business bundle, casts it to IDlnaApi and caches it. onBundleCreate
 * clears the cache, so the next api() call fetches the bundle again.
 */
package com.yunos.tvhelper.youku.dlna.api;

import com.yunos.lego.LegoApiBundle;

public class DlnaApiBu extends LegoApiBundle {

    private static IDlnaApi apiInstance;

    public static IDlnaApi api() {
        if (apiInstance == null) {
            apiInstance = (IDlnaApi) LegoApiBundle.getLegoBundle("com.yunos.tvhelper.youku.dlna.biz.DlnaBizBu");
        }

        return apiInstance;
    }

    @Override
    protected void onBundleCreate() {
        apiInstance = null;
    }

    @Override
    protected void onBundleDestroy() {
    }

}
