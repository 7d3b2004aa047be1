/*
 * Loads the assistant homepage data over RPC and hands the outcome to a HomepageCallback on the
 * main thread. fetchHomepage looks up the service, sends a HomepageRequest, takes the "data"
 * object from the JSON reply, parses it into a HomepageResult and maps each failed step to its own
 * negative error code. fetchHomepageWithCache wraps that call. When caching is on, it first queues
 * any cached result for display on rootView. It then compares the network result with the cache
 * and either does a full refresh, refreshes only realtime fields, or drops a failed request
 * without telling the caller.
 */
package com.alibaba.android.dingtalkim.llmchat.homepage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.Source;
import com.alibaba.android.dingtalkim.llmchat.model.WelcomeResult;
import com.alibaba.android.dingtalkim.llmchat.service.AppAssistantService;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import org.json.JSONObject;

/**
 * AI 助手首页数据管理器
 * 负责调用 RPC 接口获取首页数据，支持缓存机制
 */
public class HomepageManager {

    /**
     * 回调接口：首页数据获取结果
     */
    public interface HomepageCallback {
        /**
         * 成功获取首页数据（网络请求）
         *
         * @param result 首页数据
         */
        void onSuccess(HomepageResult result);

        /**
         * 成功获取首页数据
         *
         * @param result  首页数据
         * @param fromCache 是否来自缓存
         */
        default void onSuccess(HomepageResult result, boolean fromCache) {
        }

        /**
         * 失败回调
         *
         * @param error 错误信息
         */
        void onFailed(Error error);

        /**
         * 网络数据刷新后，仅实时字段变化，通知外层刷新UI。
         *
         * @param homepageResult 最新首页数据
         */
        default void onRealtimeFieldsUpdate(HomepageResult homepageResult) {
        }

        /**
         * 返回show type=1场景，网络数据返回更新welcomeResult
         *
         * @param welcomeResult 最新欢迎语数据
         */
        default void onWelcomeBackUpdate(WelcomeResult welcomeResult) {
        }
    }

    /**
     * Every outcome of fetchHomepage is posted through this handler, so callbacks run on the main
     * looper whatever thread the RPC reply comes on. Even the immediate missing-service failure
     * arrives asynchronously, after fetchHomepage has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取首页数据
     *
     * @param source 请求来源
     * @param callback 回调
     */
    public void fetchHomepage(Source source, final HomepageCallback callback) {
        // source may be null here; only this log reads it, and the null is stored into the request
        // unchanged.
        LLMChatLogger.i("HomepageManager", "fetchHomepage | start | source.from=" + (source != null ? source.from : "null"));

        AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
        // With no service the caller gets onFailed with code "-1", and no request is sent.
        if (service == null) {
            LLMChatLogger.e("HomepageManager", "fetchHomepage | AppAssistantService is null");

            mainHandler.post(() -> reportServiceUnavailable(callback));
            return;
        }

        HomepageRequest request = new HomepageRequest(source);

        // The reply is checked in order: a null response or null result gives "-6", a missing
        // "data" object gives "-3", a null parse gives "-4" and a thrown parse error gives "-5".
        // Only a parsed non-null result reaches onSuccess.
        service.homepage(request, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(Error error) {
                LLMChatLogger.e("HomepageManager", "fetchHomepage | onError | code=" + (error != null ? error.getErrorCode() : "unknown") + ", msg=" + (error != null ? error.getMessage() : "unknown"));
                mainHandler.post(() -> reportError(callback, error));
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                if (response == null || response.getResult() == null) {
                    LLMChatLogger.e("HomepageManager", "fetchHomepage | response is null");
                    mainHandler.post(() -> reportNullResponse(callback));

                    return;
                }
                JSONObject jsonObject = response.getResult();
                if (jsonObject == null) {
                    LLMChatLogger.e("HomepageManager", "fetchHomepage | response result is null");
                    mainHandler.post(() -> reportNullResult(callback));
                    return;
                }
                // optJSONObject returns null both when "data" is absent and when it is not an
                // object, so a reply like {"data": "x"} also ends in code "-3".
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (dataObj == null) {
                    LLMChatLogger.e("HomepageManager", "fetchHomepage | response data is null");
                    mainHandler.post(() -> reportNullData(callback));
                    return;
                }
                try {
                    // The data object is turned back into a string and parsed into HomepageResult.
                    // Any exception thrown here is caught below and reported with its message.
                    HomepageResult result = GsonUtil.instance().fromJson(dataObj.toString(), HomepageResult.class);
                    if (result == null) {
                        LLMChatLogger.e("HomepageManager", "fetchHomepage | parse result is null");
                        mainHandler.post(() -> reportParseError(callback));
                        return;
                    }
                    LLMChatLogger.i("HomepageManager", "fetchHomepage | success | showType=" + result.show_type + ", mainConvId=" + result.main_conversation_id);
                    // Only the one-argument onSuccess is called here; this method never uses the
                    // fromCache variant.
                    mainHandler.post(() -> deliverResult(callback, result));
                } catch (Exception e) {
                    LLMChatLogger.e("HomepageManager", "fetchHomepage | parse exception", e);
                    mainHandler.post(() -> reportParseException(callback, e));
                }
            }

            // These helpers belong to the anonymous RPC callback, and each wraps one failure into
            // an Error with a fixed code and message.
            private void reportNullResponse(HomepageCallback callback) {
                callback.onFailed(Error.error("-6", "Response is null"));
            }

            private void reportParseException(HomepageCallback callback, Exception e) {
                callback.onFailed(Error.error("-5", "Parse exception: " + e.getMessage()));
            }

            private void deliverResult(HomepageCallback callback, HomepageResult result) {
                callback.onSuccess(result);
            }

            private void reportParseError(HomepageCallback callback) {
                callback.onFailed(Error.error("-4", "Parse error"));
            }

            private void reportNullData(HomepageCallback callback) {
                callback.onFailed(Error.error("-3", "Response data is null"));
            }

            private void reportNullResult(HomepageCallback callback) {
                callback.onFailed(Error.error("-2", "Response result is null"));
            }

            private void reportError(HomepageCallback callback, Error error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * 从缓存/网络获取首页数据
     * 1. 先从缓存读取，如果有则回调（快速显示）
     * 2. 同时从网络获取最新数据
     * 3. 如果网络返回的数据和缓存一致，仅刷新实时字段
     * 4. 如果网络返回的数据不同，更新缓存并回调新数据
     *
     * @param context 上下文
     * @param webRootUrl WebRoot URL
     * @param source 数据来源
     * @param rootView 根视图，用于延迟执行
     * @param callback 回调
     */
    public void fetchHomepageWithCache(final Context context, final String webRootUrl, Source source, final View rootView, final HomepageCallback callback) {
        // With caching disabled, this is just fetchHomepage with the caller's callback, so results
        // arrive at the one-argument onSuccess. With caching enabled, the caller instead receives
        // the two-argument onSuccess and the update hooks.
        HomepageCacheManager cacheManager = HomepageCacheManager.getInstance();

        if (!cacheManager.isCacheEnabled()) {
            LLMChatLogger.i("HomepageManager", "fetchHomepageWithCache | cache disabled, using network");
            fetchHomepage(source, callback);
            return;
        }

        // The lookup reads source.from, so source must not be null on this path; rootView must
        // also be non-null whenever this returns a cached result.
        final HomepageResult cachedResult = cacheManager.readCache(context, webRootUrl, source.from);
        final boolean hasCache = cachedResult != null;

        if (hasCache) {
            LLMChatLogger.i("HomepageManager", "fetchHomepageWithCache | cache hit, will display cached data with delay");
            // View.post queues this delivery, or holds it until the view is attached, before the
            // network request is sent. The delivery reports fromCache as true.
            rootView.post(() -> deliverCachedResult(callback, cachedResult));
        }

        LLMChatLogger.i("HomepageManager", "fetchHomepageWithCache | fetching network data | hasCache=" + hasCache);
        // This wrapper gets fetchHomepage's results on the main thread. It uses hasCache and
        // cachedResult as captured at the time of the call.
        fetchHomepage(source, new HomepageCallback() {
            @Override
            public void onSuccess(HomepageResult result) {
                // Example: on a cache hit where isSameAsCache holds, the steps are
                // updateMemoryCacheRating, saveCache, onRealtimeFieldsUpdate, and also
                // onWelcomeBackUpdate when show_type is 1. With no cache or a different result,
                // the steps are saveCache, then onSuccess(result, false).
                boolean messagesSame = hasCache && cacheManager.isSameAsCache(cachedResult, result);
                if (messagesSame) {
                    cacheManager.updateMemoryCacheRating(cachedResult, result);
                    // The network result is saved even when it matches, so the stored copy is the
                    // new one rather than the older cached one.
                    cacheManager.saveCache(context, webRootUrl, source.from, result);

                    // 仅刷新实时字段，不整页刷新
                    callback.onRealtimeFieldsUpdate(result);
                    if (result.show_type == 1) {
                        LLMChatLogger.i("HomepageManager", "fetchHomepageWithCache | messages same, updating welcome suggestions | hasWelcome=" + (result.welcome_result != null));
                        // welcome_result may be null and is passed on as it is.
                        callback.onWelcomeBackUpdate(result.welcome_result);
                    } else {
                        LLMChatLogger.i("HomepageManager", "fetchHomepageWithCache | network response same as cache, updated cache rating");
                    }
                } else {
                    if (hasCache) {
                        LLMChatLogger.i("HomepageManager", "fetchHomepageWithCache | network response different from cache, updating cache and UI");
                    } else {
                        LLMChatLogger.i("HomepageManager", "fetchHomepageWithCache | no cache, displaying fresh network data");
                    }
                    cacheManager.saveCache(context, webRootUrl, source.from, result);
                    // This full delivery may follow an earlier fromCache-true delivery from the
                    // same call.
                    callback.onSuccess(result, false);
                }
            }

            // These three overrides only call the interface defaults, which do nothing, and
            // fetchHomepage never calls them on this wrapper.
            @Override
            public void onSuccess(HomepageResult result, boolean fromCache) {
                HomepageCallback.super.onSuccess(result, fromCache);
            }

            @Override
            public void onRealtimeFieldsUpdate(HomepageResult homepageResult) {
                HomepageCallback.super.onRealtimeFieldsUpdate(homepageResult);
            }

            @Override
            public void onWelcomeBackUpdate(WelcomeResult welcomeResult) {
                HomepageCallback.super.onWelcomeBackUpdate(welcomeResult);
            }

            @Override
            public void onFailed(Error error) {
                // Once a cached result has been queued for display, a network failure is only
                // logged, and the caller never sees onFailed on that path.
                if (!hasCache) {
                    LLMChatLogger.e("HomepageManager", "fetchHomepageWithCache | network failed and no cache");
                    callback.onFailed(error);
                } else {
                    LLMChatLogger.i("HomepageManager", "fetchHomepageWithCache | network failed but cache already displayed");
                }
            }
        });
    }

    /**
     * Static so fetchHomepage can post it before any RPC callback exists.
     */
    private static void reportServiceUnavailable(HomepageCallback callback) {
        callback.onFailed(Error.error("-1", "AppAssistantService is null"));
    }

    /**
     * Runs from rootView.post and marks the result as coming from the cache.
     */
    private static void deliverCachedResult(HomepageCallback callback, HomepageResult result) {
        LLMChatLogger.i("HomepageManager", "fetchHomepageWithCache | displaying cached data");
        callback.onSuccess(result, true);
    }
}
