/*
 * Keeps one process-wide cache of the speech-recognition token fetched through
 * AppAssistantService.chatVoiceToken, and decides when that cache must be fetched again.
 * ensureValidToken serves the cached token while isTokenValid holds, and otherwise calls
 * refreshAsrToken. refreshAsrToken guards with the refreshing flag and a 5-second gap from
 * lastRefreshTime, sends the request, parses the data object into a VoiceTokenResult and stores it
 * in currentToken. Its results reach the caller on the main looper through the private deliver
 * helpers. clearToken and release drop the cache, and release also drops the singleton.
 */
package com.alibaba.android.dingtalkim.llmchat.asr;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.VoiceTokenResult;
import com.alibaba.android.dingtalkim.llmchat.model.VoiceTokenSource;
import com.alibaba.android.dingtalkim.llmchat.service.AppAssistantService;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import org.json.JSONObject;

/**
 * ASR Token 管理器
 * 
 * 职责：
 * - 调用 chatVoiceToken 接口获取 ASR token
 * - 缓存 token，并在临近过期时刷新
 */
public class AsrTokenManager {

    /**
     * Double-checked locking in getInstance relies on this field being volatile, so another thread
     * never sees a partly built manager.
     */
    private static volatile AsrTokenManager instance;

    /** 当前缓存的 Token 数据 */
    private volatile VoiceTokenResult currentToken;

    /** 上次刷新时间（毫秒） */
    private volatile long lastRefreshTime = 0;

    /** 当前是否正在刷新 */
    private volatile boolean refreshing = false;

    /**
     * Bound to the main looper, so every callback posted from refreshAsrToken runs on the main
     * thread, whichever thread the RPC answers on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface TokenCallback {
        void onSuccess(VoiceTokenResult token);
        void onError(String error);
    }

    private AsrTokenManager() {
        // Private constructor for singleton
    }

    /**
     * 获取单例
     */
    public static AsrTokenManager getInstance() {
        if (instance == null) {
            synchronized (AsrTokenManager.class) {
                if (instance == null) {
                    instance = new AsrTokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前缓存的 Token（不触发刷新）
     */
    public VoiceTokenResult getCurrentToken() {
        return currentToken;
    }

    /**
     * 获取有效的 Token（如果缓存有效则返回，否则返回 null）
     * 相比 ensureValidToken，此方法不会触发网络请求
     */
    public VoiceTokenResult getTokenIfValid() {
        // Uses the 5-minute margin of isTokenValid, so a token a few minutes from real expiry
        // already yields null here.
        if (isTokenValid()) {
            return currentToken;
        }
        return null;
    }

    /**
     * 手动清除 Token 缓存
     */
    public void clearToken() {
        this.currentToken = null;
        LLMChatLogger.i("AsrTokenManager", "ASR Token cleared");
    }

    /**
     * 确保 Token 有效，如果缓存有效则返回缓存，否则刷新
     *
     * @param from 调用来源，可为 null
     * @param callback 回调
     */
    public void ensureValidToken(String from, TokenCallback callback) {
        // A cache hit calls back synchronously on the caller's thread, while a miss answers later
        // on the main thread through refreshAsrToken. The miss path always sends forceRefresh
        // false.
        if (isTokenValid()) {
            LLMChatLogger.i("AsrTokenManager", "Using cached ASR token, expireTime=" +
                            currentToken.getExpireTime());
            if (callback != null) {
                callback.onSuccess(currentToken);
            }
            return;
        }

        // Token 无效或即将过期，刷新
        refreshAsrToken(false, from, new TokenCallback() {
            @Override
            public void onSuccess(VoiceTokenResult token) {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * 判断当前 Token 是否有效（未过期且距过期时间大于 5 分钟）
     */
    public boolean isTokenValid() {
        if (currentToken == null) {
            return false;
        }

        // Example: an expireTime of 1000 s becomes 1,000,000 ms and gives a renewalTime of 700,000
        // ms, so the token counts as valid only while now is below 700,000.
        long expireTimeMs = currentToken.getExpireTime() * 1000L; // 后端返回秒级时间戳，转毫秒
        long now = AndTools.getLwpOrSystemTime();
        // 提前 5 分钟刷新
        long renewalTime = expireTimeMs - 5 * 60 * 1000L;

        boolean valid = now < renewalTime;
        if (!valid) {
            LLMChatLogger.i("AsrTokenManager", "Token is expired or near expiry: " +
                            "now=" + now + ", expireTime=" + expireTimeMs + ", renewalTime=" + renewalTime);
        }
        return valid;
    }

    /**
     * 刷新 ASR Token
     *
     * @param forceRefresh 是否强制刷新
     * @param from 调用来源，可为 null
     * @param callback 回调
     */
    public void refreshAsrToken(boolean forceRefresh, String from, TokenCallback callback) {
        // A call made while a request is in flight is answered with the rate-limit error.
        if (refreshing) {
            LLMChatLogger.i("AsrTokenManager", "Token refresh is already in progress");
            if (callback != null) {
                handler.post(() -> deliverRateLimitError(callback));
            }
            return;
        }

        // 防止过于频繁刷新（至少间隔 5 秒）
        long now = AndTools.getLwpOrSystemTime();
        // With lastRefreshTime starting at 0, the first call passes whenever the clock reads at
        // least 5000. Example: a refresh at 10,000 followed by a call at 13,000 gives a difference
        // of 3000, so that call is skipped.
        if (now - lastRefreshTime < 5000) {
            LLMChatLogger.i("AsrTokenManager", "Token refresh skipped: too frequent, last refresh was " +
                            (now - lastRefreshTime) + "ms ago");
            if (callback != null) {
                // This fallback checks hard expiry rather than the 5-minute margin, so a token
                // inside its renewal window can still be handed back here.
                if (currentToken != null && currentToken.getExpireTime() * 1000L > now) {
                    handler.post(() -> deliverCachedToken(callback));
                } else {
                    handler.post(() -> deliverRateLimitError(callback));
                }
            }
            return;
        }

        // Both fields are set before the service lookup, so even a failed lookup starts a new
        // 5-second window. forceRefresh bypasses neither guard; it is only sent to the server.
        refreshing = true;
        lastRefreshTime = now;

        LLMChatLogger.i("AsrTokenManager", "Start refreshing ASR token");

        AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
        if (service == null) {
            LLMChatLogger.e("AsrTokenManager", "ASR Token service initialization failed");
            refreshing = false;
            if (callback != null) {
                handler.post(() -> deliverServiceInitError(callback));
            }
            return;
        }

        VoiceTokenSource param = new VoiceTokenSource();
        param.forceRefresh = forceRefresh;
        // from 来源参数：如果外部传入则使用外部的，否则使用默认值
        if (from != null && !from.isEmpty()) {
            param.source.from = from;
        }

        service.chatVoiceToken(param, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error e) {
                // Every RPC outcome clears refreshing before anything else, so each exit path lets
                // the next call past the in-flight guard.
                refreshing = false;
                LLMChatLogger.e("AsrTokenManager", "ASR Token fetch error: " + e.getMessage());
                if (callback != null) {
                    handler.post(() -> deliverFetchError(callback, e));
                }
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                refreshing = false;
                if (response == null || response.getResult() == null) {
                    LLMChatLogger.e("AsrTokenManager", "chatVoiceToken | response is null or result is null");
                    if (callback != null) {
                        handler.post(() -> deliverNullResponseError(callback));
                    }
                    return;
                }
                JSONObject obj = response.getResult();
                if (obj == null) {
                    LLMChatLogger.e("AsrTokenManager", "chatVoiceToken | response result is null");
                    if (callback != null) {
                        handler.post(() -> deliverEmptyResultError(callback));
                    }
                    return;
                }
                // The token fields are read from the data key. optJSONObject gives null when that
                // key is missing or is not an object.
                JSONObject dataObj = obj.optJSONObject("data");
                if (dataObj == null) {
                    LLMChatLogger.e("AsrTokenManager", "chatVoiceToken | response data is null, obj=" + obj);
                    if (callback != null) {
                        handler.post(() -> deliverEmptyDataError(callback));
                    }
                    return;
                }

                try {
                    VoiceTokenResult token = GsonUtil.instance().fromJson(dataObj.toString(), VoiceTokenResult.class);
                    // A parsed object is accepted only with a non-empty token string and a
                    // positive expireTime. Any rejection leaves the previous currentToken in
                    // place.
                    if (token == null || token.getToken() == null || token.getToken().isEmpty() || token.getExpireTime() <= 0) {
                        LLMChatLogger.e("AsrTokenManager", "ASR Token parse failed: invalid fields");
                        if (callback != null) {
                            handler.post(() -> deliverParseFailure(callback));
                        }
                        return;
                    }

                    // The token is stored before the callback is posted, so getCurrentToken and
                    // isTokenValid see it even before the callback runs.
                    currentToken = token;
                    LLMChatLogger.i("AsrTokenManager", "ASR Token refreshed successfully, expireTime=" +
                                    token.getExpireTime() + ", appKey=" + LLMChatLogger.maskInfo(token.getAppKey()));

                    if (callback != null) {
                        handler.post(() -> deliverToken(callback, token));
                    }
                } catch (Exception e) {
                    // A Gson parsing exception is reported like the other failures and does not
                    // touch currentToken.
                    LLMChatLogger.e("AsrTokenManager", "ASR Token parse error", e);
                    if (callback != null) {
                        handler.post(() -> deliverParseException(callback));
                    }
                }
            }
        });
    }

    /**
     * This helper reads currentToken when the posted task runs, not when it was posted, so it can
     * pass null if clearToken ran in between.
     */
    private void deliverCachedToken(TokenCallback callback) {
        callback.onSuccess(currentToken);
    }

    private static void deliverRateLimitError(TokenCallback callback) {
        callback.onError("Token 刷新过于频繁，请稍后再试");
    }

    private static void deliverServiceInitError(TokenCallback callback) {
        callback.onError("服务初始化失败");
    }

    private static void deliverFetchError(TokenCallback callback,
                                          com.alibaba.android.dingtalkbase.rpc.wrapper.Error e) {
        callback.onError(e.getMessage());
    }

    private static void deliverNullResponseError(TokenCallback callback) {
        callback.onError("响应为空");
    }

    private static void deliverEmptyResultError(TokenCallback callback) {
        callback.onError("响应结果为空");
    }

    private static void deliverEmptyDataError(TokenCallback callback) {
        callback.onError("响应数据为空");
    }

    private static void deliverToken(TokenCallback callback, VoiceTokenResult token) {
        callback.onSuccess(token);
    }

    private static void deliverParseFailure(TokenCallback callback) {
        callback.onError("Token 解析失败");
    }

    private static void deliverParseException(TokenCallback callback) {
        callback.onError("Token 解析异常");
    }

    /**
     * 清理资源
     */
    public void release() {
        // A later getInstance builds a new manager with no token, refreshing false and
        // lastRefreshTime 0. Holders of the old reference keep using the old object.
        clearToken();
        instance = null;
        LLMChatLogger.i("AsrTokenManager", "AsrTokenManager released");
    }
}
