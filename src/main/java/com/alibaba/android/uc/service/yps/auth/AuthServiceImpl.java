/*
 * Resolves playable video URLs and HLS decryption keys for the player through IYpsAuthService,
 * keeping one-shot caches in front of both. URL lookups go through requestAuthUrl or
 * requestAuthUrlV2, whose responses reach the caller only while the source URL is still in
 * pendingUrls; a requestAuthUrl result with no callback is kept in authUrlCache until getYpsUrl
 * consumes it. getHlsKey reads decryptKeyCache first, and a miss schedules a task on a private
 * HandlerThread that marks the key URL in requestingKeys, asks YpsLimitHelper whether to fetch,
 * and calls fetchDecryptKey, whose response fills the cache for the next call. requestAuthUrlV2
 * also copies per-item keys and meta settings into PaidHelper, which getLocalHlsKey reads without
 * sending any request. Monitor listeners get step 1 for URL requests and step 2 for key requests.
 */
package com.alibaba.android.uc.service.yps.auth;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.yps.IYpsAuthService;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthData;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthItem;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthResultDTO;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsDecryptKeyData;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsItemResultDTO;
import com.alibaba.android.uc.service.deviceevaluation.utils.DeviceEvaluationUtils;
import com.alibaba.android.uc.service.hlskey.YpsLimitHelper;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.service.video.videocache.IPreloadService;
import com.alibaba.android.uc.service.yps.bean.EKeyInfo;
import com.alibaba.android.uc.service.yps.bean.YpsAuthUrlCacheBean;
import com.alibaba.android.uc.utils.HevcUtils;
import com.calteno.open.feeds.model.api.bean.dataitem.DemoteInfo;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.AuthData;
import com.calteno.open.video.videocache.PreloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthServiceImpl extends BaseSTServiceWrapper implements IAuthService {
    /**
     * Set to "true" by markAsCached in a bean's extra map, so the receiver of getYpsUrl's callback
     * can tell a cache hit from a fresh response.
     */
    public static final String IS_CACHED_KEY = "is_cached";
    private static final String TAG = "AuthServiceImpl";
    /**
     * Every request and retry task is posted through handler, so they all run one at a time on
     * this thread.
     */
    private HandlerThread workerThread;
    private Handler handler;

    /**
     * Holds the source URLs exactly as callers passed them, untrimmed, while an auth response is
     * awaited; a response is dropped unless its source is still here, which is how cancelAuthUrl
     * suppresses a callback.
     */
    private List<String> pendingUrls = new CopyOnWriteArrayList<>();
    /**
     * Keyed by source URL; filled by requestAuthUrl calls made without a callback and by
     * saveYpsUrl, and emptied entry by entry as getYpsUrl consumes them.
     */
    private Map<String, YpsAuthUrlCacheBean> authUrlCache = new ConcurrentHashMap<>();
    /**
     * Maps either an ekey (from saveDecryptKey) or a whole key URL (from fetchDecryptKey) to a
     * Base64 decrypted key; getHlsKey tries both forms and removes what it returns, so each stored
     * key is served once.
     */
    private Map<String, String> decryptKeyCache = new ConcurrentHashMap<>();
    /**
     * A key URL stays here from the moment its task starts until the decrypt response arrives, the
     * limit check rejects it, or its fileId or ekey is empty. While it is here, new requests for it are
     * ignored.
     */
    private List<String> requestingKeys = new CopyOnWriteArrayList<>();
    /**
     * Keeps records for key URLs whose fetch failed; createRequestTask asks it whether a task
     * fetches now, waits, or gives up.
     */
    private final YpsLimitHelper limitHelper;
    /**
     * Maps a key URL to the task posted for it that has not run yet, so scheduleRequest can pull
     * it off the queue and repost it; the task removes its own entry when it starts.
     */
    private Map<String, Runnable> pendingRequests = new ConcurrentHashMap<>();

    /**
     * The thread is started before its looper is requested, since getLooper only has a looper to
     * return once the thread is running.
     */
    public AuthServiceImpl() {
        workerThread = new HandlerThread("AuthServiceImpl");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        limitHelper = new YpsLimitHelper();
    }


    /**
     * Does nothing while the key URL is in requestingKeys. A task still waiting for this URL is
     * taken off the queue and reposted with the new delay, so it keeps the type and fileId it was
     * created with; otherwise a new task is made. getHlsKey passes a delay of 0, which pulls a
     * backoff task from requestHlsKey forward.
     */
    private void scheduleRequest(int type, String fileId, String method, long delayTime) {
        if (StringUtil.isEmpty(method)) {
            return;
        }
        boolean isRequesting = isRequesting(method);
        if (!isRequesting) {
            Runnable runnable = null;
            if (pendingRequests.containsKey(method)) {
                runnable = pendingRequests.remove(method);
                handler.removeCallbacks(runnable);
            }
            if (runnable == null) {
                runnable = createRequestTask(type, fileId, method);
            }
            postRequest(runnable, method, delayTime);
        }
    }

    /**
     * The task marks the key URL as requesting before any check, which blocks new schedules until
     * the response or a rejection clears it. A normal URL is fetched at once; a limited URL that
     * may still be requested is fetched if its interval has passed, else retried after the
     * helper's error retry interval while it stays marked; a URL the helper refuses is unmarked
     * and dropped.
     */
    private Runnable createRequestTask(final int type, final String fileId, final String method) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                pendingRequests.remove(method);
                requestingKeys.add(method);
                if (limitHelper.isNormalRequest(method)) {
                    fetchDecryptKey(type, fileId, method);
                } else if (limitHelper.canRequest(method)) {
                    if (limitHelper.isOverInterval(method)){
                        fetchDecryptKey(type, fileId, method);
                    } else {
                        // The retry fetches without consulting limitHelper again, and
                        // requestingKeys keeps the URL marked until its response arrives.
                        handler.postDelayed(createRetryTask(type, fileId, method), limitHelper.getErrorRetryInterval());
                    }
                } else {
                    requestingKeys.remove(method);
                }
            }
        }
        ;
        return runnable;
    }

    /**
     * Touches neither pendingRequests nor requestingKeys; it relies on the mark set by the request
     * task that posted it.
     */
    private Runnable createRetryTask(final int type, final String fileId, final String method) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fetchDecryptKey(type, fileId, method);
            }
        }
        ;
        return runnable;
    }

    private boolean isRequesting(String method) {
        return requestingKeys.contains(method);
    }

    private void notifyMonitorEnd(int type, int step, IAuthMonitorListener listener) {
        if (null != listener) {
            listener.monitorEnd(type, step);
        }
    }

    /**
     * Step 1 is the auth URL request and step 2 the decrypt key request; a null listener is
     * ignored.
     */
    private void notifyMonitorStart(int type, int step, IAuthMonitorListener listener) {
        if (null != listener) {
            listener.monitorStart(type, step);
        }
    }

    /**
     * Changes the bean in place, creating its extra map if absent, so the map getYpsUrl then
     * passes to the callback carries the flag.
     */
    private void markAsCached(YpsAuthUrlCacheBean cacheBean) {
        if (cacheBean != null) {
            Map<String, String> extraMap = cacheBean.getExtraMap();
            if (null == extraMap) {
                extraMap = new HashMap<>();
            }
            extraMap.put(IS_CACHED_KEY, "true");
            cacheBean.setExtraMap(extraMap);
        }
    }

    /**
     * Posts first and then records the task in pendingRequests, replacing any earlier entry for
     * the same URL; even a zero delay goes through the queue, so the task never runs on the
     * caller's thread.
     */
    private void postRequest(Runnable runnable, String method, long delayTime) {
        if (null == runnable) return;
        handler.postDelayed(runnable, delayTime);
        pendingRequests.put(method, runnable);
    }

    /**
     * Keyed by fileId; getHlsKey registers an entry and fetchDecryptKey takes it out, so each
     * listener is used for at most one key request.
     */
    private Map<String, IAuthMonitorListener> keyMonitorListeners = new ConcurrentHashMap<>();
    private Map<String, IAuthMonitorListener> urlMonitorListeners = new ConcurrentHashMap<>();

    /**
     * Runs on the worker thread. The early returns for an empty fileId or ekey clear the
     * requesting mark so a later call can try again; the empty-method return needs none, since
     * requestHlsKey and scheduleRequest never post a task for an empty URL.
     */
    private void fetchDecryptKey(final int type, final String fileId, final String method) {
        if (StringUtil.isEmpty(method)) return;
        if (StringUtil.isEmpty(fileId)) {
            requestingKeys.remove(method);
            return;
        }
        // The decrypt service receives the key URL's ekey and kmsRegion query values; for a key
        // URL ending in ?ekey=abc&kmsRegion=r1 it gets "abc" and "r1".
        final String encryptedKey = URLUtil.getQueryParameter(method, "ekey");

        final String kmsRegion = URLUtil.getQueryParameter(method, "kmsRegion");
        // Taken out before the ekey check, so the listener is used up even when no request is
        // sent.
        final IAuthMonitorListener monitorListener = keyMonitorListeners.remove(fileId);
        if (StringUtil.isEmpty(encryptedKey)) {
            requestingKeys.remove(method);
            return;
        }
        // step 2: decrypt key request
        notifyMonitorStart(type, 2, monitorListener);
        Services.get(IYpsAuthService.class).requestDecryptKey(type, fileId, encryptedKey, kmsRegion,
            new IYpsAuthService.YpsAuthCallBack<YpsDecryptKeyData>() {
                @Override
                public void onReceiveAuthData(YpsDecryptKeyData authResult) {
                    // Cleared first, so the URL can be scheduled again whatever the outcome, a
                    // null result included.
                    requestingKeys.remove(method);
                    if (null == authResult) {
                        return;
                    }
                    // A failed response records the URL with limitHelper, which createRequestTask
                    // consults before the next fetch.
                    if (authResult.isSuccess()) {
                        notifyMonitorEnd(type, 2, monitorListener);
                    } else {
                        // 失败的情况是不能重复拉取的。
                        limitHelper.addRecord(method);
                    }

                    // A returned key clears the limit record even when isSuccess is false, and is
                    // cached under the full key URL rather than the ekey, which is why getHlsKey
                    // also looks up by URL.
                    if (StringUtil.isNotEmpty(authResult.decryptedKey)) {
                        limitHelper.removeRecord(method); // 成功就移除掉
                        cacheDecryptKey(method, authResult.decryptedKey);
                    } else {
                        // A success with an empty key is recorded like a failure only when the
                        // helper's flag is on; otherwise such a URL stays unrecorded.
                        if (limitHelper.needFixRequestDecryptKeyNoLimit()) {
                            if (authResult.isSuccess()) {
                                limitHelper.addRecord(method);
                            }
                        }
                    }
                }
            });
    }


    /**
     * The first argument is an ekey or a key URL depending on the caller. Empty input is ignored;
     * an identical value is left as is and a different one overwrites it.
     */
    private void cacheDecryptKey(String encryptedKey, String decryptedKey) {
        if (StringUtil.isEmpty(encryptedKey) || StringUtil.isEmpty(decryptedKey)) {
            return;
        }
        String key = decryptKeyCache.get(encryptedKey);
        if (key != null && key.equals(decryptedKey)) {
            return;
        } else {
            decryptKeyCache.put(encryptedKey, decryptedKey);
        }
    }

    /**
     * A bean without a URL is ignored. An existing entry is kept only when both its URL and its
     * hardware flag match; a difference in either replaces it, extra map included.
     */
    private void cacheYpsUrl(String originUrl, YpsAuthUrlCacheBean authUrl) {
        if (StringUtil.isEmpty(originUrl) || null == authUrl || StringUtil.isEmpty(authUrl.getYpsUrl())) {
            return;
        }
        YpsAuthUrlCacheBean url = authUrlCache.get(originUrl);
        if (null != url
            && StringUtil.isNotEmpty(url.getYpsUrl())
            && url.getYpsUrl().equals(authUrl.getYpsUrl())
            && url.isSupportHardWare() == authUrl.isSupportHardWare()) {
            return;
        }
        authUrlCache.put(originUrl, authUrl);
    }

    /**
     * Only removes the URL from pendingUrls, so the response, when it arrives, skips the callback,
     * caching and preload info; the service call itself goes on. The string must equal the
     * untrimmed one given to the request.
     */
    @Override
    public void cancelAuthUrl(String originUrl) {
        pendingUrls.remove(originUrl);
    }

    /**
     * Resets only the limit records; caches, pending URLs and queued tasks stay.
     */
    public void clear() {
        if (null != limitHelper) {
            limitHelper.clear();
        }
    }

    /**
     * Quitting the looper discards tasks that have not run yet; limitHelper is released after the
     * thread is stopped.
     */
    public void destroy() {
        if (null != workerThread) {
            workerThread.quit();
            try {
                workerThread.interrupt();
            } catch (Throwable t) {
                AssertUtil.fail(t);
            }
            workerThread = null;
        }
        if (null != limitHelper) {
            limitHelper.release();
        }
    }

    /**
     * Returns key bytes only when already cached, trying the ekey first and the whole key URL
     * second, and removes the entry so a second call misses. On a miss it registers the listener
     * under fileId, schedules a fetch with no delay and returns null, so the caller must ask again
     * once the fetch has landed. Cached keys are Base64 text, decoded here to raw bytes.
     */
    @Override
    public byte[] getHlsKey(int type, String fileId, String method, IAuthMonitorListener listener) {
        String encryptedKey = URLUtil.getQueryParameter(method, "ekey");
        if (encryptedKey != null && decryptKeyCache.containsKey(encryptedKey)) {
            String decryptedKey = decryptKeyCache.remove(encryptedKey);
            VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("getHlsKey")
                .addInvokeArgs("keyGenUrl", method)
                .addInvokeArgs("url", fileId)
                .setMsg("cache data found by encryptedKey").build());
            return Base64.decode(decryptedKey.getBytes(), Base64.DEFAULT);
        } else if (decryptKeyCache.containsKey(method)) {
            String decryptedKey = decryptKeyCache.remove(method);
            VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("video_play")
                .setInvokeInfo("getHlsKey")
                .addInvokeArgs("keyGenUrl", method)
                .addInvokeArgs("url", fileId)
                .setMsg("cache data found by keyGenUrl").build());
            return Base64.decode(decryptedKey.getBytes(), Base64.DEFAULT);
        }
        registerAuthKeyMonitorListener(fileId, listener);
        scheduleRequest(type, fileId, method, 0);
        return null;
    }

    /**
     * Reads only PaidHelper's key map, which requestAuthUrlV2 fills from item meta settings, and
     * never starts a request. A hit is returned as the string's bytes without Base64 decoding,
     * unlike getHlsKey; a miss returns the bytes of a fixed constant string instead of null.
     */
    @Override
    public byte[] getLocalHlsKey(int type, String fileId, String method, IAuthMonitorListener listener) {
        PaidHelper.debugLog(TAG, "getLocalHlsKey", "keyGenUrl = " + method);
        String encryptedKey = URLUtil.getQueryParameter(method, "ekey");
        // ekey 中的 '+' 可能被处理成了空格，按配置还原
        Boolean replaceAddError = AguaEntry.getInstance().getDictValue("paidPopConfig", "replaceAdd", Boolean.FALSE);
        // Runs only when the remote "replaceAdd" switch is on; a parsed ekey "ab cd" then becomes
        // "ab+cd" before the map lookup.
        if (replaceAddError &&!TextUtils.isEmpty(encryptedKey)) {
            encryptedKey = encryptedKey.replace(' ', '+');
        }
        PaidHelper.debugLog(TAG, "getLocalHlsKey", "hlsKeyMap get url = " + fileId + " key = " + encryptedKey);
        String decryptedKey = PaidHelper.getInstance().getHlsKeyMap().get(encryptedKey);
        if (!TextUtils.isEmpty(decryptedKey)) {
            PaidHelper.debugLog(TAG, "getLocalHlsKey", "found 1: " + method.hashCode());
            VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("getLocalHlsKey")
                .addInvokeArgs("keyGenUrl", method)
                .addInvokeArgs("url", fileId)
                .setMsg("cache data found by encryptedKey").build());
            return decryptedKey.getBytes();
        }
        return "ffffffffffffffff".getBytes();
    }

    /**
     * A cached entry is removed, tagged with IS_CACHED_KEY and passed straight to the callback on
     * the caller's thread, with no monitor notifications. A miss falls through to requestAuthUrl
     * with the same arguments, whose result is cached instead of delivered only when the callback
     * is null.
     */
    @Override
    public void getYpsUrl(int type, String url, Map<String, String> ext, IAuthCallBack callback,
                          IAuthMonitorListener listener) {
        if (authUrlCache.containsKey(url)) {
            YpsAuthUrlCacheBean cacheBean = authUrlCache.remove(url);
            // containsKey and remove are separate steps, so another thread may take the entry in
            // between; the null check covers that.
            if (cacheBean == null) {
                return;
            }
            VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("video_play")
                .setInvokeInfo("getYpsUrl")
                .addInvokeArgs("resUrl", url)
                .addInvokeArgs("cacheInfo", cacheBean.toString())
                .setMsg("cache data found").build());
            markAsCached(cacheBean);
            callback.onAuthUrl(cacheBean.getYpsUrl(), cacheBean.getExtraMap());
        } else {
            requestAuthUrl(type, url, ext, callback, listener);
        }
    }

    @Override
    public void onRelease() {
        destroy();
    }

    /**
     * A later registration for the same fileId replaces the earlier listener; a null key or
     * listener is ignored.
     */
    public void registerAuthKeyMonitorListener(String key, IAuthMonitorListener listener) {
        if (key == null || listener == null) return;
        keyMonitorListeners.put(key, listener);
    }

    public void registerAuthUrlMonitorListener(String key, IAuthMonitorListener listener) {
        if (key == null || listener == null) return;
        urlMonitorListeners.put(key, listener);
    }

    /**
     * Same as the five-argument form with no extra parameters.
     */
    @Override
    public void requestAuthUrl(int type, String source, IAuthCallBack callBack, IAuthMonitorListener listener) {
        requestAuthUrl(type, source, null, callBack, listener);
    }

    /**
     * Asks for one item by authData.itemId rather than by URL. From a successful response it uses
     * only the item's first video, takes its first stream, then any stream whose resolution equals
     * authData.resolution (the last such wins), and copies the meta settings into PaidHelper. The
     * result goes only to a non-null callback and only while sourceUrl is pending; it is never
     * cached. H.265 is not considered, so the map always reports H.264 with no h265 URL or control
     * type.
     */
    @Override
    public void requestAuthUrlV2(int type, String sourceUrl, AuthData authData, Map<String, String> ext,
                                 IAuthCallBack authCallBack, IAuthMonitorListener monitorListener) {
        // A null authData or blank URL returns before any monitor step or pending entry exists, so
        // the callback is never invoked.
        if (authData == null) {
            return;
        }

        final String originUrl = sourceUrl.trim();

        if (StringUtil.isEmpty(originUrl)) {
            return;
        }

        // step 1: auth url request
        if (null != authCallBack) {
            // Step 1 starts only when a callback is given; its end is sent only on a successful
            // response.
            notifyMonitorStart(type, 1, monitorListener);
        }

        // An invalid URL is only reported, when reporting is enabled; the request still goes
        // ahead.
        if (AuthUtils.needUploadUrlInvalid() && !AuthUtils.checkUrlValid(sourceUrl)) {
            VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setInvokeInfo(TAG + " requestYpsAuth url invalid")
                .addInvokeArgs("resType", String.valueOf(type))
                .addInvokeArgs("resUrls", sourceUrl)
                .build());
        }

        // In non-release builds a non-network URL fails an assertion; release builds carry on.
        if (!Foundation.isRelease() && !URLUtil.isNetworkUrl(sourceUrl)) {
            AssertUtil.fail("requestAuthUrlV2 is not http url " + sourceUrl);
        }

        // Registered under the untrimmed sourceUrl, while ext carries the trimmed one.
        pendingUrls.add(sourceUrl);

        // A caller's ext map is changed in place; only a null one is replaced by a new map.
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put("url", originUrl);

        List<String> itemIds = new ArrayList<>();
        itemIds.add(authData.itemId);
        final String itemId = authData.itemId; // 记录ItemId，用于取回此次鉴权结果
        Services.get(IYpsAuthService.class).requestYpsAuthV2(type, itemIds, authData.channelId,
                authData.bizScene, ext, new IYpsAuthService.YpsAuthCallBack<YpsAuthResultDTO>() {
                    @Override
                    public void onReceiveAuthData(YpsAuthResultDTO authResult) {
                        // The response handler is asserted to run on the UI thread.
                        AssertUtil.mustInUiThread("requestAuthUrlV2 YpsAuthService call not in main thread");
                        String authUrl = null;
                        String controlType = null;
                        boolean supportHardWare = false;
                        String mp4AuthUrl = null;
                        String mp4H265AuthUrl = null;
                        String urlHost = null;
                        List<DemoteInfo> demoteInfos = new ArrayList<>();
                        List<Integer> demoteErrorCodes = new ArrayList<>();
                        String aTimeout = null;
                        if (null != authCallBack && null != authResult && authResult.isSuccess()) {
                            notifyMonitorEnd(type, 1, monitorListener);
                        }
                        // The condition guards each step of the path to the first video's storage
                        // list; any gap leaves every URL null, and the callback below still fires
                        // with a null URL.
                        YpsItemResultDTO itemResultDTO;
                        // 只取 videos 中的第一个
                        if (null != authResult && authResult.isSuccess() && !CollectionUtil.isEmpty(authResult.authItemMap)
                                && (itemResultDTO = authResult.authItemMap.get(itemId)) != null
                                && !CollectionUtil.isEmpty(itemResultDTO.videos)
                                && itemResultDTO.videos.get(0) != null && itemResultDTO.videos.get(0).videoStorageInfo != null) {
                            YpsItemResultDTO.YpsVideo ypsVideo = itemResultDTO.videos.get(0);
                            List<YpsItemResultDTO.VideoStorageInfo> videos = ypsVideo.videoStorageInfo;
                            if (videos != null && videos.size() > 0) {
                                authUrl = videos.get(0).url;
                                mp4AuthUrl = authUrl;
                                for (YpsItemResultDTO.VideoStorageInfo video : videos) {
                                    // 看下是否有匹配的清晰度，如果有就替换
                                    if (!TextUtils.isEmpty(authData.resolution) && authData.resolution.equals(video.resolution)) {
                                        authUrl = video.url;
                                        mp4AuthUrl = authUrl;
                                    }
                                }
                            }
                            // Read only when a video was found; otherwise it stays false and is
                            // reported as "0".
                            supportHardWare = DeviceEvaluationUtils.getSupportHardwareDecode();
                            urlHost = URLUtil.getHostFromUrl(authUrl);
                            if (ypsVideo.videoMetaSettings != null) {
                                YpsItemResultDTO.VideoMetaSettings videoMetaSettings = ypsVideo.videoMetaSettings;
                                aTimeout = videoMetaSettings.authTimeout;
                                if ( videoMetaSettings.keys != null) {
                                    // Merged into PaidHelper's shared map, where getLocalHlsKey
                                    // later finds each key by its ekey.
                                    PaidHelper.getInstance().getHlsKeyMap().putAll(videoMetaSettings.keys);
                                }
                                PaidHelper.MetaSettings metaSettings = new PaidHelper.MetaSettings();
                                // freeTime and playLength are multiplied by 1000, so 30 becomes
                                // 30000; canTrySee is true only when tryType equals 1, and hasPaid
                                // only when perm equals "paid".
                                metaSettings.freeTime = videoMetaSettings.freeTime * 1000;
                                metaSettings.playLength = videoMetaSettings.playLength * 1000;
                                metaSettings.canTrySee = videoMetaSettings.tryType == 1;
                                metaSettings.hasPaid = "paid".equals(videoMetaSettings.perm);
                                metaSettings.authTimeout = aTimeout;
                                // 记录
                                PaidHelper.getInstance().putYpsMeta(itemId, metaSettings);
                            }
                        }
                        // Skipped entirely when cancelAuthUrl removed the source meanwhile, so a
                        // cancelled request neither saves preload info nor calls back.
                        if (pendingUrls.contains(sourceUrl)) {
                            pendingUrls.remove(sourceUrl);
                            // Null values are stored as they are; demote_info and error_code are
                            // always the JSON of empty lists here.
                            Map<String, String> extraObj = new HashMap<>(8);
                            extraObj.put("coding_standard", "H.264");
                            extraObj.put("is_hardware_supported", supportHardWare ? String.valueOf(1) : String.valueOf(0));
                            extraObj.put("h265_auth_url", mp4H265AuthUrl);
                            extraObj.put("h264_auth_url", mp4AuthUrl);
                            extraObj.put("source_url", sourceUrl);
                            extraObj.put("control_type", controlType);
                            extraObj.put("url_host", urlHost);
                            extraObj.put("demote_info", GsonUtil.toJson(demoteInfos));
                            extraObj.put("error_code", GsonUtil.toJson(demoteErrorCodes));
                            extraObj.put("auth_time_out", aTimeout);
                            // With preload enabled, the same fields are saved as JSON against the
                            // source URL so the preload service holds them as well.
                            if (PreloadManager.getInstance().isPreloadEnable()) {
                                if (!StringUtil.isEmptyWithNull(sourceUrl)) {
                                    // 填充业务侧的关键信息
                                    Services.get(IPreloadService.class).saveExtraInfo(sourceUrl, GsonUtil.toJson(extraObj));
                                }
                            }

                            // The callback gets a copy, so changes it makes do not reach extraObj.
                            Map<String, String> protocol = new HashMap<>(extraObj);
                            if (authCallBack != null) {
                                authCallBack.onAuthUrl(authUrl, protocol);
                            }
                        }
                    }
                });
    }

    /**
     * Sends one trimmed URL and, from a successful response, uses the first auth item whose
     * trimmed origin URL equals it. The H.265 URL is chosen when present and supported for this
     * type, else the plain auth URL. While the source is still pending, the result goes to the
     * callback, or with no callback into authUrlCache for getYpsUrl; a failed or unmatched
     * response is delivered too, with a null URL.
     */
    @Override
    public void requestAuthUrl(int type, String source, Map<String, String> ext,
                               IAuthCallBack callBack, IAuthMonitorListener listener) {
        // The assertion flags null input, and the empty check then returns.
        AssertUtil.mustNotNull(source);
        if (StringUtil.isEmpty(source)) {
            return;
        }
        // A URL that is only whitespace is dropped after trimming.
        final String originUrl = source.trim();
        if (StringUtil.isEmpty(originUrl)) {
            return;
        }
        // step 1: auth url request
        if (null != callBack) {
            notifyMonitorStart(type, 1, listener);
        }

        if (AuthUtils.needUploadUrlInvalid() && !AuthUtils.checkUrlValid(source)) {
            VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setInvokeInfo(TAG + " requestYpsAuth url invalid")
                .addInvokeArgs("resType", String.valueOf(type))
                .addInvokeArgs("resUrls", source)
                .build());
        }

        if (!Foundation.isRelease() && !URLUtil.isNetworkUrl(source)) {
            AssertUtil.fail("requestAuthUrl is not http url " + source);
        }

        // Registered under the untrimmed source, the string cancelAuthUrl and the cache use.
        pendingUrls.add(source);
        List<String> urls = new ArrayList<>();
        urls.add(originUrl);
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put("url", originUrl);
        Services.get(IYpsAuthService.class).requestYpsAuth(type, urls, ext,
            new IYpsAuthService.YpsAuthCallBack<YpsAuthData>() {
                @Override
                public void onReceiveAuthData(YpsAuthData authResult) {
                    // The response handler is asserted to run on the UI thread.
                    AssertUtil.mustInUiThread("YpsAuthService call not in main thread");
                    String authUrl = null,
                        h264AuthUrl = null,
                        h265AuthUrl = null,
                        urlHost = null,
                        authTimeout = null;
                    String controlType = null;
                    boolean supportHardWare = false;
                    boolean isH265 = false;
                    String currentOriginUrl = null;
                    List<DemoteInfo> demoteInfos = new ArrayList<>();
                    List<String> demoteErrorCodes = new ArrayList<>();
                    if (null != callBack && null != authResult && authResult.isSuccess()) {
                        notifyMonitorEnd(type, 1, listener);
                    }
                    if (null != authResult && authResult.isSuccess()
                        && !CollectionUtil.isEmpty(authResult.authItems)) {
                        // controlType is set before the match test, so with no match it holds the
                        // last item's value. An item with an empty originUrl keeps the previous
                        // item's trimmed value in currentOriginUrl and is matched as if it were
                        // that item.
                        for (YpsAuthItem item : authResult.authItems) {
                            controlType = String.valueOf(item.controlType);
                            if (!StringUtil.isEmpty(item.originUrl)) {
                                currentOriginUrl = item.originUrl.trim();
                            }
                            if (!StringUtil.equals(currentOriginUrl, originUrl)) {
                                continue;  // 如果多个鉴权返回
                            }
                            // Hardware support is read only on the H.265 path; an item with both
                            // URLs on a device where HevcUtils rejects this type gets the plain
                            // URL, isH265 false and hardware "0".
                            if (StringUtil.isNotEmpty(item.h265AuthUrl) && HevcUtils.isSupportHevc(type)) {
                                isH265 = true;
                                supportHardWare = DeviceEvaluationUtils.getSupportHardwareDecode();
                                authUrl = item.h265AuthUrl;
                            } else {
                                authUrl = item.authUrl;
                            }
                            urlHost = URLUtil.getHostFromUrl(authUrl);
                            h264AuthUrl = item.authUrl;
                            h265AuthUrl = item.h265AuthUrl;
                            demoteInfos = item.demoteInfos;
                            demoteErrorCodes = item.demoteErrorCodes;
                            authTimeout = item.authTimeout;
                            // Only the first matching item is used.
                            break;
                        }
                    }

                    if (pendingUrls.contains(source)) {
                        pendingUrls.remove(source);
                        Map<String, String> extraObj = new HashMap<>(8);
                        extraObj.put("coding_standard", isH265 ? "H.265" : "H.264");
                        extraObj.put("is_hardware_supported", supportHardWare ? String.valueOf(1) : String.valueOf(0));
                        extraObj.put("h265_auth_url", h265AuthUrl);
                        extraObj.put("h264_auth_url", h264AuthUrl);
                        extraObj.put("source_url", source);
                        extraObj.put("control_type", controlType);
                        extraObj.put("url_host", urlHost);
                        extraObj.put("demote_info", GsonUtil.toJson(demoteInfos));
                        extraObj.put("error_code", GsonUtil.toJson(demoteErrorCodes));
                        extraObj.put("auth_time_out", authTimeout);
                        // Saved under currentOriginUrl, the last origin URL read from the items,
                        // rather than under source; nothing is saved when no item supplied one.
                        if (PreloadManager.getInstance().isPreloadEnable()) {
                            if (!StringUtil.isEmptyWithNull(currentOriginUrl)) {
                                // 填充业务侧的关键信息
                                Services.get(IPreloadService.class).saveExtraInfo(currentOriginUrl, GsonUtil.toJson(extraObj));
                            }
                        }

                        Map<String, String> protocol = new HashMap<>(extraObj);
                        if (callBack != null) {
                            callBack.onAuthUrl(authUrl, protocol);
                        } else {
                            // Without a callback the result is cached under the untrimmed source,
                            // so a later getYpsUrl with that string finds it; extraObj gets its
                            // is_cached entry only when getYpsUrl marks it.
                            cacheYpsUrl(source, new YpsAuthUrlCacheBean(authUrl, supportHardWare, extraObj));
                        }
                    }
                }
            });
    }

    /**
     * Skipped while the URL is marked as requesting, and registers no monitor listener. Unlike
     * scheduleRequest, a task already waiting for this URL stays queued, and its pendingRequests
     * entry is replaced by the new task.
     */
    @Override
    public void requestHlsKey(int type, String fileId, String method, int backoff, IAuthMonitorListener listener) {
        if (StringUtil.isEmpty(method) ) {
            return;
        }
        long delay = 0;
        if (backoff > 0) {
            // backoff is scaled by 1000 and halved, giving a random delay in milliseconds; backoff
            // 4 yields a delay from 0 up to just under 2000 ms, and backoff 0 or less means no
            // delay.
            delay = (long) (Math.random() * backoff * 1000 * 0.5);
        }
        boolean isRequesting = isRequesting(method);
        if (!isRequesting) {
            Runnable runnable = createRequestTask(type, fileId, method);
            postRequest(runnable, method, delay);
        }
    }

    /**
     * Stores only for cacheType 1, and only when both fields are non-empty; the key goes under
     * eKeyInfo.eKey, which getHlsKey matches against the ekey query value of the key URL.
     */
    @Override
    public void saveDecryptKey(int cacheType, String url, EKeyInfo eKeyInfo) {
        if (eKeyInfo == null || StringUtil.isEmpty(eKeyInfo.eKey) || StringUtil.isEmpty(eKeyInfo.key)) {
            return;
        }
        switch (cacheType) {
            case 1:
                cacheDecryptKey(eKeyInfo.eKey, eKeyInfo.key);
                break;
        }
    }

    /**
     * Stores only for cacheType 1, under cacheYpsUrl's rules; any other type is ignored.
     */
    @Override
    public void saveYpsUrl(int cacheType, String url, YpsAuthUrlCacheBean cacheBean) {
        switch (cacheType) {
            case 1:
                cacheYpsUrl(url, cacheBean);
                break;
        }
    }
}
