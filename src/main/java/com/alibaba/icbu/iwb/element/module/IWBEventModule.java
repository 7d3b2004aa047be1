/*
 * Delivers named events from Weex JavaScript to registered JavaScript callbacks in three scopes:
 * page events go straight to callbacks held in this module, while app and global events travel as
 * intents through LocalBroadcastHelper and are delivered by the inner receivers. fireEvent is the
 * single entry point; it checks size and scope, then either invokes page listeners or puts the
 * event JSON into an intent whose action is fixed for global scope and built from the appId for
 * app scope. A sticky app event keeps the caller's callback in appStickyCallbacks under the
 * event's JSON text until a matching delivery or acknowledgement removes it. Keyboard broadcasts
 * are turned into global events and passed back into fireEvent through the Weex bridge.
 */
package com.alibaba.icbu.iwb.element.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar7;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.LocalBroadcastHelper;

public final class IWBEventModule extends WXModule {
    /**
     * 页面事件注册的监听者
     */
    protected Map<String, List<JSCallback>> pageListeners = new ConcurrentHashMap<String, List<JSCallback>>();
    /**
     * 页面事件的粘性事件
     */
    private Map<String, JSCallback> pageStickyCallbacks = new ConcurrentHashMap<String, JSCallback>();
    /**
     * 应用事件注册的监听者
     */
    protected Map<String, List<JSCallback>> appListeners = new ConcurrentHashMap<String, List<JSCallback>>();

    /**
     * 应用事件的广播接收者
     */
    protected BroadcastReceiver appReceiver = null;

    /**
     * Pending sticky app-scope callbacks, keyed by the event JSON text that fireEvent serialized.
     * A receiver finds an entry only when a later payload, with the broadcast key and type fields
     * removed, serializes to exactly the same string.
     */
    Map<String, JSCallback> appStickyCallbacks = new ConcurrentHashMap<String, JSCallback>();

    /**
     * Global-scope listeners keyed by event name, read by GlobalContainerBroadcastReceiver through
     * its module field; unlike the other maps this is a plain HashMap.
     */
    Map<String, List<JSCallback>> globalListeners = new HashMap<String, List<JSCallback>>();

    protected BroadcastReceiver globalReceiver = null;

    /**
     * Created in the constructor, so every module instance has one; its onReceive reads the
     * enclosing module's mWXSDKInstance.
     */
    public KeyboroadcastReceiver keyboardReceiver = null;

    public IWBEventModule() {
        keyboardReceiver = new KeyboroadcastReceiver();
    }

    /**
     * Turns keyboard broadcasts into global-scope events: the event name and height extras become
     * an info object with duration 0, wrapped with sticky false, and the whole is passed through
     * the bridge to the fireEvent method of module "iwb_event" for this Weex instance.
     */
    public class KeyboroadcastReceiver extends BroadcastReceiver {

        protected KeyboroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
            try {
                // Only the keyboard action is handled; the height extra is read as a string and
                // forwarded unchanged, not parsed to a number.
                if (TextUtils.equals(KEYBOARD_CONTAINER_BROADCAST_ACTION, intent.getAction())) {
                    String eventName = intent.getExtras().getString(KEYBOARD_CONTAINER_KEY_BY_EVENT);
                    String height = intent.getExtras().getString(KEYBOARD_CONTAINER_KEY_BY_HEIGHT);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("height", height);
                    jsonObject.put("duration", 0);
                    jsonObject.put("keyboard_event", eventName);

                    JSONObject paramJSONObject = new JSONObject();

                    paramJSONObject.put("event", eventName);
                    paramJSONObject.put("sticky", false);
                    paramJSONObject.put("scope", "global");
                    paramJSONObject.put("info", jsonObject);
                    // The bridge takes method arguments as an array, so the single event object
                    // becomes its only element.
                    JSONArray arrary = new JSONArray();
                    arrary.add(paramJSONObject);

                    WXBridgeManager.getInstance().callModuleMethod(mWXSDKInstance.getInstanceId(), "iwb_event", "fireEvent", arrary);
                }

            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Delivers global broadcasts to the listeners in module.globalListeners under the broadcast
     * key, adding scope "global" and name to the parsed value before each keep-alive invocation.
     */
    public class GlobalContainerBroadcastReceiver extends BroadcastReceiver {
        IWBEventModule module;

        @Override
        public void onReceive(Context context, Intent intent) {
            dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
            try {
                if (TextUtils.equals(GLOBAL_CONTAINER_BROADCAST_ACTION, intent.getAction())) {
                    String key = intent.getExtras().getString(GLOBAL_CONTAINER_BROADCAST_KEY);
                    // An empty key returns early only when no global listener exists at all;
                    // otherwise the lookup still runs with that key and matches only a listener
                    // stored under it.
                    if (TextUtils.isEmpty(key)) {
                        if (module.globalListeners.isEmpty()) {
                            return;
                        }
                    }
                    List<JSCallback> cbs = module.globalListeners.get(key);
                    if (cbs != null) {
                        String value = intent.getStringExtra(GLOBAL_CONTAINER_BROADCAST_VALUE);
                        // The value extra is the JSON text written by fireEvent; any failure from
                        // here on, such as a missing value, lands in the catch below and the event
                        // is dropped silently.
                        JSONObject data = JSONObject.parseObject(value);
                        CommonData commonData = new CommonData();
                        commonData.code = "QAP_SUCCESS";
                        data.put("scope", "global");
                        data.put("name", key);
                        commonData.setData(data);
                        for (JSCallback cb : cbs) {
                            cb.invokeAndKeepAlive(commonData);
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Handles every broadcast on one appId's action, branching on the type extra: SEND delivers to
     * appListeners and acknowledges, RECEIVED discards a matching pending sticky callback, and any
     * other type replays stored sticky events with the same event name.
     */
    public class AppContainerBroadcastReceiver extends BroadcastReceiver {
        private String appId;

        public AppContainerBroadcastReceiver(String appId) {
            this.appId = appId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // getInt returns 0 when the type extra is absent, so such an intent is handled as
                // SEND.
                if (TextUtils.equals(getAppAction(appId), intent.getAction())) {
                    final int type = intent.getExtras().getInt(APP_CONTAINER_BROADCAST_TYPE);
                    if (type == APP_CONTAINER_BROADCAST_TYPE_SEND) {
                        String key = intent.getExtras().getString(APP_CONTAINER_BROADCAST_KEY);
                        if (TextUtils.isEmpty(key)) {
                            if (appListeners.isEmpty()) {
                                return;
                            }
                        }
                        List<JSCallback> cbs = appListeners.get(key);
                        if (cbs != null) {
                            String value = intent.getStringExtra(APP_CONTAINER_BROADCAST_VALUE);
                            JSONObject data = JSONObject.parseObject(value);
                            // Removing the key and type fields, if the payload carries them, makes
                            // the text comparable with the string fireEvent used as the sticky
                            // key; the match is on exact serialized text.
                            data.remove(APP_CONTAINER_BROADCAST_KEY);
                            data.remove(APP_CONTAINER_BROADCAST_TYPE);

                            // The pending callback is taken out before any listener runs, so a
                            // second delivery of the same payload finds nothing and this path
                            // fires it at most once.
                            JSCallback stickyCallback = appStickyCallbacks.remove(data.toJSONString());
                            try {
                                // tell the sender that the event was delivered
                                Intent receivedIntent = new Intent(getAppAction(appId));
                                // The acknowledgement reuses this appId's action with type
                                // RECEIVED, so the other receivers on that action drop their
                                // matching sticky entry without invoking it.
                                receivedIntent.putExtra(APP_CONTAINER_BROADCAST_TYPE, APP_CONTAINER_BROADCAST_TYPE_RECEIVED);
                                receivedIntent.putExtra(APP_CONTAINER_BROADCAST_VALUE, data.toJSONString());
                                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext()).sendBroadcast(receivedIntent);
                            } catch (Exception ignore) {
                            }

                            // Listeners get the payload plus scope "app" and name and stay alive
                            // for later events; the sticky sender's callback instead gets a bare
                            // QAP_SUCCESS through a one-time invoke.
                            CommonData commonData = new CommonData();
                            commonData.code = "QAP_SUCCESS";
                            data.put("scope", "app");
                            data.put("name", key);
                            commonData.setData(data);
                            for (JSCallback cb : cbs) {
                                cb.invokeAndKeepAlive(commonData);
                            }
                            if (stickyCallback != null) {
                                CommonData data2 = new CommonData();
                                data2.code = "QAP_SUCCESS";
                                stickyCallback.invoke(data2);
                            }
                        }
                    } else if (type == APP_CONTAINER_BROADCAST_TYPE_RECEIVED) {
                        String value = intent.getStringExtra(APP_CONTAINER_BROADCAST_VALUE);
                        JSONObject data = JSONObject.parseObject(value);
                        data.remove(APP_CONTAINER_BROADCAST_KEY);
                        data.remove(APP_CONTAINER_BROADCAST_TYPE);
                        // Another receiver has already delivered this payload, so the matching
                        // sticky callback here is removed without being invoked.
                        appStickyCallbacks.remove(data.toJSONString());
                    } else {
                        // 粘性事件处理
                        String eventName = intent.getExtras().getString("event");
                        // Each stored key is parsed back to JSON and its "event" field compared
                        // with the broadcast's "event" extra; each match is re-sent through
                        // fireEvent with its original callback, which stores it again under the
                        // same key. ConcurrentHashMap iterators tolerate that put during
                        // iteration.
                        Iterator<Entry<String, JSCallback>> entries = appStickyCallbacks.entrySet().iterator();
                        while (entries.hasNext()) {
                            Entry<String, JSCallback> entry = entries.next();
                            JSONObject param = JSONObject.parseObject(entry.getKey());
                            if (TextUtils.equals(eventName, param.getString("event"))) {
                                fireEvent(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    @JSMethod(uiThread = true)
    public final CommonData fireEvent(String data, JSCallback callback) {
        final CommonData retData = new CommonData();
        // length() counts chars, not bytes, so a string of 1048576 characters is rejected with
        // QAP_INVALID_PARAM and one of 1048575 passes.
        if (data.length() >= 1048576) { // exceed 1M
            retData.code = "QAP_INVALID_PARAM";
            retData.msg = "参数超过1M";
        } else {
            // Parse errors are not caught here, so malformed JSON throws out of fireEvent instead
            // of returning a failure code.
            JSONObject kvData = JSONObject.parseObject(data);
            String scope = kvData.getString("scope");
            if (TextUtils.isEmpty(scope)) {
                retData.code = "QAP_FAILURE";
                retData.msg = "scope is null";
            } else {
                String eveName = kvData.getString("event");
                // A null scope was handled above, so the switch cannot throw; a scope other than
                // page, app or global matches no case and falls through to QAP_SUCCESS.
                switch (scope) {
                    case "page":
                        CommonData rd = new CommonData();
                        rd.code = "QAP_SUCCESS";
                        JSONObject dataObj = JSONObject.parseObject(data);
                        // "name" holds the event name, as for the other scopes.
                        kvData.put("name", eveName);
                        rd.data = kvData;
                        List<JSCallback> jsCallbacks = pageListeners.get(eveName);
                        if (jsCallbacks != null) {
                            for (JSCallback cb : jsCallbacks) {
                                // Page listeners use invokeAndKeepAlive, like app and global
                                // listeners.
                                cb.invokeAndKeepAlive(rd);
                            }
                        } else {
                            // With no listener, a sticky page event is kept in pageStickyCallbacks
                            // under the raw request string and still reports success; a non-sticky
                            // one fails, naming the event.
                            boolean sticky = kvData.getBooleanValue("sticky");
                            if (sticky) {
                                pageStickyCallbacks.put(data, callback);
                            } else {
                                retData.code = "QAP_FAILURE";
                                retData.msg = "event listener not registered:" + eveName;
                                return retData;
                            }
                        }
                        break;
                    case "app":
                        String appId = kvData.getString("appId");
                        if (TextUtils.isEmpty(appId)) {
                            retData.code = "QAP_FAILURE";
                            retData.msg = "appId is null";
                            return retData;
                        }
                        // The callback is stored before the SEND broadcast goes out, so the SEND
                        // handler can already find and fire it.
                        if (kvData.getBooleanValue("sticky")) {
                            appStickyCallbacks.put(kvData.toJSONString(), callback);
                            // The receiver is built and registered once per module, on the action
                            // of the first appId that reaches here; sticky events for other appIds
                            // reuse it.
                            if (appReceiver == null) {
                                synchronized (this) {
                                    if (appReceiver == null) {
                                        appReceiver = new AppContainerBroadcastReceiver(appId);
                                    }
                                    if (mWXSDKInstance != null) {
                                        LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext()).registerReceiver(appReceiver, new IntentFilter(getAppAction(appId)));
                                    }
                                }
                            }
                        }
                        try {
                            // Same intent shape that AppContainerBroadcastReceiver reads: key is
                            // the event name, type is SEND, value is the event JSON. With no Weex
                            // instance nothing is sent, yet the call still reports success.
                            Intent receivedIntent = new Intent(getAppAction(appId));
                            receivedIntent.putExtra(APP_CONTAINER_BROADCAST_KEY, eveName);
                            receivedIntent.putExtra(APP_CONTAINER_BROADCAST_TYPE, APP_CONTAINER_BROADCAST_TYPE_SEND);
                            receivedIntent.putExtra(APP_CONTAINER_BROADCAST_VALUE, kvData.toJSONString());
                            if (mWXSDKInstance != null) {
                                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext()).sendBroadcast(receivedIntent);
                            }
                        } catch (Exception ignore) {
                            retData.code = "QAP_FAILURE";
                            retData.msg = ignore.getMessage();
                            return retData;
                        }
                        break;
                    case "global":
                        try {
                            // Global events use one fixed action, so every receiver registered for
                            // it gets them; the key extra carries the event name.
                            Intent receivedIntent = new Intent(GLOBAL_CONTAINER_BROADCAST_ACTION);
                            receivedIntent.putExtra(GLOBAL_CONTAINER_BROADCAST_KEY, eveName);
                            receivedIntent.putExtra(GLOBAL_CONTAINER_BROADCAST_VALUE, kvData.toJSONString());
                            if (mWXSDKInstance != null) {
                                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext()).sendBroadcast(receivedIntent);
                            }
                        } catch (Exception ignore) {
                            retData.code = "QAP_FAILURE";
                            retData.msg = ignore.getMessage();
                            return retData;
                        }
                        break;
                }
                retData.code = "QAP_SUCCESS";
            }
        }
        return retData;
    }

    protected static final String GLOBAL_CONTAINER_BROADCAST_VALUE = "com.taobao.qianniu.qap.broadcast.value";

    protected static final String GLOBAL_CONTAINER_BROADCAST_KEY = "com.taobao.qianniu.qap.broadcast.key";

    protected static final String GLOBAL_CONTAINER_BROADCAST_ACTION = "com.taobao.qianniu.qap.broadcast.action_global";

    /**
     * Appends appId to a fixed prefix, so appId "42" gives an action ending in "action_app_42";
     * fireEvent rejects an empty appId before calling this.
     */
    protected static String getAppAction(String appId) {
        return "com.taobao.qianniu.qap.broadcast.action_app_" + appId;
    }

    protected static final String APP_CONTAINER_BROADCAST_TYPE = "com.taobao.qianniu.qap.broadcast.type";

    /**
     * Same string as GLOBAL_CONTAINER_BROADCAST_KEY, and the value constants match too, so app and
     * global intents use the same extra names and differ only by action.
     */
    protected static final String APP_CONTAINER_BROADCAST_KEY = "com.taobao.qianniu.qap.broadcast.key";

    protected static final String APP_CONTAINER_BROADCAST_VALUE = "com.taobao.qianniu.qap.broadcast.value";

    protected static final int APP_CONTAINER_BROADCAST_TYPE_SEND = 0;

    /**
     * Only 0 (SEND) and 2 (RECEIVED) have a named meaning; any other type value goes to the sticky
     * replay branch, which reads an "event" extra.
     */
    protected static final int APP_CONTAINER_BROADCAST_TYPE_RECEIVED = 2;

    /**
     * The action the keyboard receiver checks; the two constants below name its event and height
     * extras.
     */
    protected static final String KEYBOARD_CONTAINER_BROADCAST_ACTION = "com.alibaba.icbu.iwb.event.keyboard";

    protected static final String KEYBOARD_CONTAINER_KEY_BY_EVENT = "com.alibaba.icbu.iwb.event.keyboard.event";

    protected static final String KEYBOARD_CONTAINER_KEY_BY_HEIGHT = "com.alibaba.icbu.iwb.event.keyboard.height";
}
