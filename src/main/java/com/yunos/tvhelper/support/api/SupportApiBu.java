/*
 * Looks up the support business bundle the first time it is needed, caches it as ISupportApi, and
 * clears that cache whenever this bundle is created.
 */
package com.yunos.tvhelper.support.api;

import com.yunos.lego.LegoApiBundle;

public class SupportApiBu extends LegoApiBundle {

    public static ISupportApi api() {
        // If the lookup returns null, null is cached and the lookup runs again on the next call;
        // the cast fails if the bundle does not implement ISupportApi.
        if (null == cachedApi) {
            cachedApi = (ISupportApi) SupportApiBu.getLegoBundle("com.yunos.tvhelper.support.biz.SupportBizBu");
        }

        return cachedApi;
    }

    private static ISupportApi cachedApi;

    @Override
    protected void onBundleCreate() {
        // The field is static, so a value from an earlier bundle lifetime would otherwise survive
        // into the new one.
        cachedApi = null;
    }

    @Override
    protected void onBundleDestroy() {
        // do nothing
    }
}
