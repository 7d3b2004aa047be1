/*
 * Lets page script subscribe to and unsubscribe from push topics by hpTopicId, and forwards each
 * pushed message to the page as an "h5HighPerformancePush.onData" event, or a failure as
 * "h5HighPerformancePush.onError". subscribe creates a String-typed handler, keeps it in the map
 * keyed by topic, and registers with HighPerformancePushCenter a proxy that holds that handler
 * only weakly. The map's strong reference is therefore what keeps delivery working. Messages whose
 * bizId is "live_room" pass an asynchronous signature check before they are forwarded, and all
 * other messages are forwarded at once. onDestroy hands every topic still in the map to the push
 * center's unsubscribe.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.push.HPConstants;
import com.alibaba.android.dingtalkbase.push.HighPerformancePushCenter;
import com.alibaba.android.dingtalkbase.push.HighPerformancePushDataHandler;
import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighPerformancePush extends Plugin {
    /**
     * Maps each subscribed topic to its handler. The entry is the strong reference that keeps the
     * weakly held handler reachable, and a key that is already present makes a second subscribe
     * for the same topic fail.
     */
    private final Map<String, HighPerformancePushDataHandler> mPushHandlerList = new ConcurrentHashMap();

    // Holds the real handler weakly so the push center does not keep the plugin alive.
    public static class HighPerformancePushHandlerProxy implements HighPerformancePushDataHandler {
        /**
         * Once the target has been collected, handle and onException do nothing and getCastType
         * returns null.
         */
        private WeakReference<HighPerformancePushDataHandler> mHandlerRefer;

        public HighPerformancePushHandlerProxy(HighPerformancePushDataHandler handler) {
            this.mHandlerRefer = new WeakReference(handler);
        }

        public void handle(String hpTopicId, String bizId, Object data) {
            HighPerformancePushDataHandler handler = this.mHandlerRefer.get();
            if (handler != null) {
                handler.handle(hpTopicId, bizId, data);
            }
        }

        public Class getCastType() {
            HighPerformancePushDataHandler handler = this.mHandlerRefer.get();
            if (handler != null) {
                return handler.getCastType();
            }
            return null;
        }

        public void onException(String hpTopicId, String err, String errMsg) {
            HighPerformancePushDataHandler handler = this.mHandlerRefer.get();
            if (handler != null) {
                handler.onException(hpTopicId, err, errMsg);
            }
        }
    }

    @PluginAction(async = false)
    public ActionResponse subscribe(ActionRequest request) {
        // optString yields an empty string for a missing key, so a missing id and an empty id both
        // take the error branch below.
        String hpTopicId = request.args.optString("hpTopicId");
        if (TextUtils.isEmpty(hpTopicId)) {
            TraceUtilsV2.pushError(HPConstants.TAG, getMsgBean("js subscribe err, hpTopicId is null"));
            // The error reply carries the literal text "null" as its topic because there is no id
            // to echo back.
            return new ActionResponse(ActionResponse.Status.ERROR, createMsgJsonObj("null", "hpTopicId is null"));
        } else if (this.mPushHandlerList.containsKey(hpTopicId)) {
            TraceUtilsV2.pushError(HPConstants.TAG, getMsgBean("hpTopicId: " + hpTopicId + " is exist"));
            return new ActionResponse(ActionResponse.Status.ERROR, createMsgJsonObj(hpTopicId, "js subscribe err, hpTopicId is exist"));
        } else {
            // Only the proxy wrapping this handler goes to the push center; the handler itself is
            // what the map keeps.
            HighPerformancePushDataHandler pushHandlerProxy = createPushDataHandler();
            HighPerformancePushCenter.subscribe(hpTopicId, new HighPerformancePushHandlerProxy(pushHandlerProxy));
            this.mPushHandlerList.put(hpTopicId, pushHandlerProxy);
            TraceUtilsV2.pushInfo(HPConstants.TAG, getMsgBean("hpTopicId: " + hpTopicId + " js subscribe success"));
            return new ActionResponse(ActionResponse.Status.OK, createMsgJsonObj(hpTopicId, " subscribe success"));
        }
    }

    @PluginAction(async = false)
    public ActionResponse unsubscribe(ActionRequest request) {
        String hpTopicId = request.args.optString("hpTopicId");
        if (TextUtils.isEmpty(hpTopicId)) {
            TraceUtilsV2.pushError(HPConstants.TAG, getMsgBean("js unSubscribe err, hpTopicId is null"));
            return new ActionResponse(ActionResponse.Status.ERROR, createMsgJsonObj("null", "hpTopicId is null"));
        } else if (this.mPushHandlerList.containsKey(hpTopicId)) {
            // Removing the map entry and passing the stored handler to the push center happen in
            // one step. A topic that was never subscribed, or was already removed, takes the error
            // branch instead.
            HighPerformancePushCenter.unsubscribe(hpTopicId, this.mPushHandlerList.remove(hpTopicId));
            return new ActionResponse(ActionResponse.Status.OK, createMsgJsonObj(hpTopicId, "unsubscribe success"));
        } else {
            TraceUtilsV2.pushError(HPConstants.TAG, getMsgBean("js unSubscribe err, hpTopicId not exist"));
            return new ActionResponse(ActionResponse.Status.ERROR, createMsgJsonObj(hpTopicId, "hpTopicId not exist"));
        }
    }

    private HighPerformancePushDataHandler createPushDataHandler() {
        // Messages are delivered as String, matching getCastType. Any exception thrown while
        // handling is reported through onException with both code and reason set to "JSON_ERROR".
        return new HighPerformancePushDataHandler<String>() {
            public void handle(String hpTopicId, String bizId, String msg) {
                try {
                    // Live room messages must pass the signature check before reaching H5.
                    if (TextUtils.equals("live_room", bizId)) {
                        HighPerformancePush.this.checkSign(hpTopicId, bizId, msg);
                    } else {
                        HighPerformancePush.this.handleNotifyH5Success(hpTopicId, bizId, msg);
                    }
                } catch (Exception e) {
                    // For example, a msg that is not a JSON object makes handleNotifyH5Success
                    // throw and ends up here.
                    onException(hpTopicId, "JSON_ERROR", "JSON_ERROR");
                }
            }

            public Class getCastType() {
                return String.class;
            }

            public void onException(String hpTopicId, String err, String errMsg) {
                // The page receives only the reason text as its message; the code goes only to the
                // trace below.
                HighPerformancePush.this.dispatchEvent("h5HighPerformancePush.onError", HighPerformancePush.this.createMsgJsonObj(hpTopicId, errMsg));
                TraceUtilsV2.pushError(HPConstants.TAG, HighPerformancePush.this.getMsgBean(StringUtils.getAppendString("js pushHandler err, topicId:", hpTopicId, ",code:", err, ",reason:", errMsg)));
            }
        };
    }

    /**
     * Parses msg as a JSON object, takes its "data" and "sign" strings, and asks SignHelper to
     * verify sign over data's bytes. The answer arrives through the listener, which reposts to
     * ThreadManager before acting on it. Each failure path sends the same "sign error" event and
     * differs only in the traced reason: "json try catch", "data empty", "sign error" or "notify
     * H5 error".
     */
    private void checkSign(final String hpTopicId, final String bizId, final String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String data = jsonObject.optString("data");
            String sign = jsonObject.optString("sign");
            SignHelper.ISignListener signListener = new SignHelper.ISignListener() {
                public void onSignResult(final boolean success) {
                    ThreadManager.post(2, new Runnable() {
                        public void run() {
                            if (success) {
                                try {
                                    HighPerformancePush.this.handleNotifyH5Success(hpTopicId, bizId, msg);
                                    // Returning here skips the failure event below, so only a
                                    // rejected signature reaches it.
                                    return;
                                } catch (Exception e) {
                                    HighPerformancePush.this.dispatchEvent("h5HighPerformancePush.onError", HighPerformancePush.this.createMsgJsonObj(hpTopicId, "sign error"));
                                    traceSignError(hpTopicId, "notify H5 error");
                                    return;
                                }
                            }
                            HighPerformancePush.this.dispatchEvent("h5HighPerformancePush.onError", HighPerformancePush.this.createMsgJsonObj(hpTopicId, "sign error"));
                            traceSignError(hpTopicId, "sign error");
                        }
                    });
                }
            };
            if (!StringUtil.isNotEmpty(data) || !StringUtil.isNotEmpty(sign)) {
                dispatchEvent("h5HighPerformancePush.onError", createMsgJsonObj(hpTopicId, "sign error"));
                traceSignError(hpTopicId, "data empty");
            } else {
                // getBytes() encodes both strings with the platform default charset.
                SignHelper.checkSign(data.getBytes(), sign.getBytes(), signListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dispatchEvent("h5HighPerformancePush.onError", createMsgJsonObj(hpTopicId, "sign error"));
            traceSignError(hpTopicId, "json try catch");
        }
    }

    private void handleNotifyH5Success(String hpTopicId, String bizId, String msg) throws Exception {
        // Only the string under "data" in msg is forwarded, and createDataJsonObj expects that
        // string to hold a JSON array. This throws if msg is not a JSON object, and callers turn
        // that into an error event.
        dispatchEvent("h5HighPerformancePush.onData", createDataJsonObj(hpTopicId, bizId, new JSONObject(msg).optString("data")));
        TraceUtilsV2.pushInfo(HPConstants.TAG, getMsgBean(StringUtils.getAppendString("hpTopicId:", hpTopicId, ",bizId:", bizId, " handle succ")));
    }

    private void traceSignError(String hpTopicId, String err) {
        TraceUtilsV2.pushError(HPConstants.TAG, getMsgBean(StringUtils.getAppendString("js pushHandler err, topicId:", hpTopicId, ",code:", "sign error", ",reason:", err)));
    }

    private JSONObject createDataJsonObj(String hpTopicId, String bizId, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("hpTopicId", hpTopicId);
            jsonObject.putOpt("bizId", bizId);
            JSONObject dataObj = new JSONObject();
            // For example, data "[1,2]" gives {"hpTopicId":t,"bizId":b,"data":{"data":[1,2]}}.
            // Data that is empty or is not an array throws here, so the event carries only
            // hpTopicId and bizId and the failure is traced.
            dataObj.putOpt("data", new JSONArray(data));
            jsonObject.putOpt("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
            TraceUtilsV2.pushError(HPConstants.TAG, getMsgBean(StringUtils.getAppendString("topicId:", hpTopicId, ",bizId:", bizId, "data:", data, ",exception:", e.getMessage())));
        }
        return jsonObject;
    }

    /**
     * putOpt skips null values, so a null msg leaves out the "message" key.
     */
    private JSONObject createMsgJsonObj(String hpTopicId, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("hpTopicId", hpTopicId);
            jsonObject.putOpt("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void onDestroy() {
        super.onDestroy();
        TraceUtilsV2.pushInfo(HPConstants.TAG, getMsgBean("HighPerformancePush jsPlugin" + hashCode() + " onDestroy"));
        // Each remaining entry's stored handler is passed to the push center's unsubscribe under
        // its topic.
        if (!this.mPushHandlerList.isEmpty()) {
            for (Map.Entry<String, HighPerformancePushDataHandler> item : this.mPushHandlerList.entrySet()) {
                if (item != null) {
                    HighPerformancePushCenter.unsubscribe(item.getKey(), item.getValue());
                    TraceUtilsV2.pushInfo(HPConstants.TAG, getMsgBean("hpTopicId: " + item.getKey() + ", js  call unsubscribe"));
                }
            }
        }
    }

    /**
     * Wraps plain text in the tracker bean that TraceUtilsV2 expects.
     */
    private TOCTrackerMsgBean getMsgBean(String text) {
        return TOCTrackerMsgBean.builder().setMsg(text).build();
    }
}
