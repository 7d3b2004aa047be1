/*
 * Decides whether a URL in a chat message may be opened and reports the verdict through a
 * callback. A URL is allowed at once if any whitelist regex from the remote dictionary finds a
 * match in it. Otherwise a cached server verdict for the same URL, conversation id and message id
 * is reused if it is under 60 seconds old. With no cache hit, the URL is allowed when offline;
 * online, the server checks it while a loading dialog shows. Only a safe flag equal to NOT_SAFE
 * blocks a URL.
 */
package com.alibaba.android.dingtalkim.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.util.LruCache;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.models.idl.ImUrlFilterResultModel;
import com.alibaba.android.dingtalkim.rpc.ImUrlFilterAPIImpl;
import com.alibaba.wukong.im.Message;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImUrlCheckManager {

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile ImUrlCheckManager instance;

    public static ImUrlCheckManager getInstance() {
        if (instance == null) {
            synchronized (ImUrlCheckManager.class) {
                if (instance == null) {
                    instance = new ImUrlCheckManager();
                }
            }
        }

        return instance;
    }

    /*
    * cache 存放查看过的 url 存放结构为 ImUrlCacheItem 60s消除缓存
    * */
    LruCache<String, ImUrlCacheItem> cache = new LruCache<>(128);

    /**
     * A null cid becomes the text null in the key, and msgId is 0 when no message was given, so
     * such calls share one entry per URL.
     */
    private String buildCacheKey(String Url, String cid, long msgId){
        return Url + "_" + cid + "_" + msgId;
    }

    /**
     * A null result is not cached, so the next check for that key asks the server again. The cache
     * holds at most 128 entries and evicts the least recently used.
     */
    private void cacheResult(String cacheKey,ImUrlFilterResultModel result){
        if (result == null) {
            return;
        }
        ImUrlCacheItem item = new ImUrlCacheItem();
        item.setSafeFlag(result.safeFlag);
        item.setMessage(result.message);
        item.setRequestTime(SystemClock.elapsedRealtime());
        cache.put(cacheKey, item);
    }

    /**
     * Expiry is checked only on read: an entry written at 10,000 ms is reused until 70,000 ms and
     * dropped on the first read after that.
     */
    private boolean isCacheExpired(long time){
        return (SystemClock.elapsedRealtime() - time > 60000L);
    }

    private ImUrlCheckManager() {
    }

    public interface OnImUrlCheckCallBack {
        void onUrlCheck(boolean enable, String message);
    }

    public void checkUrl(final Activity activity, final String url, Message message, final OnImUrlCheckCallBack onImUrlCheckCallBack) {
        String cid = null;
        long msgId = 0;

        if (message != null) {
            if (message.conversation() != null) {
                cid = message.conversation().conversationId();
            }
            msgId = message.messageId();
        }

        checkUrl(activity, url, cid, msgId, onImUrlCheckCallBack);
    }

    public void checkUrl(final Activity activity, final String url, String cid, long msgId, final OnImUrlCheckCallBack onImUrlCheckCallBack) {
        AssertUtil.mustNotNull(onImUrlCheckCallBack);

        String whiteUrls = AguaEntry.getInstance().getDictValue(
            "im_url_safefy",
            "whitelist",
            "^\\w+://(\\w*\\.)?portal\\.example([/?#]|$)");

        //使用 , 分割正则
        String[] whiteUrlArray = whiteUrls.split(",");
        // The whitelist is split on commas, so a single pattern cannot contain a comma.
        if (whiteUrlArray != null && whiteUrlArray.length > 0) {
            for (String whiteUrl : whiteUrlArray) {
                // find matches anywhere in the URL, so each pattern must carry its own anchors;
                // the default pattern is anchored at the start of the scheme.
                Pattern r = Pattern.compile(whiteUrl);
                Matcher m = r.matcher(url);
                if (m.find()) {
                    onImUrlCheckCallBack.onUrlCheck(true, null);
                    return;
                }
            }
        }

        final String cacheKey = buildCacheKey(url, cid, msgId);
        ImUrlCacheItem item = cache.get(cacheKey);

        // A fresh entry answers without a request; a stale one is removed and the check falls
        // through to the network path.
        if (item != null && !isCacheExpired(item.getRequestTime())){
            onImUrlCheckCallBack.onUrlCheck(!"NOT_SAFE".equals(item.getSafeFlag()), item.getMessage());
            return;
        }else if (item!=null && isCacheExpired(item.getRequestTime())){
            cache.remove(cacheKey);
        }

        //网络不可用 直接可看
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            // Offline, the URL is allowed and nothing is cached.
            onImUrlCheckCallBack.onUrlCheck(true, null);
            return;
        }

        // Only activities that can show the loading dialog get one; both server outcomes dismiss
        // it.
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).showLoadingDialog();
        }
        ImUrlFilterAPIImpl.getInstance().checkImUrl(url, cid, msgId, new ApiEventListener<ImUrlFilterResultModel>() {
            @Override
            public void onException(final String errorCode, final String errorMessage) {
                TraceUtils.trace("im", "ImUrlCheckManager",
                        StringUtils.getAppendString("checkImUrl lwp onException, the cacheKey = ", cacheKey, " the code =  ", errorCode, " the errMsg = ", errorMessage));
                if (activity instanceof DingtalkBaseActivity) {
                    ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                }
                // A failed request allows the URL and caches nothing, so the next check retries
                // the server.
                onImUrlCheckCallBack.onUrlCheck(true, null);
            }

            @Override
            public void onProgress(Object userContext, final int progress) {
            }

            @Override
            public void onDataReceived(ImUrlFilterResultModel data) {
                if (activity instanceof DingtalkBaseActivity) {
                    ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                }

                // A null response, or any flag other than NOT_SAFE, counts as allowed.
                boolean isInnerURL = data == null || !"NOT_SAFE".equals(data.safeFlag);
                onImUrlCheckCallBack.onUrlCheck(isInnerURL, data != null ? data.message : null);

                //缓存结果
                cacheResult(cacheKey,data);
            }
        });
    }

    /**
     * Holds one server verdict and the elapsedRealtime at which it was cached.
     */
    public static class ImUrlCacheItem  {
        private long requestTime;
        private String message;
        private String safeFlag;

        public String getMessage() {
            return message;
        }

        public long getRequestTime() {
            return requestTime;
        }

        public String getSafeFlag() {
            return safeFlag;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setRequestTime(long requestTime) {
            this.requestTime = requestTime;
        }

        public void setSafeFlag(String safeFlag) {
            this.safeFlag = safeFlag;
        }
    }
}
