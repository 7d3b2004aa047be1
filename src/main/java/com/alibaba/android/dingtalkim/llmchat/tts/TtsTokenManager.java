/*
 * Keeps one process-wide cached TTS token and refreshes it through the chatVoiceToken RPC with
 * type voice_tts. isTokenValid treats the token as usable until five minutes before its expiry.
 * ensureValidToken returns the cached token directly or falls back to refreshTtsToken.
 * refreshTtsToken refuses calls made while a request is in flight or within five seconds of the
 * last attempt, then parses the response's data object into a VoiceTokenResult and caches it.
 * Refresh outcomes reach callbacks posted to the main thread, while ensureValidToken's cached path
 * calls back on the caller's thread.
 */
package com.alibaba.android.dingtalkim.llmchat.tts;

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
 * TTS Token 管理器。
 * <p>
 * 使用通用服务接口获取 Token：
 * <ul>
 *     <li>RPC: {@link AppAssistantService#chatVoiceToken}</li>
 *     <li>type: {@code voice_tts}</li>
 * </ul>
 * </p>
 */
public class TtsTokenManager {

    private static final String TAG = "TtsTokenManager";

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * manager.
     */
    private static volatile TtsTokenManager instance;

    private volatile VoiceTokenResult cachedToken;
    /**
     * Set when a request starts, not when it succeeds, so failed attempts also count toward the
     * five-second interval.
     */
    private volatile long lastRefreshTime = 0;
    private final Handler handler;
    /**
     * Set before the RPC and cleared on every response, error or service failure, so it blocks
     * overlapping refreshes.
     */
    private volatile boolean refreshing = false;
    /**
     * Minimum time in milliseconds between two started refreshes.
     */
    private static final long MIN_REFRESH_INTERVAL = 5000;

    /**
     * 刷新结果回调。
     */
    public interface TokenCallback {
        void onSuccess(VoiceTokenResult token);

        void onError(String error);
    }

    private TtsTokenManager() {
        // Bound to the main looper so every posted callback runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static TtsTokenManager getInstance() {
        if (instance == null) {
            synchronized (TtsTokenManager.class) {
                if (instance == null) {
                    instance = new TtsTokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取缓存的 Token（可能为 null）。
     */
    public VoiceTokenResult getCurrentToken() {
        // May return an expired or near-expiry token; getTokenIfValid applies the expiry check.
        return cachedToken;
    }

    /**
     * 缓存 Token 有效时返回它，否则返回 null。
     */
    public VoiceTokenResult getTokenIfValid() {
        if (isTokenValid()) {
            return cachedToken;
        }
        return null;
    }

    /**
     * 判断当前缓存 Token 是否有效。
     */
    public boolean isTokenValid() {
        if (cachedToken == null) {
            return false;
        }
        // expireTime is in seconds and is converted to milliseconds, then reduced by a five-minute
        // margin. For example, expireTime 1000 gives 1,000,000 ms and a renewal time of 700,000
        // ms, so at now = 700,000 the token is already invalid.
        long expireTime = cachedToken.getExpireTime() * 1000;
        long now = AndTools.getLwpOrSystemTime();
        long renewalTime = expireTime - 5 * 60 * 1000;
        boolean valid = now < renewalTime;
        if (!valid) {
            LLMChatLogger.i(TAG, "Token is expired or near expiry: now=" + now + ", expireTime=" + expireTime + ", renewalTime=" + renewalTime);
        }
        return valid;
    }

    /**
     * 获取有效 Token，若无效则触发刷新。
     */
    public void ensureValidToken(String from, TokenCallback callback) {
        if (isTokenValid()) {
            // On this path the callback is invoked synchronously on the caller's thread, not
            // posted.
            LLMChatLogger.i(TAG, "Using cached TTS token, expireTime=" + cachedToken.getExpireTime());
            if (callback != null) {
                callback.onSuccess(cachedToken);
            }
            return;
        }
        // Failures are logged and then passed to the caller's callback through onError.
        refreshTtsToken(false, from, new TokenCallback() {
            @Override
            public void onSuccess(VoiceTokenResult token) {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }

            @Override
            public void onError(String error) {
                // The refresh runs once with forceRefresh false, and its error is logged and
                // passed to the caller unchanged.
                LLMChatLogger.i(TAG, "First attempt (forceRefresh=false) failed: " + error + ", retrying with forceRefresh=true");
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * 直接通过 RPC 获取 TTS Token。
     *
     * @param force 是否强制刷新
     */
    public void refreshTtsToken(boolean force, String from, TokenCallback callback) {
        // A call made while a request is in flight gets an error posted to the main thread.
        if (refreshing) {
            // Overlapping calls get an error instead of sharing the in-flight result.
            LLMChatLogger.i(TAG, "Token refresh is already in progress");
            if (callback != null) {
                handler.post(() -> callback.onError("Token 正在刷新中，请稍后再试"));
            }
            return;
        }

        long now = System.currentTimeMillis();
        // Within 5 s of the last started request, the cached token is returned whether or not it
        // is still valid. For example, a call 3000 ms after the previous one is answered from the
        // cache, or with an error when nothing is cached.
        if (now - lastRefreshTime < MIN_REFRESH_INTERVAL) {
            LLMChatLogger.i(TAG, "Token refresh skipped: too frequent, last refresh was " + (now - lastRefreshTime) + "ms ago");
            if (cachedToken != null) {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(cachedToken);
                    }
                });
            } else {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onError("Token 刷新过于频繁，请稍后再试");
                    }
                });
            }
            return;
        }
        // Both fields are set before the RPC, so a second call arriving mid-request is turned away
        // by the refreshing check.
        refreshing = true;
        lastRefreshTime = now;

        LLMChatLogger.i(TAG, "Start refreshing TTS token");

        AppAssistantService service = LwpServiceProxy.get(AppAssistantService.class);
        if (service == null) {
            LLMChatLogger.e(TAG, "TTS Token service initialization failed");
            // refreshing is reset so a later call can try again; lastRefreshTime stays set, so
            // that call must still wait five seconds.
            refreshing = false;
            if (callback != null) {
                handler.post(() -> callback.onError("服务初始化失败"));
            }
            return;
        }

        VoiceTokenSource params = new VoiceTokenSource();
        // force is passed to the server as forceRefresh.
        params.forceRefresh = force;
        params.type = "voice_tts";

        // 设置调用来源
        if (from != null && !from.isEmpty()) {
            // A null or empty from leaves the default source unchanged.
            params.source.from = from;
        }

        service.chatVoiceToken(params, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                // Cleared first so the guard is released whichever outcome follows.
                refreshing = false;
                if (response != null && response.getResult() != null) {
                    JSONObject obj = response.getResult();
                    if (obj == null) {
                        LLMChatLogger.e(TAG, "chatVoiceToken | response result is null");
                        if (callback != null) {
                            handler.post(() -> callback.onError("响应结果为空"));
                        }
                        return;
                    }
                    // The token fields are read from the nested data object, not from the
                    // top-level result.
                    JSONObject dataObj = obj.optJSONObject("data");
                    if (dataObj == null) {
                        LLMChatLogger.e(TAG, "chatVoiceToken | response data is null, obj=" + obj);
                        if (callback != null) {
                            handler.post(() -> callback.onError("响应数据为空"));
                        }
                        return;
                    }
                    try {
                        VoiceTokenResult t = GsonUtil.instance().fromJson(dataObj.toString(), VoiceTokenResult.class);
                        // A token is cached only if it has a non-empty token string and a positive
                        // expireTime; otherwise the old cached token stays.
                        if (t != null && t.getToken() != null && !t.getToken().isEmpty() && t.getExpireTime() > 0) {
                            cachedToken = t;
                            // The appKey is masked before it is logged.
                            LLMChatLogger.i(TAG, "TTS Token refreshed successfully, expireTime=" + t.getExpireTime() + ", appKey=" + LLMChatLogger.maskInfo(t.getAppKey()));
                            if (callback != null) {
                                handler.post(() -> callback.onSuccess(t));
                            }
                        } else {
                            LLMChatLogger.e(TAG, "TTS Token parse failed: invalid fields");
                            if (callback != null) {
                                handler.post(() -> callback.onError("Token 解析失败"));
                            }
                        }
                    } catch (Exception e) {
                        LLMChatLogger.e(TAG, "TTS Token parse error", e);
                        if (callback != null) {
                            handler.post(() -> callback.onError("Token 解析异常"));
                        }
                    }
                } else {
                    LLMChatLogger.e(TAG, "chatVoiceToken | response is null or result is null");
                    if (callback != null) {
                        handler.post(() -> callback.onError("响应为空"));
                    }
                }
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                // Transport errors also release the guard and forward the error's message to the
                // callback.
                refreshing = false;
                LLMChatLogger.e(TAG, "TTS Token fetch error: " + error.getMessage());
                if (callback != null) {
                    handler.post(() -> callback.onError(error.getMessage()));
                }
            }
        });
    }

    /**
     * 清除缓存的 Token。
     */
    public void clearToken() {
        // After this, isTokenValid is false, so the next ensureValidToken refreshes, subject to
        // the five-second interval.
        cachedToken = null;
        LLMChatLogger.i(TAG, "TTS Token cleared");
    }

    /**
     * 释放资源。
     */
    public void release() {
        clearToken();
        // Dropping the singleton makes getInstance build a new manager with an empty cache and
        // fresh refresh timing.
        instance = null;
        LLMChatLogger.i(TAG, "TtsTokenManager released");
    }

}
