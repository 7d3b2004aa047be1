/*
 * Bridges subscription actions between Flutter and the native data service. The Flutter-facing
 * @Method handlers turn a loosely typed Map into STSubscriptionInfo or WeMediaAuthor, then call
 * ISTWeMediaDataService or open the star dialog, and reply through the ServiceCallback. In the
 * other direction, changeSubscriptionFromNative posts a change to Flutter as an event on the UI
 * thread. The class holds no state of its own, and it hands login, logout and unregister to
 * ServiceLifecycleDispatcher.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.service;

import android.content.Context;

import cn.alrebex.android.flutter.utils.FlutterEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STStarSubscribeDialogHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaListQueryInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import unnamed.StarChangeDispatcher;
import unnamed.ServiceLifecycleDispatcher;

/**
* 订阅服务
*/
@Route(group = "uc_feeds", path = "/feeds/subscription")
public class STSubscriptionService implements ISTSubscriptionService, IService {

    private static final String TAG = "STSubscriptionService";

    /**
     * Reads the four keys with direct casts. Any failure is printed, and the partly filled object
     * is still returned: a Long wm_type leaves only wmId set, and a missing is_subscribed throws
     * NullPointerException when null is unboxed.
     */
    private STSubscriptionInfo convertMapToSubscription(Map params) {
        STSubscriptionInfo info = new STSubscriptionInfo();

        try {
            info.wmId = (String) params.get("wm_id");
            info.wmType = (Integer) params.get("wm_type");
            info.wmName = (String) params.get("wm_name");
            int is_subscribed = (Integer) params.get("is_subscribed");
            //1:已关注,其余为未关注
            info.isFollowed = 1 == is_subscribed;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Unlike convertMapToSubscription, this checks each value's type first and falls back to "", 0
     * or false, so a wrong type does not throw. Timestamps count only when boxed as Long, so an
     * Integer follow_timestamp of 5 yields 0. is_followed becomes true only for Integer 1, and
     * is_star and allow_star only for Boolean true.
     */
    private WeMediaAuthor convertMapToWeMedia(Map params) {
        WeMediaAuthor weMediaAuthor = new WeMediaAuthor();
        try {
            weMediaAuthor.wmId = params.get("wm_id") instanceof String ? (String) params.get("wm_id") : "";
            weMediaAuthor.name = params.get("name") instanceof String ? (String) params.get("name") : "";
            weMediaAuthor.wmType = params.get("wm_type") instanceof Integer ? ((Integer) params.get("wm_type")).intValue() : 0;
            weMediaAuthor.isFollowed = 1 == (params.get("is_followed") instanceof Integer ? ((Integer) params.get("is_followed")).intValue() : 0);
            weMediaAuthor.isStar = Boolean.TRUE.equals(params.get("is_star"));
            weMediaAuthor.allowStar = Boolean.TRUE.equals(params.get("allow_star"));
            weMediaAuthor.followTimeStamp = params.get("follow_timestamp") instanceof Long ? ((Long) params.get("follow_timestamp")).longValue() : 0;
            weMediaAuthor.starTimestamp = params.get("star_timestamp") instanceof Long ? ((Long) params.get("star_timestamp")).longValue() : 0;
        } catch (Exception e) {
            // Reached, for example, when params is null and get throws; the error is traced and
            // the default-filled author is returned.
            STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setMsg(e.toString()).setInvokeInfo("convertMapToWeMedia").build());
            e.printStackTrace();
        }

        return weMediaAuthor;
    }

    /**
     * The map is built when the UI-thread runnable runs, so it reads subscriptionInfo's fields as
     * they stand at that moment. Both flags are sent as 1 or 0, and a send failure is only logged.
     */
    private void notifyFlutter(STSubscriptionInfo subscriptionInfo) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap param = new HashMap<String, Object>(3);
                param.put("type", subscriptionInfo.wmType);
                param.put("wmid", subscriptionInfo.wmId);
                param.put("subscribed", subscriptionInfo.isFollowed ? 1 : 0);
                param.put("stared", subscriptionInfo.isStar ? 1 : 0);

                try {
                    FlutterEvent.sendMessage("Subscritpion", param);
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Wraps the single converted entry in a list and calls changeSubscription without sst. The
     * reply comes only from onChanged and holds only the first entry's map, so an empty or null
     * list leaves the caller with no reply.
     */
    @Method(name = "changeSubscriptionFromFlutter")
    public void changeSubscriptionFromFlutter(Map data, ServiceCallback callback) {
        STSubscriptionInfo info = convertMapToSubscription(data);
        List<STSubscriptionInfo> subscriptionInfos = new ArrayList<>();
        subscriptionInfos.add(info);
        Services.get(ISTWeMediaDataService.class).changeSubscription(subscriptionInfos, new STSubscriptionChangedListener() {
            @Override
            public void onChanged(List<STSubscriptionInfo> list) {
                if (!CollectionUtil.isEmpty(list)) {
                    STSubscriptionInfo subscriptionInfo = list.get(0);
                    callback.onSuccess(Response.newInstance(subscriptionInfo.toMap()));
                }

            }

            @Override
            public void onStarChanged(List<STSubscriptionInfo> list) {
                // Matches the interface default, so star changes never answer the Flutter
                // callback.
                StarChangeDispatcher.dispatch(this, list);
            }

        });
    }

    /**
     * Copies each optional key that is present. Ext params go through String.valueOf, so a list
     * [1, 2] becomes "[1, 2]" and a null value becomes "null". A last_item_timestamp of any Number
     * width works, but a non-Number throws before the query starts.
     */
    @Method(name = "fetchMySubscriptionWithMediaTypes")
    public void fetchMySubscriptionWithMediaTypes(Map params, ServiceCallback callback) {
        ISTWeMediaDataService service = Services.get(ISTWeMediaDataService.class);
        STWeMediaListQueryInfo queryInfo = STWeMediaListQueryInfo.build();
        if (!CollectionUtil.isEmpty(params)) {
            if (params.containsKey("scene_type")) {
                queryInfo.addExtParam("scene_type", String.valueOf(params.get("scene_type")));
            }
            if (params.containsKey("media_types")) {
                queryInfo.addExtParam("media_types", String.valueOf(params.get("media_types")));
            }
            if (params.containsKey("last_item_timestamp")) {
                queryInfo.setLastItemTimeStamp(((Number) params.get("last_item_timestamp")).longValue());
            }
            if (params.containsKey("transfer_info")) {
                queryInfo.addExtParam("transfer_info", String.valueOf(params.get("transfer_info")));
            }
        }
        // Set after params are read, so this query always uses wmType 0.
        queryInfo.setWmType(0);

        service.queryMyWeMedias(queryInfo, new STWeMediaDataCallback<STWeMediaFeedsResponseWrapper>() {
            @Override
            public void onDataCallback(STWeMediaFeedsResponseWrapper wrapper) {
                try {
                    if (STWeMediaFeedsResponseWrapper.isSuccess(wrapper)) {
                        // A local result gets no reply at all. A remote response is serialised to
                        // JSON text and read back as a Map.
                        if (!wrapper.isLocal()) {
                            Map result = GsonUtil.parse(wrapper.getResponse().serializeTo().toString(), Map.class);
                            callback.onSuccess(Response.newInstance(result));
                        }
                    } else {
                        // -1 means the wrapper failed isSuccess; -2 below means serialising the
                        // response threw JSONException.
                        callback.onError(-1, "resp is null");
                    }
                } catch (JSONException e) {
                    callback.onError(-2, e.getMessage());
                }

            }
        }, STWeMediaQueryType.REMOTE);
    }

    /**
     * Requires both wm_id and wm_type, and replies -1 if either is missing. Success is sent before
     * the map is converted and the dialog is shown, so the reply says nothing about the dialog.
     */
    @Method(name="openStarSubscribeSheetView")
    public void openStarSubscribeSheetView(Map params, ServiceCallback callback) {
        STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setMsg("openStarSubscribeSheetView").build());
        if (CollectionUtil.isEmpty(params) || !params.containsKey("wm_id") || !params.containsKey("wm_type")) {
            STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setMsg("openStarSubscribeSheetView map 不包含wm_id,wm_type,请检查").build());
            callback.onError(-1, "openStarSubscribeSheetView map 不包含wm_id,wm_type,请检查");
            return;
        }

        callback.onSuccess(Response.newInstance(new HashMap()));

        WeMediaAuthor weMediaAuthor = convertMapToWeMedia(params);
        STStarSubscribeDialogHelper.showStarSubscribeDialog(weMediaAuthor);

    }

    /**
     * Only notifies Flutter; the data service is not called.
     */
    @Override
    public void changeSubscriptionFromNative(STSubscriptionInfo subscriptionInfo) {
        //notify flutter
        notifyFlutter(subscriptionInfo);
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Login, logout and unregister each pass this service to the matching
     * ServiceLifecycleDispatcher method.
     */
    @Override
    public void onLogin() {
        ServiceLifecycleDispatcher.dispatchLogin(this);

    }

    @Override
    public void onLogout() {
        ServiceLifecycleDispatcher.dispatchLogout(this);

    }

    @Override
    public void onUnregister() {
        ServiceLifecycleDispatcher.dispatchUnregister(this);
    }
}
