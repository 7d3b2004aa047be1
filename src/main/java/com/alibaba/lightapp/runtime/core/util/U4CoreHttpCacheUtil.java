/*
 * Wraps the UC kernel's StorageUtils calls to read the used HTTP cache size, cap its maximum size,
 * evict given resources and clear one site's web storage. Every call hands the kernel a callback
 * and returns at once; the callbacks only log their outcome through RLog, so callers get no result
 * back. The size-reading, eviction and site-clearing methods first assert they are off the UI
 * thread, while the size cap skips that check.
 */
package com.alibaba.lightapp.runtime.core.util;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.WorkerThread;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.lightapp.runtime.webview.WebViewAguaConfigHelper;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.rlog.RLog;
import com.uc.webview.export.extension.StorageUtils;

/**
 * UC内核Http缓存相关工具方法
 */
public class U4CoreHttpCacheUtil {

    /**
     * Shared guard for the worker-thread methods, so that a call from the UI thread fails through
     * AssertUtil instead of reaching the kernel.
     */
    private static void assertNotUiThread() {
        AssertUtil.mustInNonUiThread();
    }

    /**
     * 获取当前UC内核Http缓存已使用的大小，获取结果为异步
     */
    @WorkerThread
    public static void printHTTPCacheSize() {
        assertNotUiThread();
        StorageUtils.computeHttpCacheSize(new ValueCallback<Long>() {
            @Override
            public void onReceiveValue(Long value) {
                RLog.d("UCCore", "u4HttpCache", "used http cache size " + value);
            }
        });
    }

    /**
     * 根据配置项设置UC内核Http缓存最大大小
     */
    public static void setHTTPCacheMaxSize() {
        int maxSizeMB = WebViewAguaConfigHelper.getHTTPCacheMaxSizeMB();
        // Only 1 to 1024 MB is applied, and anything else leaves the kernel's limit untouched; for
        // example 256 becomes 256*1024*1024 = 268435456 bytes, and the upper bound keeps the int
        // product at or below 1073741824.
        if (maxSizeMB > 0 && maxSizeMB <= 1024) {
            StorageUtils.setHttpCacheMaxSize(maxSizeMB * 1024 * 1024, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    RLog.d("UCCore", "u4HttpCache", "setHttpCacheMaxSize=" + value);
                }
            });
        }
    }

    /**
     * 从UC内核的Http缓存中删除指定资源
     *
     * @param resources 要删除的资源
     */
    @WorkerThread
    public static void deleteResourcesFromHttpCache(String[] resources) {
        assertNotUiThread();
        // Empty input returns before the kernel is called, so no completion log is written.
        if (CollectionUtil.isEmpty(resources)) {
            return;
        }
        StorageUtils.removeResourcesFromHttpCache(resources, new Runnable() {
            @Override
            public void run() {
                RLog.d("UCCore", "u4HttpCache", "delete resources finished " + resources);
            }
        });
    }

    /**
     * 删除指定站点的Web存储数据
     */
    @WorkerThread
    public static void deleteWebSiteData(String siteStr) {
        assertNotUiThread();
        // TextUtils.isEmpty treats null and "" alike, so neither reaches deleteWebStorageData.
        if (TextUtils.isEmpty(siteStr)) {
            return;
        }
        StorageUtils.deleteWebStorageData(siteStr, new Runnable() {
            @Override
            public void run() {
                RLog.d(
                    "UCCore", "u4HttpCache",
                    "delete website data finished " + siteStr);
            }
        });
    }
}
