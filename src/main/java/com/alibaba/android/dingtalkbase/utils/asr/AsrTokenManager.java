/*
 * Keeps one voice-recognition token per sourceId. It looks first at the in-memory currentToken,
 * then at a SharedPreferences file named after the sourceId, and finally asks
 * AppSearchService.chatVoiceToken for a new one. Validity is judged with
 * AndTools.getLwpOrSystemTime() against the server expiry, which is in seconds, minus a
 * configurable renewal margin. The shared refreshing flag and lastRefreshTime gate refreshes, so
 * one request is normally outstanding and new requests are spaced at least 5 s apart. Asynchronous
 * results go through deliverResult onto the main looper, and release cancels pending posts and
 * wipes the cache.
 */
package com.alibaba.android.dingtalkbase.utils.asr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.asr.model.Source;
import com.alibaba.android.dingtalkbase.utils.asr.model.VoiceTokenResult;
import com.alibaba.android.dingtalkbase.utils.asr.model.VoiceTokenSource;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import org.json.JSONObject;

/**
 * ASR Token 管理器
 *
 * 负责 ASR Token 的获取、缓存与刷新，每个 sourceId 使用独立的 SP 缓存。
 *
 * 特性：
 *   1. 刷新标记防并发 — 刷新进行中（30s 内）不重复发起请求
 *   2. 刷新结果经主线程回调
 *   3. 多级缓存 — currentToken → SP 持久化 → 网络
 *   4. 频率控制 — 5s 间隔限制
 */
public class AsrTokenManager {
    /**
     * When AndroidInstantRuntime reports support for a method's id on this field, that method
     * forwards its arguments to ipc$dispatch and skips its own body; otherwise the body runs as
     * written.
     */
    private static transient IpChange $ipChange;

    /** Token 刷新回调 */
    public interface TokenCallback {
        void onSuccess(VoiceTokenResult result);
        void onError(String message);
    }

    /**
     * Chooses both the SharedPreferences file via getCacheName and the Source.from value sent to
     * the server, so two managers with the same sourceId share one persisted token.
     */
    private final String sourceId;
    private final Context appContext;
    /**
     * Bound to the main looper so that deliverResult runs callbacks there, whichever thread the
     * RPC reply arrives on.
     */
    private final Handler mainHandler;

    // 串行锁：避免并发重复请求
    private volatile boolean refreshing = false;

    // 基于网络时间的频率控制
    private volatile long lastRefreshTime = 0;

    // 管理器持有的缓存 token（内存）
    private volatile VoiceTokenResult currentToken;

    /**
     * The handler is given the main looper explicitly, so the calling thread needs no looper of
     * its own. The constructor reads SharedPreferences synchronously through loadCachedToken, so
     * an unexpired stored token is usable at once.
     */
    public AsrTokenManager(String sourceId) {
        this.sourceId = sourceId;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // May be null; every SharedPreferences helper below checks appContext first and then does
        // nothing.
        this.appContext = DingtalkBase.getInstance().getApplication();
        // 初始化时尝试从 SP 加载缓存 token
        loadCachedToken();
    }

    // ========== SP 持久化 ==========

    private String getCacheName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60889")) {
            return (String) change.ipc$dispatch("60889", new Object[]{this});
        }
        // A null sourceId becomes "asr_token_cache_null" through string concatenation.
        return "asr_token_cache_" + sourceId;
    }

    private void loadCachedToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60914")) {
            change.ipc$dispatch("60914", new Object[]{this});
            return;
        }
        // When called from the constructor currentToken is still null, so this exit is not taken
        // there and the stored values are always read.
        if (currentToken != null && isTokenValid()) {
            return;
        }
        if (appContext == null) return;

        SharedPreferences sp = appContext.getSharedPreferences(getCacheName(), Context.MODE_PRIVATE);
        // Keys match those written by persistToken; a missing app_key simply yields null and is
        // passed on unchecked.
        String token = sp.getString("token", null);
        String appKey = sp.getString("app_key", null);
        // expire_time is stored in seconds as received from the server; the default 0 means absent
        // and the entry is ignored.
        long expireTime = sp.getLong("expire_time", 0);

        if (token != null && !token.isEmpty() && expireTime > 0) {
            VoiceTokenResult result = VoiceTokenResult.create(appKey, token, expireTime);
            // 只加载未过期的缓存
            if (AndTools.getLwpOrSystemTime() < expireTime * 1000L - getRenewalAdvanceMs()) {
                currentToken = result;
            }
        }
    }

    private void persistToken(VoiceTokenResult result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60937")) {
            change.ipc$dispatch("60937", new Object[]{this, result});
            return;
        }
        if (appContext == null || result == null) return;
        // apply writes to disk asynchronously, so this does not block the thread handling the RPC
        // reply.
        appContext.getSharedPreferences(getCacheName(), Context.MODE_PRIVATE)
                .edit()
                .putString("token", result.getToken())
                .putString("app_key", result.getAppKey())
                .putLong("expire_time", result.getExpireTime())
                .apply();
    }

    private void clearCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60878")) {
            change.ipc$dispatch("60878", new Object[]{this});
            return;
        }
        if (appContext == null) return;
        // Removes every key in this sourceId's file, not only the three written by persistToken.
        appContext.getSharedPreferences(getCacheName(), Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    private long getRenewalAdvanceMs() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60931")) {
            return (Long) change.ipc$dispatch("60931", new Object[]{this});
        }
        // The margin comes from the "voice_input_config" dictionary key "renewal_advance_ms" and
        // defaults to 300000 ms, which is five minutes.
        return AguaEntry.getInstance().getDictValue(
                "voice_input_config",
                "renewal_advance_ms",
                300000L
        ).longValue();
    }

    // ==================== Token 可用性检查 ====================

    /**
     * 判断当前 token 是否有效（未过期且非即将过期）
     */
    public boolean isTokenValid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60900")) {
            return (Boolean) change.ipc$dispatch("60900", new Object[]{this});
        }
        if (currentToken == null) return false;
        // Converts the expiry from seconds to milliseconds before comparing it with the
        // millisecond clock.
        long expireMs = currentToken.getExpireTime() * 1000L;
        // A token within the margin of its expiry already counts as invalid, so ensureValidToken
        // refreshes early instead of handing out a token about to lapse.
        return AndTools.getLwpOrSystemTime() < (expireMs - getRenewalAdvanceMs());
    }

    /**
     * 获取当前缓存的 Token（可能已过期）
     */
    public VoiceTokenResult getCurrentToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60887")) {
            return (VoiceTokenResult) change.ipc$dispatch("60887", new Object[]{this});
        }
        // Unlike getTokenIfValid, no expiry check is made, so the caller may get a lapsed token or
        // null.
        return currentToken;
    }

    /**
     * 同步获取有效 Token，无效时返回 null
     */
    public VoiceTokenResult getTokenIfValid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60895")) {
            return (VoiceTokenResult) change.ipc$dispatch("60895", new Object[]{this});
        }
        return isTokenValid() ? currentToken : null;
    }

    // ==================== Token 获取 ====================

    /**
     * 确保获取有效 Token：当前 token 有效则直接回调，否则刷新
     */
    public void ensureValidToken(TokenCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60881")) {
            change.ipc$dispatch("60881", new Object[]{this, callback});
            return;
        }
        // On this path the callback runs synchronously on the calling thread, while the refresh
        // path below reports through the main-thread handler.
        if (isTokenValid()) {
            if (callback != null) {
                callback.onSuccess(currentToken);
            }
            return;
        }
        // Passes false, so the server is not asked to force a new token. The wrapper only forwards
        // results and drops them when callback is null.
        refreshAsrToken(false, new TokenCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(VoiceTokenResult result) {
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "60860")) {
                    innerChange.ipc$dispatch("60860", new Object[]{this, result});
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String message) {
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "60854")) {
                    innerChange.ipc$dispatch("60854", new Object[]{this, message});
                    return;
                }
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    // ==================== Token 刷新 ====================

    /**
     * 刷新 ASR Token
     *
     * @param forceRefresh 是否要求服务端强制刷新
     * @param callback     结果回调（在主线程回调）
     */
    public void refreshAsrToken(boolean forceRefresh, TokenCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60920")) {
            change.ipc$dispatch("60920", new Object[]{this, forceRefresh, callback});
            return;
        }
        // A flag older than 30 s since the last request is treated as stuck and cleared, so a
        // reply that never arrives cannot block refreshes for good. Within those 30 s the call
        // returns at once.
        if (refreshing) {
            if ((AndTools.getLwpOrSystemTime() - lastRefreshTime) < 30 * 1000) {
                return;
            }
            refreshing = false;
        }

        // lastRefreshTime starts at 0 and is set whenever a request is issued. With
        // lastRefreshTime 10,000 ms, a call at 13,000 is throttled (3,000 < 5,000) and one at
        // 15,000 goes out.
        long now = AndTools.getLwpOrSystemTime();

        // 频率控制
        if ((now - lastRefreshTime) < 5 * 1000L) {
            // 处于频率控制中，直接回调当前 token
            if (currentToken != null && currentToken.getExpireTime() * 1000L > now) {
                // Only the raw expiry is checked here, not the renewal margin, so a token already
                // inside the margin is still handed back while throttled.
                deliverResult(callback, currentToken, null);
            } else {
                deliverResult(callback, null, "Token 刷新过于频繁，请稍后再试");
            }
            return;
        }

        // Both are set before the service lookup, so even a failed lookup counts toward the 5 s
        // throttle.
        refreshing = true;
        lastRefreshTime = now;

        AppSearchService service = LwpServiceProxy.get(AppSearchService.class);
        if (service == null) {
            TraceUtilsV2.traceError("AsrTokenManager", TOCTrackerMsgBean.builder()
                    .setMsg("ASR Token service initialization failed")
                    .build());
            // Cleared here because no reply will ever arrive to reset it.
            refreshing = false;
            deliverResult(callback, null, "服务初始化失败");
            return;
        }

        Source source = new Source();
        source.from = sourceId;
        VoiceTokenSource tokenSource = new VoiceTokenSource(source);
        tokenSource.forceRefresh = forceRefresh;

        // Held strongly until the reply arrives, so the result is always delivered.
        final TokenCallback callbackRef = callback;

        service.chatVoiceToken(tokenSource, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "60675")) {
                    innerChange.ipc$dispatch("60675", new Object[]{this, error});
                    return;
                }
                // The flag is cleared on every reply path, error or response, before any result is
                // posted.
                refreshing = false;
                TraceUtilsV2.traceError("AsrTokenManager", TOCTrackerMsgBean.builder()
                        .setMsg("ASR Token fetch error: " + error.getMessage())
                        .build());
                deliverResult(callbackRef, null, error.getMessage());
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange innerChange = $ipChange;
                if (AndroidInstantRuntime.support(innerChange, "60680")) {
                    innerChange.ipc$dispatch("60680", new Object[]{this, response});
                    return;
                }
                // Cleared before the payload is inspected, so every early return below leaves the
                // manager free to refresh again.
                refreshing = false;
                TokenCallback cb = callbackRef;
                if (response == null || response.getResult() == null) {
                    TraceUtilsV2.traceError("AsrTokenManager", TOCTrackerMsgBean.builder()
                            .setMsg("chatVoiceToken | response is null or result is null")
                            .build());
                    deliverResult(cb, null, "响应为空");
                    return;
                }
                JSONObject obj = response.getResult();
                if (obj == null) {
                    TraceUtilsV2.traceError("AsrTokenManager", TOCTrackerMsgBean.builder()
                            .setMsg("chatVoiceToken | response result is null")
                            .build());
                    deliverResult(cb, null, "响应结果为空");
                    return;
                }

                // The token fields sit under a "data" object; optJSONObject yields null when it is
                // missing or is not an object.
                JSONObject data = obj.optJSONObject("data");
                if (data == null) {
                    TraceUtilsV2.traceError("AsrTokenManager", TOCTrackerMsgBean.builder()
                            .setMsg("chatVoiceToken | response data is null, obj= " + obj)
                            .build());
                    deliverResult(cb, null, "响应数据为空");
                    return;
                }

                try {
                    // Gson maps the data object onto VoiceTokenResult; a malformed payload throws
                    // and lands in the catch below.
                    VoiceTokenResult result = GsonUtil.instance().fromJson(data.toString(), VoiceTokenResult.class);
                    // A result is usable only with a non-empty token and a positive expiry in
                    // seconds; appKey is not checked.
                    if (result != null && result.getToken() != null && !result.getToken().isEmpty()
                            && result.getExpireTime() > 0) {
                        // Memory is updated before the asynchronous disk write, so isTokenValid
                        // sees the new token at once.
                        currentToken = result;
                        persistToken(result);
                        deliverResult(cb, result, null);
                    } else {
                        // A rejected reply also discards the previous token in memory and on disk,
                        // so the next ensureValidToken must fetch again.
                        currentToken = null;
                        clearCache();
                        TraceUtilsV2.traceError("AsrTokenManager", TOCTrackerMsgBean.builder()
                                .setMsg("ASR Token parse failed: invalid fields")
                                .build());
                        deliverResult(cb, null, "Token 解析失败");
                    }
                } catch (Exception e) {
                    // Same discard as the invalid-fields path, applied when parsing throws.
                    currentToken = null;
                    clearCache();
                    TraceUtilsV2.traceError("AsrTokenManager", TOCTrackerMsgBean.builder()
                            .setMsg("ASR Token parse error: " + e)
                            .build());
                    deliverResult(cb, null, "Token 解析异常");
                }
            }
        });
    }

    // ==================== 生命周期管理 ====================

    /**
     * 清除当前 token 和持久化缓存
     */
    public void clearToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60873")) {
            change.ipc$dispatch("60873", new Object[]{this});
            return;
        }
        // Leaves refreshing and lastRefreshTime untouched, so a request already sent can still
        // store a new token afterwards and the 5 s throttle still applies.
        currentToken = null;
        clearCache();
    }

    // ==================== 主线程回调 ====================

    private void deliverResult(TokenCallback callback, VoiceTokenResult result, String error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60934")) {
            change.ipc$dispatch("60934", new Object[]{this, callback, result, error});
            return;
        }
        // result takes precedence over error; when both are null nothing is posted and the
        // callback is not called, which is what happens if an RPC error carries a null message.
        if (callback == null) return;
        if (result != null) {
            // Posting through mainHandler means even a call made on the main thread reaches the
            // callback on a later loop turn, never inside this call.
            mainHandler.post(() -> notifySuccess(callback, result));
        } else if (error != null) {
            mainHandler.post(() -> notifyError(callback, error));
        }
    }

    private static void notifySuccess(TokenCallback callback, VoiceTokenResult result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60904")) {
            change.ipc$dispatch("60904", new Object[]{callback, result});
            return;
        }
        // Runs on the main thread, from a post made by deliverResult.
        callback.onSuccess(result);
    }

    private static void notifyError(TokenCallback callback, String error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60912")) {
            change.ipc$dispatch("60912", new Object[]{callback, error});
            return;
        }
        callback.onError(error);
    }

    /**
     * Removes every pending post, wipes the token from memory and disk and clears the refreshing
     * flag. lastRefreshTime is kept, so a refresh within 5 s of the last request is still
     * throttled.
     */
    public void release() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60925")) {
            change.ipc$dispatch("60925", new Object[]{this});
            return;
        }
        // Passing null removes all pending callbacks and messages on this handler, including
        // results not yet delivered.
        mainHandler.removeCallbacksAndMessages(null);
        clearToken();
        refreshing = false;
    }
}
