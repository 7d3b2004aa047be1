/*
 * Fetches and caches HLS decryption keys per key URL, working on one background HandlerThread.
 * getHlsKey returns a cached key once, Base64-decoded, or returns null and schedules an immediate
 * request, so callers must ask again later; requestHlsKey prefetches after a random delay. A
 * request task moves a URL from scheduledTasks to pendingRequests and asks YpsLimitHelper whether
 * it may go now, later or not at all. It then calls IYpsAuthService, whose callback clears the
 * pending entry and stores any key in decryptedKeys. needFixHlsKey picks between the
 * dispatchRequest/handleDecryptKeyData route and an inline route with different error counting.
 */
package com.alibaba.android.uc.service.hlskey;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.yps.IYpsAuthService;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsDecryptKeyData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <h2>HLS解密key的请求与缓存</h2>
 *
 * <h3>yps优化说明</h3>
 * <ul>
 * <li>减少yps的调用</li>
 * <li>yps调用加入限流（非必要不调用）</li>
 * </ul>
 */
public class HlsKeyHelper {
    private static transient IpChange $ipChange;

    /**
     * 已解密的key缓存，取出后即移除
     */
    private Map<String, String> decryptedKeys = new ConcurrentHashMap<>();

    /**
     * 维护一个正在请求的key
     */
    private List<String> pendingRequests = new CopyOnWriteArrayList<>();

    /**
     * Tasks posted to handler but not yet run, keyed by URL, so scheduleRequest can cancel one
     * with removeCallbacks and repost it with a new delay; a task removes its own entry when it
     * starts.
     */
    private Map<String, Runnable> scheduledTasks = new ConcurrentHashMap<>();

    private HandlerThread handlerThread;

    /**
     * Every request and retry task runs on this one thread, in the order and after the delays
     * given to postDelayed.
     */
    private Handler handler;

    /**
     * Per-URL attempt and failure records that decide whether, and how soon, a URL may be
     * requested again.
     */
    private final YpsLimitHelper limitHelper;
    /**
     * Read once from the Agua dictionary, defaulting to true. True routes tasks through
     * dispatchRequest and callbacks through handleDecryptKeyData; false keeps the inline logic in
     * the task and callback.
     */
    private boolean needFixHlsKey;

    public HlsKeyHelper() {
        handlerThread = new HandlerThread("HlsKeyHelper");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        limitHelper = new YpsLimitHelper();
        needFixHlsKey = AguaEntry.getInstance().getDictValue("audio_config", "need_fix_audio_hls_key", Boolean.TRUE).booleanValue();

    }

    /**
     * 请求key
     */
    private void scheduleRequest(final int streamId, final String streamCode, final String keyGenUrl, long delay) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96388")) {
            change.ipc$dispatch("96388", new Object[]{this, streamId, streamCode, keyGenUrl, delay});
            return;
        }
        if (StringUtil.isEmpty(keyGenUrl)) {
            return;
        }
        // A URL already in pendingRequests is skipped, since its answer will land in
        // decryptedKeys. Otherwise an already scheduled task is cancelled and the same Runnable
        // reposted, keeping its original streamId and streamCode but taking the new delay; e.g. a
        // prefetch waiting 1500 ms runs at once when getHlsKey asks with delay 0.
        if (!isRequesting(keyGenUrl)) {
            Runnable request = null;
            if (scheduledTasks.containsKey(keyGenUrl)) {
                request = scheduledTasks.remove(keyGenUrl);
                handler.removeCallbacks(request);
            }

            if (request == null) {
                request = createRequestTask(streamId, streamCode, keyGenUrl);
            }
            new StringBuilder().append("request key:").append(keyGenUrl.hashCode()).append(" delayMillis = ").append(delay);
            postRequest(request, keyGenUrl, delay);
        } else {
            new StringBuilder().append("key is requesting :").append(keyGenUrl.hashCode());
        }
    }

    /**
     * Builds the task that, when run on the handler thread, decides whether the URL is requested
     * now, retried after getErrorRetryInterval, or dropped by the limiter.
     */
    private Runnable createRequestTask(final int streamId, final String streamCode, final String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96390")) {
            return (Runnable) change.ipc$dispatch("96390", new Object[]{this, streamId, streamCode, keyGenUrl});
        }
        return new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange runChange = $ipChange;
                if (AndroidInstantRuntime.support(runChange, "96385")) {
                    runChange.ipc$dispatch("96385", new Object[]{this});
                    return;
                }
                // Fixed route: dispatchRequest applies the limits only to URLs that already have a
                // record.
                if (needFixHlsKey) {
                    dispatchRequest(streamId, streamCode, keyGenUrl);
                    return;
                }
                //去掉等待执行的任务
                scheduledTasks.remove(keyGenUrl);

                //将任务加入请求中列表
                pendingRequests.add(keyGenUrl);

                //记录请求
                limitHelper.addRecord(keyGenUrl);

                //这个key是否可以请求
                if (!limitHelper.canRequest(keyGenUrl)) {
                    // On this route addRecord has already counted the attempt, so every try raises
                    // the count until a received key removes the record; with the default limit of
                    // 3, the fourth try without a key is refused here. A refused URL leaves
                    // pendingRequests and stays refused until its record is removed or cleared.
                    pendingRequests.remove(keyGenUrl);
                    return;
                }

                //距上次请求是否已超过间隔
                if (limitHelper.isOverInterval(keyGenUrl)) {
                    requestDecryptKey2(streamId, streamCode, keyGenUrl);
                } else {
                    // The retry keeps the URL in pendingRequests while waiting, so no duplicate is
                    // scheduled, and it calls requestDecryptKey2 without checking the limits
                    // again.
                    handler.postDelayed(createRetryTask(streamId, streamCode, keyGenUrl),
                            limitHelper.getErrorRetryInterval());
                }
            }
        };
    }

    private Runnable createRetryTask(final int streamId, final String streamCode, final String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96391")) {
            return (Runnable) change.ipc$dispatch("96391", new Object[]{this, streamId, streamCode, keyGenUrl});
        }
        return new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange runChange = $ipChange;
                if (AndroidInstantRuntime.support(runChange, "96386")) {
                    runChange.ipc$dispatch("96386", new Object[]{this});
                    return;
                }
                requestDecryptKey2(streamId, streamCode, keyGenUrl);
            }
        };
    }

    /**
     * Fixed route: a URL with no record goes out at once. A URL with a record is refused once its
     * count passes the limit, sent at once if its last record is older than the interval limit,
     * and otherwise retried after getErrorRetryInterval. With defaults, a record stamped 400 ms
     * ago gives a retry 1000 ms from now.
     */
    private void dispatchRequest(int streamId, String streamCode, String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96394")) {
            change.ipc$dispatch("96394", new Object[]{this, streamId, streamCode, keyGenUrl});
            return;
        }
        //去掉等待执行的任务
        scheduledTasks.remove(keyGenUrl);

        //将任务加入请求中列表
        pendingRequests.add(keyGenUrl);

        //这个key是否处于正常请求状态
        if (limitHelper.isNormalRequest(keyGenUrl)) {
            // isNormalRequest is true only when no record exists, as a record's count starts at 1.
            requestDecryptKey2(streamId, streamCode, keyGenUrl);
        } else {
            //这个key是否可以请求
            if (!limitHelper.canRequest(keyGenUrl)) {
                // Removed from pending so the URL is not left marked as requesting.
                pendingRequests.remove(keyGenUrl);
                return;
            }
            //距上次请求是否已超过间隔
            if (limitHelper.isOverInterval(keyGenUrl)) {
                requestDecryptKey2(streamId, streamCode, keyGenUrl);
            } else {
                handler.postDelayed(createRetryTask(streamId, streamCode, keyGenUrl),
                        limitHelper.getErrorRetryInterval());
            }
        }
    }

    /**
     * Fixed-route response handling: failures, and successes without a key when the config flag is
     * on, add to the URL's count, while a received key resets it.
     */
    private void handleDecryptKeyData(@NonNull String keyGenUrl, YpsDecryptKeyData ypsDecryptKeyData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96395")) {
            change.ipc$dispatch("96395", new Object[]{this, keyGenUrl, ypsDecryptKeyData});
            return;
        }
        // Cleared first so every outcome, including null data, lets the URL be scheduled again;
        // null data is not counted.
        pendingRequests.remove(keyGenUrl);
        if (ypsDecryptKeyData == null) {
            return;
        }

        if (!ypsDecryptKeyData.isSuccess()) {
            //请求失败时记录，避免频繁请求当前key
            limitHelper.addRecord(keyGenUrl);
        }

        // A non-empty key removes the record even if the same response also counted as a failure
        // above, returning the URL to the no-record state.
        if (StringUtil.isNotEmpty(ypsDecryptKeyData.decryptedKey)) {
            new StringBuilder().append("decryptedKey==").append(ypsDecryptKeyData.decryptedKey);
            limitHelper.removeRecord(keyGenUrl);
            decryptedKeys.put(keyGenUrl, ypsDecryptKeyData.decryptedKey);
        } else {
            // A successful response with an empty key counts only when
            // needFixRequestDecryptKeyNoLimit is on; otherwise the count is unchanged.
            if (limitHelper.needFixRequestDecryptKeyNoLimit() && ypsDecryptKeyData.isSuccess()) {
                limitHelper.addRecord(keyGenUrl);
            }
        }
    }

    private boolean isRequesting(String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96396")) {
            return (Boolean) change.ipc$dispatch("96396", new Object[]{this, keyGenUrl});
        }
        return pendingRequests.contains(keyGenUrl);
    }

    private void postRequest(Runnable request, String keyGenUrl, long delay) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96397")) {
            change.ipc$dispatch("96397", new Object[]{this, request, keyGenUrl, delay});
            return;
        }
        if (request == null) {
            return;
        }
        handler.postDelayed(request, delay);
        // Stored after posting so the map tracks the task now queued; a null request posts nothing
        // and leaves the map unchanged.
        scheduledTasks.put(keyGenUrl, request);
    }

    /**
     * 请求DecryptKey
     */
    private void requestDecryptKey2(final int streamId, final String streamCode,
                                    final String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96399")) {
            change.ipc$dispatch("96399", new Object[]{this, streamId, streamCode, keyGenUrl});
            return;
        }
        // Requests that cannot be formed leave pendingRequests without adding to the count, so the
        // URL may be scheduled again right away.
        if (StringUtil.isEmpty(keyGenUrl) || StringUtil.isEmpty(streamCode)) {
            pendingRequests.remove(keyGenUrl);
            return;
        }

        // ekey is required and comes from the URL's query; kmsRegion is passed on as
        // getQueryParameter returns it.
        final String ekey = URLUtil.getQueryParameter(keyGenUrl, "ekey");
        final String kmsRegion = URLUtil.getQueryParameter(keyGenUrl, "kmsRegion");
        new StringBuilder().append("encryptedKey == ").append(ekey).append(" keyGenUrl ==").append(keyGenUrl);

        if (StringUtil.isEmpty(ekey)) {
            pendingRequests.remove(keyGenUrl);
            return;
        }

        // The result arrives through the callback and this method does not wait for it, so the URL
        // stays in pendingRequests until then.
        Services.get(IYpsAuthService.class).requestDecryptKey(streamId, streamCode, ekey, kmsRegion,
                new IYpsAuthService.YpsAuthCallBack<YpsDecryptKeyData>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onReceiveAuthData(YpsDecryptKeyData data) {
                        IpChange callbackChange = $ipChange;
                        if (AndroidInstantRuntime.support(callbackChange, "96387")) {
                            callbackChange.ipc$dispatch("96387", new Object[]{this, data});
                            return;
                        }
                        new StringBuilder().append("onReceiveAuthData :").append(keyGenUrl.hashCode());

                        if (needFixHlsKey) {
                            handleDecryptKeyData(keyGenUrl, data);
                            return;
                        }

                        // Inline route: the count is left alone on failure, and a key removes the
                        // record and fills the cache.
                        pendingRequests.remove(keyGenUrl);
                        if (data == null || StringUtil.isEmpty(data.decryptedKey)) {
                            return;
                        }

                        limitHelper.removeRecord(keyGenUrl);
                        decryptedKeys.put(keyGenUrl, data.decryptedKey);
                    }
                });
    }

    /**
     * Empties the limiter's records so refused URLs may be requested again; cached keys and
     * pending or scheduled tasks stay as they are.
     */
    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96389")) {
            change.ipc$dispatch("96389", new Object[]{this});
            return;
        }
        limitHelper.clear();
    }

    /**
     * Quits the handler thread, so queued tasks and retries do not run, then passes release on to
     * the limiter. The handler field is kept, so later posts reach a quit looper and are not run.
     */
    public void destroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96392")) {
            change.ipc$dispatch("96392", new Object[]{this});
            return;
        }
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

    /**
     * 获取密钥
     */
    public byte[] getHlsKey(int streamId, String streamCode, String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96393")) {
            return (byte[]) change.ipc$dispatch("96393", new Object[]{this, streamId, streamCode, keyGenUrl});
        }
        new StringBuilder().append("getHlsKey: ").append(keyGenUrl.hashCode()).append("，").append(this.hashCode());
        // A hit removes the key, so the next call for the same URL misses and schedules a fresh
        // request.
        if (decryptedKeys.containsKey(keyGenUrl)) {
            String decryptKey = decryptedKeys.remove(keyGenUrl);
            new StringBuilder().append("getHlsKey found: ").append(keyGenUrl.hashCode()).append(" ").append(decryptKey);
            AudioFireTrace.info("HlsKeyHelper", TOCTrackerMsgBean.builder()
                    .setBizType("audio_play")
                    .setInvokeInfo("getHlsKey")
                    .addInvokeArgs("keyGenUrl", keyGenUrl)
                    .addInvokeArgs("url", streamCode)
                    .setMsg("audio getHlsKey cache data found by keyGenUrl")
                    .build());
            // The cached value is Base64 text as received from the service; it is decoded to raw
            // key bytes here.
            return Base64.decode(decryptKey.getBytes(), Base64.DEFAULT);
        }
        // A miss schedules an immediate request, or reposts a waiting prefetch at delay 0, and
        // returns null; the caller must call again after the callback has filled the cache.
        scheduleRequest(streamId, streamCode, keyGenUrl, 0);
        return null;
    }

    public void requestHlsKey(final int streamId, final String streamCode, final String keyGenUrl, int time) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96398")) {
            change.ipc$dispatch("96398", new Object[]{this, streamId, streamCode, keyGenUrl, time});
            return;
        }
        new StringBuilder().append("requestHlsKey: ").append(keyGenUrl.hashCode()).append(" time = ").append(time);
        if (StringUtil.isEmpty(keyGenUrl)) {
            return;
        }
        int delay = 0;
        if (time > 0) {
            // Random spread below half of time seconds: time=4 and Math.random()=0.5 give
            // 4*0.5*1000*0.5 = 1000 ms, and the delay stays under 2000 ms; time of 0 or less means
            // no delay.
            delay = (int) (time * Math.random() * 1000 * 0.5);
        }
        // A URL already being requested is not prefetched again.
        if (!isRequesting(keyGenUrl)) {
            Runnable request = createRequestTask(streamId, streamCode, keyGenUrl);
            postRequest(request, keyGenUrl, delay);
        }
    }
}
