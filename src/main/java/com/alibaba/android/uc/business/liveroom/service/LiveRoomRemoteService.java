/*
 * Static helpers build LWP request objects, send them through service proxies, and turn the
 * replies into callbacks for live status, room registration, polling, location, core info and
 * effect sending. Status, register and poll replies go through BaseCallback, which checks for a
 * "status" of "0" before passing the "data" string on. getLocation, sendEffect and requestCoreInfo
 * use their own anonymous proxies that walk nested JSON and route failures to one error path. Core
 * info parsing fills a LiveCoreInfo and, as a side effect, hands emoji and dynamic effect lists to
 * their managers for download. The class keeps no state between calls.
 */
package com.alibaba.android.uc.business.liveroom.service;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.business.bailing.live.lwp.MultiLiveRoomService;
import com.alibaba.android.uc.business.bailing.live.lwp.PollingLiveRoomReq;
import com.alibaba.android.uc.business.liveroom.effect.dynamic.DynamicEmotionManager;
import com.alibaba.android.uc.business.liveroom.effect.emotion.EmotionManager;
import com.alibaba.android.uc.business.liveroom.lwp.interaction.GetLocationLwpRes;
import com.alibaba.android.uc.business.liveroom.lwp.interaction.GetLocationReq;
import com.alibaba.android.uc.business.liveroom.lwp.interaction.LiveInteractionIService;
import com.alibaba.android.uc.business.liveroom.lwp.interaction.SendEffectLwpRes;
import com.alibaba.android.uc.business.liveroom.lwp.interaction.SendEffectReq;
import com.alibaba.android.uc.business.liveroom.lwp.onoffline.LiveOnOfflineService;
import com.alibaba.android.uc.business.liveroom.lwp.onoffline.RegisterReq;
import com.alibaba.android.uc.business.liveroom.lwp.onoffline.UnregisterReq;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.GetCoreInfoReq;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.GetLiveStatusReq;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.LiveRoomCoreService;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.LiveStatusService;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;
import com.alibaba.android.uc.service.dataservice.comment.LocationCommentInfo;
import com.alibaba.android.ucfeeds.R;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveComponent;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveProgram;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectInfo;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.util.AssertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomRemoteService {
    private static final String TAG = "LiveRoomRemoteService";

    /**
     * Builds the request and hands the caller's BaseCallback straight to the proxy, so the caller
     * only sees the "data" string after the status check, or an Error. liveMark may be null and is
     * sent as given.
     */
    static void requestLiveStatus(@NonNull String roomId, @Nullable String liveMark, BaseCallback callback) {
        LiveStatusService service = LwpServiceProxy.get(LiveStatusService.class);
        GetLiveStatusReq request = new GetLiveStatusReq();
        request.roomId = roomId;
        request.liveMark = liveMark;
        service.getLiveStatus(request, callback);
    }

    /**
     * Copies every top-level entry of the object under key into a new map. If key is absent or not
     * an object, the result is an empty map, never null. Values keep their org.json types, so
     * nested objects stay JSONObject or JSONArray. A failure on one entry goes to AssertUtil.fail
     * and the loop goes on with the next key.
     */
    private static Map<String, Object> parseJsonMap(JSONObject data, String key) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject jsonObject = data.optJSONObject(key);
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                try {
                    String s = keys.next();
                    Object o = jsonObject.get(s);
                    map.put(s, o);
                } catch (Throwable e) {
                    AssertUtil.fail(e);
                }
            }
        }
        return map;
    }

    /**
     * Fire and forget: the outcome is only logged. Because BaseCallback is used, a non-"0" status
     * arrives in onError as well as transport errors.
     */
    static void registerRoom(@NonNull final String roomId) {
        LiveOnOfflineService service = LwpServiceProxy.get(LiveOnOfflineService.class);
        RegisterReq req = new RegisterReq();
        req.roomId = roomId;
        service.reg(req, new BaseCallback<LwpResponse>() {
            @Override
            protected void onResponse(String data) {
                Logger.d(TAG, "register " + roomId + " success");
            }

            @Override
            public void onError(Error error) {
                Logger.d(TAG, "register " + roomId + " fail:" + error.getErrorCode());
            }
        });
    }

    static void unregisterRoom(@NonNull final String roomId) {
        // An empty or null roomId returns without sending anything; registerRoom has no such
        // guard.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        LiveOnOfflineService service = LwpServiceProxy.get(LiveOnOfflineService.class);
        UnregisterReq req = new UnregisterReq();
        req.roomId = roomId;
        service.unreg(req, new BaseCallback<LwpResponse>() {
            @Override
            protected void onResponse(String data) {
                Logger.d(TAG, "unRegister " + roomId + " success");
            }

            @Override
            public void onError(Error error) {
                Logger.d(TAG, "unRegister " + roomId + " fail:" + error.getErrorCode());
            }
        });
    }

    /**
     * 获取位置信息
     */
    public static void getLocation(String item_id, String adcode, final OnGetLocationCallback callback) {
        // The reply is unwrapped in three layers: the result JSON holds a "data" object with
        // "status" and "message", and that object holds another "data" object whose
        // "location_info" string is parsed. Each missing layer ends in onErrorResponse, so the
        // caller gets exactly one of onSuccess or onError.
        GetLocationReq req = new GetLocationReq();
        req.item_id = item_id;
        req.adcode = adcode;
        LwpServiceProxyFactory.get(LiveInteractionIService.class).getLocationInfo(req,
                new AbstractLwpCallbackProxy<GetLocationLwpRes>() {
                    // Only the string "0" counts as success in the inner status.
                    private final String successCode = "0";
                    // Integer division gives 2147483647 / 2 = 1073741823, sent as the code
                    // "1073741823" when the server supplies none.
                    private final String defaultErrorCode = String.valueOf(Integer.MAX_VALUE / 2);

                    @Override
                    public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(GetLocationLwpRes response) {
                        return new com.alibaba.android.uc.base.network.lwp.LwpResponse().setDataStr(response.data_str)
                                .setMsg(response.message)
                                .setSign(response.sign)
                                .setStatus(String.valueOf(response.status));
                    }

                    @Override
                    public void onErrorResponse(ErrorReason errorReason) {
                        // A null reason still reaches the caller, as the default code with the
                        // message "unknown_error". A null callback drops the result.
                        if (callback != null) {
                            callback.onError(errorReason == null ? defaultErrorCode : errorReason.getErrorCode(), errorReason == null ? "unknown_error" : errorReason.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(NetResponse<JSONObject> response) {
                        JSONObject result = response == null ? null : response.getResult();
                        JSONObject data = result == null ? null : result.optJSONObject("data");
                        if (data == null) {
                            onErrorResponse(ErrorReason.dataError(defaultErrorCode, "res data is empty"));
                            return;
                        }
                        String code = data.optString("status");
                        String msg = data.optString("message");
                        // optString gives "" for a missing status, which fails this test and is
                        // reported with the code "". An empty message is replaced by "unknown
                        // error".
                        if (!successCode.equals(code)) {
                            onErrorResponse(StringUtil.isEmpty(msg) ? ErrorReason.dataError(code, "unknown error") : ErrorReason.dataError(code, msg));
                            return;
                        }
                        JSONObject bizData = data.optJSONObject("data");
                        if (bizData == null) {
                            onErrorResponse(ErrorReason.dataError(defaultErrorCode, "biz data is empty"));
                            return;
                        }
                        // A missing "location_info" gives "", which is passed to the parser like
                        // any other text. A null parse result goes to the error path, with the raw
                        // text in the message.
                        String json = bizData.optString("location_info");
                        /*
                         * parse json to LocationCommentInfo
                         */
                        LocationCommentInfo locationCommentInfo = GsonUtil.parse(json, LocationCommentInfo.class);
                        if (locationCommentInfo == null) {
                            onErrorResponse(ErrorReason.dataError(code, "location info parse fail:" + json));
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(locationCommentInfo);
                        }
                    }
                });
    }

    /**
     * onError receives either the server's status text or the default code, together with a
     * message that is never left out.
     */
    public interface OnGetLocationCallback {
        void onSuccess(LocationCommentInfo locationCommentInfo);

        void onError(String errorCode, String message);
    }

    /**
     * method and scene are passed through unchanged. The caller's BaseCallback applies the usual
     * status check.
     */
    public static void pollLiveRoom(@NonNull String roomId, @NonNull String method, int scene, BaseCallback callback) {
        MultiLiveRoomService service = LwpServiceProxy.get(MultiLiveRoomService.class);
        PollingLiveRoomReq request = new PollingLiveRoomReq();
        request.roomId = roomId;
        request.method = method;
        request.scene = scene;

        service.pollingLiveRoom(request, callback);
    }

    /**
     * Receives either a fully built LiveCoreInfo or an Error from requestCoreInfo.
     */
    public interface ICoreInfoCallback {
        void onCoreInfo(LiveCoreInfo info);

        void onError(Error error);
    }

    /**
     * The scene is fixed to "init". callback is used without a null check, so it must be non-null.
     * Each branch of onResponse ends in one call to the callback.
     */
    public static void requestCoreInfo(String roomId, @NonNull ICoreInfoCallback callback) {
        GetCoreInfoReq request = new GetCoreInfoReq();
        request.roomId = roomId;
        request.scene = "init";
        LwpServiceProxy.get(LiveRoomCoreService.class).getCoreInfo(request, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                // optInt returns 0 when "status" is absent or not numeric, so such a result passes
                // as success.
                if (response == null || response.getResult() == null) {
                    callback.onError(Error.error("-1", "core response error"));
                    return;
                }
                if (response.getResult().optInt("status") != 0) {
                    // The error code is always "-1" here; only the server message is carried over.
                    callback.onError(Error.error("-1", response.getResult().optString("message") == null ? "" : response.getResult().optString("message")));
                    return;
                }
                JSONObject dataObj = response.getResult().optJSONObject("data");
                // With no "data" object the caller still gets success, with only liveComponents
                // set, to an empty list; the other fields are not assigned here.
                if (dataObj == null) {
                    LiveCoreInfo liveCoreInfo = new LiveCoreInfo();
                    liveCoreInfo.liveComponents = new ArrayList<>();
                    callback.onCoreInfo(liveCoreInfo);
                    return;
                } else {
                    LiveCoreInfo liveCoreInfo = new LiveCoreInfo();
                    // liveComponents is always a non-null list on this branch. An absent array and
                    // an empty array both give an empty list; only a non-empty array is parsed.
                    JSONArray componentArray = dataObj.optJSONArray("live_components");
                    if (componentArray == null) {
                        liveCoreInfo.liveComponents = new ArrayList<>();
                    } else {
                        ArrayList<LiveComponent> components = new ArrayList<>();
                        if (componentArray.length() > 0) {
                            DataParserHelper.jsonArray2List(componentArray, components, LiveComponent.class);
                        }
                        liveCoreInfo.liveComponents = components;
                    }
                    // Same copy as parseJsonMap, but a failing entry only prints its stack trace.
                    // The map is assigned even when "transferInfos" is absent, so it is never
                    // null.
                    HashMap<String, Object> transferInfos = new HashMap<>();
                    JSONObject transferInfoJson = dataObj.optJSONObject("transferInfos");
                    if (transferInfoJson != null) {
                        Iterator<String> keys = transferInfoJson.keys();
                        while (keys.hasNext()) {
                            try {
                                String s = keys.next();
                                Object object = transferInfoJson.get(s);
                                transferInfos.put(s, object);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                    liveCoreInfo.transferInfos = transferInfos;

                    // An absent "liveProgram" leaves the field null, which callers must allow for.
                    JSONObject live_program = dataObj.optJSONObject("liveProgram");
                    if (live_program != null) {
                        LiveProgram liveProgram = new LiveProgram();
                        liveProgram.parseFrom(live_program);
                        liveCoreInfo.liveProgram = liveProgram;
                    } else {
                        liveCoreInfo.liveProgram = null;
                    }

                    // parseJsonMap guarantees a non-null, possibly empty, map of switches.
                    liveCoreInfo.switches = parseJsonMap(dataObj, "switches");

                    // Same rule as components: absent or empty gives an empty list, otherwise
                    // entries are parsed as QuickComment.
                    JSONArray quickCommentArray = dataObj.optJSONArray("quickComments");
                    if (quickCommentArray == null) {
                        liveCoreInfo.quickComments = new ArrayList<>();
                    } else {
                        ArrayList<QuickComment> quickComments = new ArrayList<>();
                        if (quickCommentArray.length() > 0) {
                            DataParserHelper.jsonArray2List(quickCommentArray, quickComments, QuickComment.class);
                        }
                        liveCoreInfo.quickComments = quickComments;
                    }

                    // When "emojis" is absent the list is empty and no download is started. When
                    // it is present, the Gson result is stored as is and also passed to
                    // EmotionManager.
                    JSONArray emojisArray = dataObj.optJSONArray("emojis");
                    if (emojisArray == null) {
                        liveCoreInfo.emotionResources = new ArrayList<>();
                    } else {
                        // 解析表情资源
                        List<EmotionResource> emotionResources = (List<EmotionResource>) GsonUtil.parse(
                                emojisArray.toString(),
                                new TypeToken<List<EmotionResource>>() {
                                }.getType());
                        liveCoreInfo.emotionResources = emotionResources;
                        EmotionManager.getInstance().parseAndDownloadEmojiResources(emotionResources);
                    }

                    // 解析动态表情资源
                    JSONObject interactionEffectInfoJson = dataObj.optJSONObject("interactionEffectInfo");
                    // If "interactionEffectInfo" is absent the field is not assigned. The dynamic
                    // effect manager is only called when parsing gives a non-null object.
                    if (interactionEffectInfoJson != null) {
                        InteractionEffectInfo interactionEffectInfo = GsonUtil.parse(interactionEffectInfoJson.toString(), InteractionEffectInfo.class);
                        liveCoreInfo.interactionEffectInfo = interactionEffectInfo;
                        if (interactionEffectInfo != null) {
                            DynamicEmotionManager.getInstance().parseAndDownloadDynamicEffectResources(interactionEffectInfo.interactionEffects);
                        }
                    }
                    // Runs after the emoji and effect download calls have returned.
                    callback.onCoreInfo(liveCoreInfo);
                }
            }

            @Override
            public void onError(Error e) {
                // Transport errors reach the caller unchanged, with their own code.
                callback.onError(e);
            }
        });
    }

    /**
     * effectResource is read without a null check and is returned to the callback as is, so
     * callers can match the result to what they sent. callback may be null.
     */
    public static void sendEffect(String itemId, InteractionEffectResource effectResource, OnEffectSentCallback callback) {
        SendEffectReq request = new SendEffectReq();
        request.item_id = itemId;
        request.effect_id = effectResource.effectId;
        request.name = effectResource.name;
        request.icon_url = effectResource.iconUrl;
        request.sign = effectResource.sign;
        request.url_sign = effectResource.urlSign;
        request.resource_type = effectResource.resourceType;
        LwpServiceProxyFactory.get(LiveInteractionIService.class).sendEffect(request,
                new AbstractLwpCallbackProxy<SendEffectLwpRes>() {
                    // As in getLocation, only the inner status "0" is success and the default code
                    // is "1073741823".
                    private final String successCode = "0";
                    private final String defaultErrorCode = String.valueOf(Integer.MAX_VALUE / 2);

                    @Override
                    public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(SendEffectLwpRes response) {
                        return new com.alibaba.android.uc.base.network.lwp.LwpResponse().setDataStr(response.data_str)
                                .setMsg(response.message)
                                .setSign(response.sign)
                                .setStatus(String.valueOf(response.status));
                    }

                    @Override
                    public void onErrorResponse(ErrorReason errorReason) {
                        // Transport failures go through notifySendResult with no toast shown yet,
                        // so the reason's message, or the default string, is shown.
                        notifySendResult(false, errorReason);
                    }

                    @Override
                    public void onResponse(NetResponse<JSONObject> response) {
                        JSONObject result = response == null ? null : response.getResult();
                        JSONObject data = result == null ? null : result.optJSONObject("data");
                        // A reply without the "data" object is a failure that toasts the localized
                        // default message.
                        if (data == null) {
                            notifySendResult(false, ErrorReason.dataError(defaultErrorCode, ResHelper.getString(R.string.live_room_effect_error_msg)));
                            return;
                        }
                        String code = data.optString("status");
                        String msg = data.optString("message");
                        // If the server gives a message, it is shown as a toast here, and
                        // toastShown is true so notifySendResult does not show a second one. For
                        // example, status "5" with message "too fast" gives one toast "too fast",
                        // onEffectSent(false, …) and the log line "sendEffect <id> fail : 5 : too
                        // fast". With no message, the default string is toasted instead.
                        if (!successCode.equals(code)) {
                            if (StringUtil.isEmpty(msg)) {
                                notifySendResult(false, ErrorReason.dataError(code, ResHelper.getString(R.string.live_room_effect_error_msg)));
                            } else {
                                ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                                notifySendResult(true, ErrorReason.dataError(code, msg));
                            }
                            return;
                        }

                        // The success path shows no toast and writes no log.
                        if (callback != null) {
                            callback.onEffectSent(true, effectResource);
                        }
                    }

                    // Always reports failure to the callback. toastShown means a toast was already
                    // shown, not that the send worked. The log line adds the error code when a
                    // reason exists, and the message only when it is not empty.
                    private void notifySendResult(boolean toastShown, ErrorReason errorReason) {
                        if (callback != null) {
                            callback.onEffectSent(false, effectResource);
                        }

                        if (!toastShown) {
                            if (errorReason != null && !TextUtils.isEmpty(errorReason.getMessage())) {
                                ToastManager.getInstance().showToast(errorReason.getMessage(), Toast.LENGTH_SHORT);
                            } else {
                                ToastManager.getInstance().showToast(ResHelper.getString(R.string.live_room_effect_error_msg), Toast.LENGTH_SHORT);
                            }
                        }
                        String logMsg = "sendEffect " + itemId + " fail";
                        if (errorReason != null) {
                            logMsg += " : " + errorReason.getErrorCode();
                        }
                        if (errorReason != null && StringUtil.isNotEmpty(errorReason.getMessage())) {
                            logMsg += " : " + errorReason.getMessage();
                        }
                        RLog.e("LiveRoom", TAG, logMsg);
                    }
                });
    }

    /**
     * success is true only when the inner status was "0"; every other path reports false.
     */
    public interface OnEffectSentCallback {
        void onEffectSent(boolean success, InteractionEffectResource effectResource);
    }

    /**
     * The final onResponse keeps subclasses from skipping the status check. They implement the
     * string overload and get non-"0" statuses through onError.
     */
    public abstract static class BaseCallback<T extends LwpResponse> extends BaseCallbackProxy<T> {
        /**
         * Evaluates to "1073741823", used when the result JSON is missing.
         */
        private static final String DEFAULT_ERROR_CODE = String.valueOf(Integer.MAX_VALUE / 2);

        @Override
        public final void onResponse(Response<JSONObject> response) {
            JSONObject result = response.getResult();
            if (result == null) {
                onError(Error.error(DEFAULT_ERROR_CODE, "response data is empty"));
                return;
            }

            // optString turns a numeric 0 into "0", so both 0 and "0" pass. A missing status gives
            // "", which becomes an error with the code "".
            String status = result.optString("status");
            if (!"0".equals(status)) {
                onError(Error.error(status, result.optString("message")));
                return;
            }

            // The "data" value is passed as text: an object becomes its JSON string, and a missing
            // key gives "".
            onResponse(result.optString("data"));
        }

        protected abstract void onResponse(String data);

    }
}
