/*
 * Fetches and caches HLS decryption keys per key-generation URL, running every request on a
 * private HandlerThread. getHlsKey hands out a cached key once, Base64-decoded, or schedules an
 * immediate request and returns null, so the caller must ask again later; requestHlsKey prefetches
 * after a random delay. Scheduled tasks sit in pendingTasks until they run, then the URL moves to
 * requestingKeys while the remote call is in flight, and YpsLimitHelper is consulted before each
 * call. A successful reply stores the key in decryptedKeys for the next getHlsKey.
 */
package com.alibaba.android.livestream.urlauth.hlskey;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import com.alibaba.android.livestream.urlauth.yps.IYpsAuthService;
import com.alibaba.android.livestream.urlauth.yps.YpsAuthService;
import com.alibaba.android.livestream.urlauth.yps.bean.YpsDecryptKeyData;
import com.alibaba.android.livestream.utils.LogUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HlsKeyHelper {
    // <keyGenUrl,decryptedKey>
    private Map<String, String> decryptedKeys = new ConcurrentHashMap<>();
    /**
     * URLs with a request in flight or waiting for a retry; scheduling is skipped for these, and
     * each exit of requestKeyFromAuthService removes the entry.
     */
    private List<String> requestingKeys = new CopyOnWriteArrayList<>();
    /**
     * At most one not-yet-run task per URL, kept so it can be cancelled or moved to a new delay.
     */
    private Map<String, Runnable> pendingTasks = new ConcurrentHashMap<>();
    private final YpsLimitHelper limitHelper;

    private HandlerThread handlerThread;
    private Handler handler;

    public HlsKeyHelper() {
        handlerThread = new HandlerThread("HlsKeyHelper");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        limitHelper = new YpsLimitHelper();
    }

    private void scheduleKeyRequest(final int resType, final String url, final String key, final Map<String, String> extras, long delayMillis) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        if (isRequesting(key)) {
            return;
        }

        // 已有待执行的任务时，取消后重新按新的延迟投递
        Runnable task = null;
        // The existing task is reused with its original resType, url and extras, so a randomly
        // delayed prefetch is pulled forward to the new delay (0 from getHlsKey).
        if (pendingTasks.containsKey(key)) {
            task = pendingTasks.remove(key);
            handler.removeCallbacks(task);
        }
        if (task == null) {
            task = createRequestTask(resType, url, key, extras);
        }

        postKeyTask(task, key, delayMillis);
    }

    private Runnable createRequestTask(final int resType, final String url, final String key, final Map<String, String> extras) {
        return new Runnable() {
            @Override
            public void run() {
                pendingTasks.remove(key);
                requestingKeys.add(key);
                // The record is added before canRequest is consulted; if the request is refused,
                // the URL leaves requestingKeys so a later call can schedule it again.
                limitHelper.addRecord(key);

                if (!limitHelper.canRequest(key)) {
                    requestingKeys.remove(key);
                    return;
                }

                if (limitHelper.isOverInterval(key)) {
                    requestKeyFromAuthService(resType, url, key, extras);
                } else {
                    // The retry calls the service directly without consulting limitHelper again
                    // and is not tracked in pendingTasks, so it cannot be cancelled; the URL stays
                    // in requestingKeys until it finishes.
                    handler.postDelayed(createRetryTask(resType, url, key, extras), limitHelper.getErrorRetryInterval());
                }
            }
        };
    }

    private Runnable createRetryTask(final int resType, final String url, final String key, final Map<String, String> extras) {
        return new Runnable() {
            @Override
            public void run() {
                requestKeyFromAuthService(resType, url, key, extras);
            }
        };
    }

    private boolean isRequesting(String key) {
        return requestingKeys.contains(key);
    }

    private void postKeyTask(Runnable requestKeyTask, String key, long delayMillis) {
        if (requestKeyTask == null) {
            return;
        }
        Runnable previous = pendingTasks.put(key, requestKeyTask);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        handler.postDelayed(requestKeyTask, delayMillis);
    }

    private void requestKeyFromAuthService(final int resType, final String url, final String keyGenUrl, final Map<String, String> extras) {
        LogUtils.logE("live_stream", " 换key服务请求requestHlsKeyFromAuthService  请求 : url：" + url + "====keyGenUrl :" + keyGenUrl);

        if (!StringUtil.isEmpty(keyGenUrl) && !StringUtil.isEmpty(url)) {
            // The encrypted key and KMS region come from the ekey and kmsRegion query parameters
            // of keyGenUrl; without ekey there is nothing to send and the request ends.
            String encryptedKey = URLUtil.getQueryParameter(keyGenUrl, "ekey");
            LogUtils.logE("live_stream", "1 换key服务请求requestHlsKeyFromAuthService getQueryParameter  encryptedKey：" + encryptedKey);

            String kmsRegion = URLUtil.getQueryParameter(keyGenUrl, "kmsRegion");
            LogUtils.logE("live_stream", "1 换key服务请求requestHlsKeyFromAuthService getQueryParameter kmsRegion：" + kmsRegion);
            if (StringUtil.isEmpty(encryptedKey)) {
                requestingKeys.remove(keyGenUrl);
                return;
            }

            IYpsAuthService ypsAuthService = new YpsAuthService();
            LogUtils.logE("live_stream", " 换key服务请求requestHlsKeyFromAuthService next invoke 真实服务 resType:" + resType + "----url:" + url
                    + "----encryptedKey:" + encryptedKey + "---kmsRegion:" + kmsRegion);
            ypsAuthService.requestDecryptKey(resType, url, encryptedKey, kmsRegion, extras, new IYpsAuthService.YpsAuthCallBack<YpsDecryptKeyData>() {
                @Override
                public void onReceiveAuthData(YpsDecryptKeyData ypsAuthData) {
                    requestingKeys.remove(keyGenUrl);
                    // Only a non-empty key is cached and clears the limit record; otherwise the
                    // record stays and the URL is only removed from requestingKeys.
                    if (ypsAuthData != null && StringUtil.isNotEmpty(ypsAuthData.decryptedKey)) {
                        limitHelper.removeRecord(keyGenUrl);
                        decryptedKeys.put(keyGenUrl, ypsAuthData.decryptedKey);
                    }

                }
            });
        } else {
            requestingKeys.remove(keyGenUrl);
        }
    }

    /**
     * Resets only the limiter; cached keys and scheduled tasks are kept.
     */
    public void clear() {
        limitHelper.clear();
    }

    public void destroy() {
        if (handlerThread != null) {
            handlerThread.quit();
            try {
                handlerThread.interrupt();
            } catch (Throwable e) {
                AssertUtil.fail(e);
            }
            handlerThread = null;
        }
        limitHelper.release();

    }

    public byte[] getHlsKey(int resType, String url, String keyGenUrl) {
        if (decryptedKeys.containsKey(keyGenUrl)) {
            // The key is removed as it is returned, so each fetched key is handed out once.
            String remove = decryptedKeys.remove(keyGenUrl);
            return Base64.decode(remove.getBytes(), Base64.DEFAULT);
        } else {
            scheduleKeyRequest(resType, url, keyGenUrl, null, 0);
        }
        return null;
    }

    public void requestHlsKey(int resType, String url, String keyGenUrl, int time) {
        if (StringUtil.isEmpty(keyGenUrl)) {
            return;
        }
        // 在 0 到 time/2 秒之间随机延迟请求
        int delayMs = 0;
        if (time > 0) {
            // Math.random is below 1, so a time of 10 gives a delay from 0 up to just under 5000
            // ms.
            delayMs = (int) (Math.random() * time * 1000 * 0.5);
        }

        // A pending task for the same URL is replaced by this new one and its delay restarts,
        // through postKeyTask.
        if (!isRequesting(keyGenUrl)) {
            Runnable task = createRequestTask(resType, url, keyGenUrl, null);
            postKeyTask(task, keyGenUrl, delayMs);
        }
    }

    /**
     * Same as the three-argument getHlsKey, but extras is passed on to the service call.
     */
    public byte[] getHlsKey(int resType, String url, String keyGenUrl, final Map<String, String> extras) {
        if (decryptedKeys.containsKey(keyGenUrl)) {
            String remove = decryptedKeys.remove(keyGenUrl);
            return Base64.decode(remove.getBytes(), Base64.DEFAULT);
        } else {
            scheduleKeyRequest(resType, url, keyGenUrl, extras, 0);
        }
        return null;
    }

    public void requestHlsKey(int resType, String url, String keyGenUrl, final Map<String, String> extras, int time) {
        if (StringUtil.isEmpty(keyGenUrl)) {
            return;
        }
        int delayMs = 0;
        if (time > 0) {
            delayMs = (int) (Math.random() * time * 1000 * 0.5);
        }

        if (!isRequesting(keyGenUrl)) {
            Runnable task = createRequestTask(resType, url, keyGenUrl, extras);
            postKeyTask(task, keyGenUrl, delayMs);
        }
    }
}
