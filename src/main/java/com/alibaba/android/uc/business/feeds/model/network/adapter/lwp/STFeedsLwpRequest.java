/*
 * Builds feed requests, sends them through LWP service proxies, and turns the replies into
 * callbacks on a feeds adapter or listener. The main entry, requestChannelArticleLWP, first
 * applies config-driven retain rules to the caller's param. It then builds a channel request map
 * and routes on recoChannel to a channel, bailing, selector, circle or datasource-items request.
 * Replies arrive through one of two callback shapes: AbstractLwpCallbackProxy subclasses, which
 * gate on isAllowedStatus and map a FeedChannelResponse, or BaseCallbackProxy subclasses, which
 * wrap the raw JSON in a NetResponse. Every method first offers its call to the static $ipChange
 * hook and skips its own body when that hook supports the key.
 */
package com.alibaba.android.uc.business.feeds.model.network.adapter.lwp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.base.network.lwp.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedActionReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedArticleResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelsReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleItemsReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedContainerItemReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedSelectorPageReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedTemplateFrameReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedTemplatePageArticleReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.ClientEventLwpService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedActionService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedBailingChannelService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedChannelService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedChannelsService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedCircleService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedContainerService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedSelectorService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedTemplateService;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedArticleReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.service.FeedArticleService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.selrovel.idl.client.RequestHandler;
import com.calteno.open.device.DeviceEvaluation;
import com.calteno.open.feeds.model.api.network.api.FeedsParams;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ContainerItemRequestParam;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.LoadCallback;

public class STFeedsLwpRequest {
    /**
     * Shared static hook that every method consults first. When AndroidInstantRuntime.support
     * accepts it for the method's key, the arguments are passed to ipc$dispatch and the local body
     * is not run.
     */
    private static transient IpChange $ipChange;
    public static final boolean DEBUG = false;
    public static final String TAG = "STFeedsLwpRequest";

    // Status codes accepted as a valid response
    private static boolean isAllowedStatus(String status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86700")) {
            return (Boolean) change.ipc$dispatch("86700", new Object[]{status});
        }
        // The comparison is exact on the string form, so a value such as "00" or " 0" is rejected
        // even though it parses to 0. TextUtils.equals treats two nulls as equal, but no accepted
        // value is null, so a null status is also rejected.
        return TextUtils.equals(status, "0") || TextUtils.equals(status, "11") || TextUtils.equals(status, "14") || TextUtils.equals(status, "13");
    }

    @NonNull
    private static AbstractLwpCallbackProxy<FeedChannelResponse> createCallbackProxy(final AbstractFeedsResponseAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86702")) {
            return (AbstractLwpCallbackProxy) change.ipc$dispatch("86702", new Object[]{adapter});
        }
        return new AbstractLwpCallbackProxy<FeedChannelResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public boolean checkStatus(String status) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86680")) {
                    return (Boolean) change1.ipc$dispatch("86680", new Object[]{this, status});
                }
                // The parsed status is stored on the adapter before the accept/reject decision is
                // made, so the adapter sees the server status even when the reply is then treated
                // as an error.
                adapter.setStatus(StringUtil.parseInt(status));
                return STFeedsLwpRequest.isAllowedStatus(status);
            }

            @Override
            public void onErrorResponse(ErrorReason reason) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86681")) {
                    change1.ipc$dispatch("86681", new Object[]{this, reason});
                    return;
                }
                adapter.onErrorResponse(reason);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86682")) {
                    change1.ipc$dispatch("86682", new Object[]{this, netResponse});
                    return;
                }
                adapter.onResponse(netResponse);
            }

            @Override
            public LwpResponse parse(FeedChannelResponse response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86683")) {
                    return (LwpResponse) change1.ipc$dispatch("86683", new Object[]{this, response});
                }
                // A null response is not treated as an error here; it becomes an empty
                // LwpResponse. Otherwise data, message, sign and status are copied across so the
                // base proxy can check and forward them.
                return response == null ? new LwpResponse() : new LwpResponse().setData(response.data).setMsg(response.message).setSign(response.sign).setStatus(response.status);
            }
        };
    }

    /**
     * Returns the image-format downgrade rule sent as "dy_rule". The device evaluation's
     * unsupported-format value takes priority. Only when that is empty does the rule fall back to
     * the "gif_cover_config"/"downgrade_rule" config entry, which defaults to "". Callers add
     * "dy_rule" only when the result is non-empty.
     */
    private static String getDowngradeRule() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86703")) {
            return (String) change.ipc$dispatch("86703", new Object[0]);
        }
        String rule = DeviceEvaluation.Companion.getInstance().getDeviceEvaluationInfo().getNoSupportImageFormat();
        return StringUtil.isEmpty(rule) ? AguaEntry.getInstance().getDictValue("gif_cover_config", "downgrade_rule", "") : rule;
    }

    /**
     * Sends a selector page request. Unlike requestDatasourceItems, no status field is checked:
     * any delivered result, including a null one, is wrapped in a NetResponse and passed to
     * adapter.onResponse.
     */
    private static void requestSelectorPage(FeedSelectorPageReqParams reqParams, final AbstractFeedsResponseAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86704")) {
            change.ipc$dispatch("86704", new Object[]{reqParams, adapter});
            return;
        }
        LwpServiceProxy.get(FeedSelectorService.class).getSelectorPage(reqParams, new BaseCallbackProxy<com.alibaba.android.dingtalkbase.security.LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86694")) {
                    change1.ipc$dispatch("86694", new Object[]{this, error});
                    return;
                }
                // Transport errors are turned into a network ErrorReason that carries the error's
                // code and message, so the adapter sees every failure through one type.
                adapter.onErrorResponse(ErrorReason.netError(error.getErrorCode(), error.getMessage()));
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86695")) {
                    change1.ipc$dispatch("86695", new Object[]{this, response});
                    return;
                }
                NetResponse<JSONObject> netResponse = new NetResponse<>();
                netResponse.setResult(response.getResult());
                adapter.onResponse(netResponse);
            }
        });
    }

    /**
     * Builds a container-items request from a channel param and calls getDatasourceItems. It is
     * used for TOPIC_CHANNEL and for immersive channels whose reco_type was "2".
     */
    private static void requestDatasourceItems(@NonNull ChannelArticleRequestParam param, @NonNull final AbstractFeedsResponseAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86713")) {
            change.ipc$dispatch("86713", new Object[]{param, adapter});
            return;
        }
        FeedContainerItemReqParams reqParams = new FeedContainerItemReqParams();
        // The container id travels in the channel's param map, not in a dedicated field. It is
        // lifted out here and removed from the map further down, so it is sent only once.
        reqParams.containerId = param.paramMap.get("container_id");
        reqParams.method = param.getMethod();
        reqParams.recoid = param.recoid;
        // Map precedence is set by call order: optional params go in first, then the channel's own
        // paramMap overwrites any shared keys. For example, optional {a:1} plus paramMap {a:2,
        // container_id:c9, tab:x} gives containerId c9 and a map holding a:2 plus transfer_info,
        // with container_id and tab dropped.
        reqParams.paramMap = new HashMap(param.getOptionalParamsMap());
        reqParams.paramMap.putAll(param.paramMap);
        reqParams.paramMap.put("transfer_info", param.transfer_info);
        if (!TextUtils.isEmpty(param.recoTransferInfo)) {
            // The reco transfer info is nested as a JSON string under "iflow_transfer_info_map",
            // giving {"reco_transfer_info":value}. It is added only when non-empty.
            Map map = new HashMap(2);
            map.put("reco_transfer_info", param.recoTransferInfo);
            reqParams.paramMap.put("iflow_transfer_info_map", GsonUtil.toJson(map));
        }
        reqParams.paramMap.remove("container_id");
        reqParams.paramMap.remove("tab");
        LwpServiceProxy.get(FeedContainerService.class).getDatasourceItems(reqParams, new BaseCallbackProxy<com.alibaba.android.dingtalkbase.security.LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86696")) {
                    change1.ipc$dispatch("86696", new Object[]{this, error});
                    return;
                }
                adapter.onErrorResponse(ErrorReason.netError(error.getErrorCode(), error.getMessage()));
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86697")) {
                    change1.ipc$dispatch("86697", new Object[]{this, response});
                    return;
                }
                // A null response or result is sent through this callback's own onError with code
                // "1", so the adapter still gets exactly one error call.
                if (response == null || response.getResult() == null) {
                    onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error(String.valueOf(1), "response null"));
                    return;
                }
                JSONObject json = response.getResult();
                NetResponse<JSONObject> netResponse = new NetResponse<>();
                netResponse.setResult(json);
                // A missing "status" defaults to 1, so a reply without a status counts as a
                // failure. For example, {"message":"m"} sets adapter status 1 and reports an error
                // with code "" (optString of a missing key) and message "m". Only status 0 reaches
                // adapter.onResponse.
                adapter.setStatus(json.optInt("status", 1));
                if (json.optInt("status", 1) != 0) {
                    onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error(json.optString("status"), json.optString("message")));
                    return;
                }
                adapter.onResponse(netResponse);
            }
        });
    }

    /**
     * Sends a circle-items request that uses the parent channel id as the circle id. The reply is
     * forwarded without any status check.
     */
    private static void requestCircleItems(@NonNull ChannelArticleRequestParam param, @NonNull final AbstractFeedsResponseAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86714")) {
            change.ipc$dispatch("86714", new Object[]{param, adapter});
            return;
        }
        FeedCircleItemsReqParams reqParams = new FeedCircleItemsReqParams();
        reqParams.circleId = param.parentChannelId;
        reqParams.method = param.getMethod();
        // The caller's paramMap object itself is reused, not copied, so the auto, transfer_info
        // and pressure_req entries below are written into the caller's map. A null map is replaced
        // with a new one that is stored only on the request.
        reqParams.paramMap = param.paramMap;
        Map<String, String> paramMap = reqParams.paramMap;
        if (paramMap == null) {
            paramMap = new HashMap<>();
            reqParams.paramMap = paramMap;
        }
        // auto.autoType is read without a null check, so param.auto must be set when a circle
        // channel is requested.
        paramMap.put("auto", String.valueOf(param.auto.autoType));
        reqParams.paramMap.put("transfer_info", param.transfer_info);
        reqParams.paramMap.put("pressure_req", "false");
        reqParams.recoid = param.recoid;
        LwpServiceProxy.get(FeedCircleService.class).getCircleItems(reqParams, new BaseCallbackProxy<com.alibaba.android.dingtalkbase.security.LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86698")) {
                    change1.ipc$dispatch("86698", new Object[]{this, error});
                    return;
                }
                adapter.onErrorResponse(ErrorReason.netError(error.getErrorCode(), error.getMessage()));
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86699")) {
                    change1.ipc$dispatch("86699", new Object[]{this, response});
                    return;
                }
                NetResponse<JSONObject> netResponse = new NetResponse<>();
                netResponse.setResult(response.getResult());
                adapter.onResponse(netResponse);
            }
        });
    }

    /**
     * Pass-through: the caller's handler receives the raw LWP response, with no status check or
     * adapter wrapping.
     */
    public static void getArticle(FeedArticleReqParams params, RequestHandler<com.alibaba.android.dingtalkbase.security.LwpResponse> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86701")) {
            change.ipc$dispatch("86701", new Object[]{params, callback});
            return;
        }
        LwpServiceProxy.get(FeedArticleService.class).getArticle(params, callback);
    }

    /**
     * Pass-through to getSubsets on the same article service. The caller's handler gets the raw
     * result.
     */
    public static void getSubsetTab(FeedArticleReqParams params, RequestHandler<com.alibaba.android.dingtalkbase.security.LwpResponse> handler) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86705")) {
            change.ipc$dispatch("86705", new Object[]{params, handler});
            return;
        }
        LwpServiceProxy.get(FeedArticleService.class).getSubsets(params, handler);
    }

    /**
     * Goes through LwpServiceProxyFactory with the shared status-checking proxy, so the adapter's
     * status is set from the reply before success or error is reported.
     */
    public static void getTemplateFrame(FeedTemplateFrameReqParams params, AbstractFeedsResponseAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86706")) {
            change.ipc$dispatch("86706", new Object[]{params, adapter});
            return;
        }
        LwpServiceProxyFactory.get(FeedTemplateService.class).getTemplateFrame(params, createCallbackProxy(adapter));
    }

    public static void getTemplatePageArticle(ChannelArticleRequestParam param, AbstractFeedsResponseAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86707")) {
            change.ipc$dispatch("86707", new Object[]{param, adapter});
            return;
        }
        FeedTemplatePageArticleReqParams reqParams = new FeedTemplatePageArticleReqParams();
        // Numeric ids are sent as strings, so an articleId of 42 becomes "42".
        reqParams.articleId = String.valueOf(param.articleId);
        reqParams.tabId = String.valueOf(param.tabId);
        Map<String, String> paramMap = param.paramMap;
        if (paramMap == null) {
            // An absent map becomes the immutable empty map, so nothing after this point can add
            // entries to reqParams.paramMap in that case.
            paramMap = Collections.emptyMap();
        }
        reqParams.paramMap = paramMap;
        LwpServiceProxyFactory.get(FeedTemplateService.class).getTemplatePageArticle(reqParams, createCallbackProxy(adapter));
    }

    /**
     * Turns a channel param into a selector page request. It is reached only for NEWS channels
     * whose channel_data_type is "3".
     */
    private static void requestSelectorChannelItems(ChannelArticleRequestParam param, final AbstractFeedsResponseAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86715")) {
            change.ipc$dispatch("86715", new Object[]{param, adapter});
            return;
        }
        FeedSelectorPageReqParams reqParams = new FeedSelectorPageReqParams();
        reqParams.articleId = param.articleId;
        reqParams.tabId = param.tabId;
        reqParams.param_map = new HashMap();
        if (!CollectionUtil.isEmpty(param.paramMap)) {
            // The two removed keys are copied in by the putAll but are not sent. channel_data_type
            // has already done its job of routing to this method.
            reqParams.param_map.putAll(param.paramMap);
            reqParams.param_map.remove("channel_data_type");
            reqParams.param_map.remove("list_pull_to_refresh_enabled");
        }
        // transfer_info and recoid are added only when non-empty, while method is always added, so
        // the server can rely on "method" being present.
        if (!TextUtils.isEmpty(param.transfer_info)) {
            reqParams.param_map.put("transfer_info", param.transfer_info);
        }
        reqParams.param_map.put("method", param.getMethod());
        if (!TextUtils.isEmpty(param.recoid)) {
            reqParams.param_map.put("recoid", param.recoid);
        }
        Map<String, String> map = param.paramMap;
        if (map != null && map.containsKey("selector_rules") && !TextUtils.isEmpty(param.paramMap.get("selector_rules"))) {
            reqParams.param_map.put("selector_rules", param.paramMap.get("selector_rules"));
        }
        requestSelectorPage(reqParams, adapter);
    }

    // Keeps card params for whitelisted channels (from config), otherwise resets them on a NEW request
    private static void applyCardRetainRule(@NonNull ChannelArticleRequestParam param) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86716")) {
            change.ipc$dispatch("86716", new Object[]{param});
            return;
        }
        // Only NEW requests are affected; other methods keep their card-derived params unchanged.
        // The whitelist is parsed on every call from config, and its default "[\"*\"]" keeps
        // everything. An empty parsed list falls through to the reset.
        if (NetConstDef.ChannelMethodType.NEW.method.equals(param.getMethod())) {
            List<String> feeds_request_param_from_card_retain_whl = (List) GsonUtil.parse(AguaEntry.getInstance().getDictValue("feeds_request", "param_from_card_retain_whl", "[\"*\"]"), new TypeToken<ArrayList<String>>() {
            }.getType());
            if (!CollectionUtil.isEmpty(feeds_request_param_from_card_retain_whl)) {
                if (feeds_request_param_from_card_retain_whl.contains("*")) {
                    return;
                }
                // A match on either the channel type name or the string form of the channel id is
                // enough to keep the params. For example, with a whitelist ["typeA","1001"],
                // channel type typeA or channel id 1001 returns early; any other channel is reset.
                if (!(param.channelType == null || !feeds_request_param_from_card_retain_whl.contains(param.channelType.name))) {
                    STFeedsTraceUtils.info("feeds_request", "hit param_from_card_retain_whl with cType:" + param.channelType.name);
                    return;
                } else if (feeds_request_param_from_card_retain_whl.contains(String.valueOf(param.getChannelId()))) {
                    STFeedsTraceUtils.info("feeds_request", "hit param_from_card_retain_whl with cId:" + param.getChannelId());
                    return;
                }
            }
            param.resetParamFromCardData();
        }
    }

    // Keeps transfer info for whitelisted channels (from config), otherwise resets it on a NEW request
    private static void applyTransferInfoRetainRule(@NonNull ChannelArticleRequestParam param) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86717")) {
            change.ipc$dispatch("86717", new Object[]{param});
            return;
        }
        // Uses the same structure and matching rules as applyCardRetainRule, but reads the
        // "transfer_info_retain_whl" config key and clears only the transfer info.
        if (NetConstDef.ChannelMethodType.NEW.method.equals(param.getMethod())) {
            List<String> feeds_request_transfer_info_retain_whl = (List) GsonUtil.parse(AguaEntry.getInstance().getDictValue("feeds_request", "transfer_info_retain_whl", "[\"*\"]"), new TypeToken<ArrayList<String>>() {
            }.getType());
            if (!CollectionUtil.isEmpty(feeds_request_transfer_info_retain_whl)) {
                if (feeds_request_transfer_info_retain_whl.contains("*")) {
                    return;
                }
                if (!(param.channelType == null || !feeds_request_transfer_info_retain_whl.contains(param.channelType.name))) {
                    STFeedsTraceUtils.info("feeds_request", "hit transfer_info_retain_whl with cType:" + param.channelType.name);
                    return;
                } else if (feeds_request_transfer_info_retain_whl.contains(String.valueOf(param.getChannelId()))) {
                    STFeedsTraceUtils.info("feeds_request", "hit transfer_info_retain_whl with cId:" + param.getChannelId());
                    return;
                }
            }
            param.resetTransferInfo();
        }
    }

    /**
     * Pass-through. The caller's callback receives the typed FeedArticleResponse directly, with no
     * status gating in this class.
     */
    public static void reportUserAction(FeedActionReqParams params, RequestCallback<FeedArticleResponse> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86708")) {
            change.ipc$dispatch("86708", new Object[]{params, callback});
            return;
        }
        LwpServiceProxy.get(FeedActionService.class).reportUserActions(params, callback);
    }

    public static void requestChannelArticleLWP(@NonNull ChannelArticleRequestParam param, @NonNull final AbstractFeedsResponseAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86709")) {
            change.ipc$dispatch("86709", new Object[]{param, adapter});
            return;
        }
        // Both retain rules change the caller's param before any map is built, so their effect
        // reaches every branch below, including the helpers that read param directly.
        applyTransferInfoRetainRule(param);
        applyCardRetainRule(param);
        FeedChannelReqParams params = new FeedChannelReqParams();
        params.channelId = param.getChannelId();
        params.method = param.getMethod();
        // channelType is dereferenced here without a null check, so callers must set it. The value
        // is later cleared for the immersive and collection branches.
        params.tab = String.valueOf(param.channelType.type);
        params.recoid = param.recoid;
        params.paramMap = new HashMap(param.getOptionalParamsMap());
        if (!CollectionUtil.isEmpty(param.paramMap)) {
            params.paramMap.putAll(param.paramMap);
            // list_pull_to_refresh_enabled is copied by the putAll but not sent, which keeps that
            // entry off the channel request.
            if (params.paramMap.containsKey("list_pull_to_refresh_enabled")) {
                params.paramMap.remove("list_pull_to_refresh_enabled");
            }
        }
        String rule = getDowngradeRule();
        if (StringUtil.isNotEmpty(rule)) {
            if (params.paramMap == null) {
                params.paramMap = new HashMap();
            }
            params.paramMap.put("dy_rule", rule);
        }
        // This callback is inline rather than built by createCallbackProxy, but it behaves the
        // same way: it records the parsed status on the adapter, gates on isAllowedStatus, and
        // maps a null reply to an empty LwpResponse.
        AbstractLwpCallbackProxy<FeedChannelResponse> callback = new AbstractLwpCallbackProxy<FeedChannelResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public boolean checkStatus(String status) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86690")) {
                    return (Boolean) change1.ipc$dispatch("86690", new Object[]{this, status});
                }
                adapter.setStatus(StringUtil.parseInt(status));
                return STFeedsLwpRequest.isAllowedStatus(status);
            }

            @Override
            public void onErrorResponse(ErrorReason reason) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86691")) {
                    change1.ipc$dispatch("86691", new Object[]{this, reason});
                    return;
                }
                adapter.onErrorResponse(reason);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86692")) {
                    change1.ipc$dispatch("86692", new Object[]{this, response});
                    return;
                }
                adapter.onResponse(response);
            }

            @Override
            public LwpResponse parse(FeedChannelResponse response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86693")) {
                    return (LwpResponse) change1.ipc$dispatch("86693", new Object[]{this, response});
                }
                return response == null ? new LwpResponse() : new LwpResponse().setData(response.data).setMsg(response.message).setSign(response.sign).setStatus(response.status);
            }
        };
        // Routing depends on recoChannel, not channelType. The selector, circle and datasource
        // branches build their own request from param, so the params map assembled above
        // (including dy_rule) is used only by the getChannelItems and getBailingChannelItems
        // calls. A recoChannel that matches no branch sends nothing, and the adapter is never
        // called.
        if (STFeedsChannelType.NEWS.type == param.recoChannel) {
            // Only an exact string "3" under channel_data_type diverts to the selector. A missing
            // map, a missing key or any other value uses the normal channel service.
            if (param.paramMap == null || !param.paramMap.containsKey("channel_data_type") || !param.paramMap.get("channel_data_type").equals(String.valueOf(3))) {
                LwpServiceProxyFactory.get(FeedChannelService.class).getChannelItems(params, callback);
            } else {
                requestSelectorChannelItems(param, adapter);
            }
        } else if (STFeedsChannelType.BAILING.type == param.recoChannel) {
            LwpServiceProxyFactory.get(FeedBailingChannelService.class).getBailingChannelItems(params, callback);
        } else if (STFeedsChannelType.CIRCLE_CHANNEL.type == param.recoChannel) {
            requestCircleItems(param, adapter);
        } else if (STFeedsChannelType.BAILING_IMMERSIVE.type == param.recoChannel || STFeedsChannelType.BAILING_IMMERSIVE_SHEET_DIALOG.type == param.recoChannel) {
            // Immersive channels send an empty tab, and "tab" is also removed from the param's
            // required map before either sub-request is built.
            params.tab = "";
            param.getRequiredParamsMap().remove("tab");
            // remove both reads and deletes reco_type, so the key is never forwarded on the
            // getChannelItems path. A value of "2" sends the request to the datasource-items
            // service instead.
            if ("2".equals(params.paramMap.remove("reco_type"))) {
                requestDatasourceItems(param, adapter);
            } else {
                LwpServiceProxyFactory.get(FeedChannelService.class).getChannelItems(params, callback);
            }
        } else if (STFeedsChannelType.TOPIC_CHANNEL.type == param.recoChannel) {
            requestDatasourceItems(param, adapter);
        } else if (STFeedsChannelType.CIRCLE_COLLECTION.type == param.recoChannel) {
            // Circle collections use the ordinary channel service with an empty tab.
            params.tab = "";
            LwpServiceProxyFactory.get(FeedChannelService.class).getChannelItems(params, callback);
        }
    }

    /**
     * Fetches channel info using only the optional params. It reports to a plain ResponseListener,
     * so no adapter status is recorded.
     */
    public static void requestChannelInfoLWP(FeedsParams param, final ResponseListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86710")) {
            change.ipc$dispatch("86710", new Object[]{param, listener});
            return;
        }
        FeedChannelsReqParams params = new FeedChannelsReqParams();
        params.paramMap = new HashMap(param.getOptionalParamsMap());
        LwpServiceProxyFactory.get(FeedChannelsService.class).getChannelsByChannelId(params, new AbstractLwpCallbackProxy<FeedChannelResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public boolean checkStatus(String status) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86684")) {
                    return (Boolean) change1.ipc$dispatch("86684", new Object[]{this, status});
                }
                // There is no adapter here, so the status is only checked, not stored. A status
                // outside the accepted set is reported through onErrorResponse.
                return STFeedsLwpRequest.isAllowedStatus(status);
            }

            @Override
            public void onErrorResponse(ErrorReason reason) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86685")) {
                    change1.ipc$dispatch("86685", new Object[]{this, reason});
                    return;
                }
                listener.onErrorResponse(reason);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86686")) {
                    change1.ipc$dispatch("86686", new Object[]{this, response});
                    return;
                }
                listener.onResponse(response);
            }

            @Override
            public LwpResponse parse(FeedChannelResponse response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86687")) {
                    return (LwpResponse) change1.ipc$dispatch("86687", new Object[]{this, response});
                }
                return response == null ? new LwpResponse() : new LwpResponse().setData(response.data).setMsg(response.message).setSign(response.sign).setStatus(response.status);
            }
        });
    }

    /**
     * Differs from requestChannelInfoLWP only in calling getChannels instead of
     * getChannelsByChannelId; request building and callback handling are the same.
     */
    public static void requestChannelListLWP(FeedsParams param, final ResponseListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86711")) {
            change.ipc$dispatch("86711", new Object[]{param, listener});
            return;
        }
        FeedChannelsReqParams params = new FeedChannelsReqParams();
        params.paramMap = new HashMap(param.getOptionalParamsMap());
        LwpServiceProxyFactory.get(FeedChannelsService.class).getChannels(params, new AbstractLwpCallbackProxy<FeedChannelResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public boolean checkStatus(String status) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86676")) {
                    return (Boolean) change1.ipc$dispatch("86676", new Object[]{this, status});
                }
                return STFeedsLwpRequest.isAllowedStatus(status);
            }

            @Override
            public void onErrorResponse(ErrorReason reason) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86677")) {
                    change1.ipc$dispatch("86677", new Object[]{this, reason});
                    return;
                }
                listener.onErrorResponse(reason);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86678")) {
                    change1.ipc$dispatch("86678", new Object[]{this, response});
                    return;
                }
                listener.onResponse(response);
            }

            @Override
            public LwpResponse parse(FeedChannelResponse response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86679")) {
                    return (LwpResponse) change1.ipc$dispatch("86679", new Object[]{this, response});
                }
                return response == null ? new LwpResponse() : new LwpResponse().setData(response.data).setMsg(response.message).setSign(response.sign).setStatus(response.status);
            }
        });
    }

    /**
     * Requests container items by explicit container id. The reply is forwarded without a status
     * check, unlike the datasource-items request that uses the same service class.
     */
    public static void requestContainerItemsLWP(@NonNull ContainerItemRequestParam param, @NonNull final AbstractFeedsResponseAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86712")) {
            change.ipc$dispatch("86712", new Object[]{param, adapter});
            return;
        }
        FeedContainerItemReqParams reqParams = new FeedContainerItemReqParams();
        reqParams.containerId = param.getContainerId();
        reqParams.method = param.getMethod();
        reqParams.recoid = param.getRecoid();
        // The map from getParamMap is used as returned, so the "dy_rule" entry below lands in
        // whatever map that getter hands back. A null map is replaced only when a rule needs to be
        // added.
        reqParams.paramMap = param.getParamMap();
        String rule = getDowngradeRule();
        if (StringUtil.isNotEmpty(rule)) {
            if (reqParams.paramMap == null) {
                reqParams.paramMap = new HashMap();
            }
            reqParams.paramMap.put("dy_rule", rule);
        }
        LwpServiceProxy.get(FeedContainerService.class).getContainerItems(reqParams, new BaseCallbackProxy<com.alibaba.android.dingtalkbase.security.LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86688")) {
                    change1.ipc$dispatch("86688", new Object[]{this, error});
                    return;
                }
                adapter.onErrorResponse(ErrorReason.netError(error.getErrorCode(), error.getMessage()));
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "86689")) {
                    change1.ipc$dispatch("86689", new Object[]{this, response});
                    return;
                }
                NetResponse<JSONObject> netResponse = new NetResponse<>();
                netResponse.setResult(response.getResult());
                adapter.onResponse(netResponse);
            }
        });
    }

    /**
     * Sends a client event string and reports the outcome to an optional listener. A null listener
     * means both success and failure are dropped.
     */
    public static void sendClientEventLWP(String param, ResponseListener responseListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86718")) {
            change.ipc$dispatch("86718", new Object[]{param, responseListener});
            return;
        }
        LwpServiceProxy.get(ClientEventLwpService.class).createClientEventLwp(param, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String result) {
                if (responseListener == null) {
                    return;
                }
                NetResponse<JSONObject> netResponse = new NetResponse<>();
                try {
                    // An empty or null result becomes an empty JSONObject and counts as success.
                    // Text that fails to parse is reported as a data error with code "-1" and
                    // includes the raw result text.
                    netResponse.setResult(StringUtil.isEmpty(result) ? new JSONObject() : new JSONObject(result));
                } catch (Exception e) {
                    responseListener.onErrorResponse(ErrorReason.dataError("-1", "bad answer: " + result));
                    return;
                }
                responseListener.onResponse(netResponse);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (responseListener != null) {
                    // Only the code and reason are forwarded; the throwable is not passed to the
                    // listener.
                    responseListener.onErrorResponse(ErrorReason.netError(code, reason));
                }
            }
        });
    }
}
