/*
 * Turns an operation fetch result into the SplashInfo to show, copying the payload's current scene
 * onto it.
 */
package com.calteno.open.splashscreen.utils;

import android.text.TextUtils;

import com.calteno.open.base.model.fetcher.OperationDataFetchResult;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.splashscreen.model.OperationData;
import com.calteno.open.splashscreen.model.SplashInfo;

/**
 * 解析operation数据.
 */
public class OperationResultHelper {
    /**
     * 获取本次模块生效的开屏物料.
     *
     * @return 返回获取到的开屏物料.
     */
    public static SplashInfo handleOperationResult(OperationDataFetchResult dataFetch) {
        if (dataFetch == null) {
            return null;
        }
        OperationDataFetchResult.FetchStatus status = dataFetch.getStatus();
        // Fresh, timed-out and cached results are all parsed the same way. Any other status, or a
        // null result, yields null.
        switch (status) {
            case SUCCESS:
            case TIMEOUT:
            case CACHE:
                String result = dataFetch.getOperationData();
                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                OperationData data = GsonUtil.parse(result, OperationData.class);
                if (data != null) {
                    SplashInfo info = data.getSplashInfo();
                    if (info != null) {
                        // The scene lives on the outer payload, so it is copied onto the
                        // SplashInfo for later use.
                        info.setCurrentScene(data.getCurrentScene());
                    }
                    return info;
                }
            // Execution also falls through to here when the JSON does not parse, ending in the
            // null return below.
            default:
                // do nothing.
        }
        return null;
    }
}
