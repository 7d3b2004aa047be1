/*
 * Fetches the AI template list over the LWP service and keeps the last successful result in
 * memory. listTemplate wraps the caller's callback so template icons are preloaded into Glide
 * before delivery, then either answers from the cache and starts a background refresh, or issues a
 * normal request. requestTemplates parses the response, stores the list in cachedTemplates and, in
 * silent mode, only refreshes the cache. The refreshing flag allows one silent refresh at a time;
 * logout, unregister and invalidateCache clear the cache so the next call fetches again.
 */
package com.alibaba.android.uc.business.ugc.ai.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.ugc.ai.AiAguaUtils;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.AiEntrySource;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.AppAssistantService;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateListResult;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * AI 模板管理服务实现
 *
 * <p>提供模板列表拉取与缓存。
 */
public class AiTemplateServiceImpl implements IAiTemplateService {

    /** 是否已发起后台静默刷新请求（防重） */
    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    /** 模板列表缓存 */
    private volatile List<AiTemplateInfo> cachedTemplates;

    @Override
    public void listTemplate(@NonNull String from,
                             @Nullable String referer,
                             @Nullable String request_scene,
                             @NonNull IAiTemplateListCallback callback) {
        // 拦截加载成功回调：在交付给外部前预加载模板 icon
        IAiTemplateListCallback wrappedCallback = new IAiTemplateListCallback() {
            @Override
            public void onSuccess(@NonNull List<AiTemplateInfo> templates) {
                // Icons are queued for preload before the caller sees the list; a cache hit and a
                // fresh response both pass through here.
                preloadIcons(templates);
                callback.onSuccess(templates);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        };

        // 缓存开关关闭时不读缓存
        List<AiTemplateInfo> cached = AiAguaUtils.isTemplateCacheEnable() ? cachedTemplates : null;
        // The cache switch only controls reading; successful responses are written to
        // cachedTemplates whether or not it is on.
        if (!CollectionUtil.isEmpty(cached)) {
            // 缓存命中：立即回调缓存数据，同时后台静默刷新
            wrappedCallback.onSuccess(cached);
            // The caller already has data, so the refresh result is not delivered to it; it only
            // replaces the cache for later calls.
            refreshSilently(from, referer, request_scene);
            return;
        }

        // 缓存为空，走正常请求流程
        requestTemplates(from, referer, request_scene, wrappedCallback, false);
    }

    /**
     * 后台静默刷新模板数据（防重）
     */
    private void refreshSilently(@NonNull String from,
                                 @Nullable String referer,
                                 @Nullable String request_scene) {
        // compareAndSet lets only one caller start a refresh; the flag is cleared in both the
        // success and error paths of the response.
        if (!refreshing.compareAndSet(false, true)) {
            return; // 已在刷新中，跳过
        }
        requestTemplates(from, referer, request_scene, null, true);
    }

    /**
     * 实际请求模板数据
     *
     * @param silent true: 静默刷新（不回调上层）；false: 正常请求（回调上层）
     */
    private void requestTemplates(@NonNull String from,
                                  @Nullable String referer,
                                  @Nullable String request_scene,
                                  @Nullable IAiTemplateListCallback callback,
                                  boolean silent) {
        AiEntrySource entrySource = new AiEntrySource();
        // All three values go into the nested source object of the request; referer and
        // request_scene may be null.
        entrySource.source.from = from;
        entrySource.source.referer = referer;
        entrySource.source.request_scene = request_scene;

        LwpServiceProxy.get(AppAssistantService.class).listTemplate(
                entrySource,
                new BaseCallbackProxy<LwpResponse>() {
                    @Override
                    public void onResponse(Response<JSONObject> response) {
                        JSONObject result = response.getResult();
                        if (result == null) {
                            onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-1", "response result is null"));
                            return;
                        }
                        // A missing status counts as success because the default is 0; any
                        // non-zero value becomes an error carrying that status as its code.
                        int status = result.optInt("status", 0);
                        if (status != 0) {
                            String message = result.optString("message", "");
                            onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error(String.valueOf(status), "biz status not success: " + message));
                            return;
                        }
                        // optString returns an empty string when data is absent, which the next
                        // check turns into an error.
                        String dataJsonStr = result.optString("data");
                        if (StringUtil.isEmpty(dataJsonStr)) {
                            onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-1", "dataJsonStr is empty"));
                            return;
                        }
                        AiTemplateListResult data = (AiTemplateListResult) GsonUtil.parse(dataJsonStr, new TypeToken<AiTemplateListResult>() {
                        }.getType());
                        if (data == null) {
                            onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-1", "dataParsed is null: " + dataJsonStr));
                            return;
                        }
                        // A response without a templates field is stored as an empty list, so
                        // callers receive an empty list rather than null; an empty cached list
                        // still counts as a miss in listTemplate, so the next call requests again.
                        if (data.templates == null) {
                            data.templates = new ArrayList<>();
                        }
                        // 更新模板缓存
                        cachedTemplates = data.templates;

                        if (!silent && callback != null) {
                            callback.onSuccess(cachedTemplates);
                        }
                        if (silent) {
                            // Until this runs, further cache hits skip starting another refresh.
                            refreshing.set(false);
                        }
                    }

                    @Override
                    public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                        AiEditServiceLogger.e("AiTemplateServiceImpl", "listTemplate onError | silent=" + silent + " | error=" + (error == null ? "null" : error.toString()));
                        // Normal requests report failure without detail; the error is only logged,
                        // and the cache keeps its previous value.
                        if (!silent && callback != null) {
                            callback.onError();
                        }
                        if (silent) {
                            refreshing.set(false);
                        }
                    }
                }
        );
    }

    /**
     * 预加载模板 icon 到 Glide 缓存。
     */
    private void preloadIcons(List<AiTemplateInfo> templates) {
        // Entries with no icon are skipped, and loading uses the application context so preloading
        // is not tied to any screen.
        if (CollectionUtil.isEmpty(templates)) {
            return;
        }
        for (AiTemplateInfo template : templates) {
            if (template == null || StringUtil.isEmpty(template.icon)) {
                continue;
            }
            Glide.with(Foundation.getApplication())
                    .load(template.icon)
                    .preload();
        }
    }

    @Override
    public void invalidateCache() {
        // Only the in-memory list is cleared; a request already in flight can still repopulate it
        // when it answers.
        cachedTemplates = null;
    }

    @Override
    public void onLogin() {
        // Templates do not depend on the user; the cache stays.
    }

    @Override
    public void onLogout() {
        // A new account may see a different template list.
        cachedTemplates = null;
    }

    @Override
    public void onUnregister() {
        // Clears the cache the same way logout does, so the next listTemplate call takes the
        // normal request path.
        cachedTemplates = null;
    }
}
