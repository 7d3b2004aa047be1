/*
 * Reads and clears the drive cache of the default mail account through the CSpace dentry API, and
 * reports sizes back through CSpaceCacheListener. Each method looks up the default account name
 * first. With no account, the listener is told 0 at once and the SDK is not called. SDK failures
 * are printed and also reported as 0, so a caller cannot tell an error from an empty cache.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.AlimeiSDK;

public class CSpaceCacheManager {
    public interface CSpaceCacheListener {
        void cacheSize(long size);
    }

    public static CSpaceCacheManager mInstance = null;

    /**
     * Creates the single instance lazily; the method is synchronized so that concurrent first
     * calls share one object.
     */
    public static synchronized CSpaceCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new CSpaceCacheManager();
        }
        return mInstance;
    }

    private CSpaceCacheManager() {}

    public void getCacheSize(final CSpaceCacheListener listener) {
        String accountName = AlimeiSDK.getAccountApi().getDefaultAccountName();
        if (!TextUtils.isEmpty(accountName)) {
            CSpaceSDK.getDentryAPI(accountName).getCacheSize(new SDKListener<Long>() {
                @Override
                public void onSuccess(Long obj) {
                    // The listener is called without a null check on every path, so callers must
                    // pass a non-null one.
                    listener.cacheSize(obj);
                }

                @Override
                public void onException(AlimeiSdkException exception) {
                    exception.printStackTrace();
                    listener.cacheSize(0);
                }
            });
        } else {
            listener.cacheSize(0);
        }
    }

    /**
     * No result or error reaches the caller from this variant, and nothing happens when there is
     * no default account.
     */
    public void clearDiskCache() {
        String accountName = AlimeiSDK.getAccountApi().getDefaultAccountName();
        if (!TextUtils.isEmpty(accountName)) {
            CSpaceSDK.getDentryAPI(accountName).clearCache();
        }
    }

    public void clearDiskCache(final CSpaceCacheListener listener) {
        String accountName = AlimeiSDK.getAccountApi().getDefaultAccountName();
        if (!TextUtils.isEmpty(accountName)) {
            CSpaceSDK.getDentryAPI(accountName).clearCache(new SDKListener<Long>() {
                @Override
                public void onSuccess(Long obj) {
                    // Whatever Long the clear call returns is passed on as the cache size.
                    listener.cacheSize(obj);
                }

                @Override
                public void onException(AlimeiSdkException exception) {
                    exception.printStackTrace();
                    listener.cacheSize(0);
                }
            });
        } else {
            listener.cacheSize(0);
        }
    }
}
