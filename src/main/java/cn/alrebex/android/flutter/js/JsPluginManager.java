package cn.alrebex.android.flutter.js;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.PluginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The web container's js plugins (device.*, biz.*, ...) made callable without a web page, for
 * Flutter. doAsk runs an action like a page's call would; its answer (the plugin's JSON message)
 * goes to the JsCallBack: onSuccess when the plugin answered OK, onError otherwise.
 */
public class JsPluginManager extends PluginManager {

    private static final String TAG = "JsPluginManager";

    private final Map<String, JsCallBack> mCallbacks = new ConcurrentHashMap<String, JsCallBack>();
    private final AtomicInteger mNextId = new AtomicInteger(1);

    public JsPluginManager(IPluginManagerContext context) {
        super(context);
    }

    /**
     * Names of the plugin services (as the runtime's getModules lists them); empty when unknown.
     */
    public List<String> getPluginServices() {
        List<String> services = new ArrayList<String>();
        try {
            String answer = exec("", "runtime", "getModules", "{}", nextCallbackId(), false, 0);
            JSONObject message = messageOf(answer);
            if (message != null) {
                for (Iterator<String> it = message.keys(); it.hasNext(); ) {
                    services.add(it.next());
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "list plugins failed", e);
        }
        return services;
    }

    /**
     * Runs service.action with the JSON arguments (null for none).
     */
    public void doAsk(String url, String service, String action, String argsJson, boolean async, JsCallBack callBack) {
        String callbackId = nextCallbackId();
        if (callBack != null) {
            mCallbacks.put(callbackId, callBack);
        }
        String answer = exec(url != null ? url : "", service, action,
                TextUtils.isEmpty(argsJson) ? "{}" : argsJson, callbackId, async, 0);
        if (!async && !TextUtils.isEmpty(answer)) {
            JsCallBack pending = mCallbacks.remove(callbackId);
            if (pending != null) {
                deliver(pending, answer);
            }
        }
    }

    @Override
    public void doCallbackToJs(ActionResponse result, String callbackId) {
        if (result == null || callbackId == null) {
            return;
        }
        JsCallBack callBack = result.getKeepCallback() ? mCallbacks.get(callbackId) : mCallbacks.remove(callbackId);
        if (callBack == null) {
            return;
        }
        String message = jsonOf(result.getMessage());
        if (result.getStatus() == ActionResponse.Status.OK) {
            callBack.onSuccess(message);
        } else {
            callBack.onError(message);
        }
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject data) {
        // Flutter pages have no js event listeners; events are only logged.
        Log.d(TAG, "event " + eventName + " " + data);
    }

    private String nextCallbackId() {
        return "flutter_" + mNextId.getAndIncrement();
    }

    /**
     * A synchronous answer is the response JSON ({"status":1,"message":...}).
     */
    private static void deliver(JsCallBack callBack, String answer) {
        try {
            JSONObject response = new JSONObject(answer);
            String message = jsonOf(response.opt("message"));
            if (response.optInt("status", 2) == ActionResponse.Status.OK.ordinal()) {
                callBack.onSuccess(message);
            } else {
                callBack.onError(message);
            }
        } catch (JSONException e) {
            callBack.onError(jsonOf(answer));
        }
    }

    private static JSONObject messageOf(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return null;
        }
        try {
            return new JSONObject(answer).optJSONObject("message");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The message as a JSON object text; a plain value is wrapped as {"result": value}.
     */
    private static String jsonOf(Object message) {
        if (message instanceof JSONObject) {
            return message.toString();
        }
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put("result", message instanceof JSONArray || message == null ? message : String.valueOf(message));
        } catch (JSONException ignored) {
            // only a non-finite number can fail here
        }
        return wrapper.toString();
    }
}
