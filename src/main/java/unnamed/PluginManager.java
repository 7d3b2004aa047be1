/*
 * Bridges windmill page calls to the runtime plugin manager and routes answers back to callbacks
 * that the WMLInstance keeps in its callbacks map under each call's id. execute runs the call,
 * either directly or on executor. Synchronous answers are delivered by deliverSync, asynchronous
 * ones arrive later in doCallbackToJs, and events go to the instance's bridgeContext. Both answer
 * paths turn org.json values into fastjson ones with toBridgeValue before handing them on.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lightapp.runtime.ActionResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The runtime js plugins made callable from a windmill page: a call runs on {@link #executor} and
 * its answer goes to the bridge context kept under its callback id in the {@link WMLInstance}.
 */
public class PluginManager extends com.alibaba.lightapp.runtime.PluginManager {

    /** Runs the calls; null runs them on the calling thread. */
    public Executor executor;

    /**
     * Shared with the page: its callbacks map holds pending callbacks by id and its bridgeContext
     * receives events; this class removes a callback once its call is finally answered.
     */
    private final WMLInstance mInstance;

    public PluginManager(WMLInstance instance) {
        super(instance);
        this.mInstance = instance;
    }

    /** Runs service.action for the page at url; the answer goes to the callback with callbackId. */
    public void execute(final String url, final String service, final String action, final String argsJson,
                        final String callbackId, final boolean async, final int fromType) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    // Empty or null arguments become "{}", so the plugin receives a JSON object
                    // text.
                    answer = exec(url, service, action, TextUtils.isEmpty(argsJson) ? "{}" : argsJson,
                            callbackId, async, fromType);
                } catch (RuntimeException e) {
                    // A call that throws removes its callback so it cannot be answered again;
                    // String.valueOf turns a null message into the text "null".
                    BridgeCallback callback = mInstance.callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.error(String.valueOf(e.getMessage()));
                    }
                    return;
                }
                // Async calls answer later through doCallbackToJs; an empty synchronous answer
                // leaves the callback registered.
                if (!async && !TextUtils.isEmpty(answer)) {
                    deliverSync(callbackId, answer);
                }
            }
        };
        // With no executor the task runs on the current thread and finishes before execute
        // returns.
        if (executor != null) {
            executor.execute(task);
        } else {
            task.run();
        }
    }

    @Override
    public void doCallbackToJs(ActionResponse result, String callbackId) {
        if (result == null || callbackId == null) {
            return;
        }
        // A kept callback stays in the map for further answers; otherwise it is removed, so its
        // first answer is its last.
        BridgeCallback callback = result.getKeepCallback()
                ? mInstance.callbacks.get(callbackId) : mInstance.callbacks.remove(callbackId);
        if (callback == null) {
            return;
        }
        Object message = toBridgeValue(result.getMessage());
        // Any status other than OK, not only ERROR, goes to fail.
        if (result.getStatus() == ActionResponse.Status.OK) {
            callback.success(message);
        } else {
            callback.fail(message);
        }
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject data) {
        BridgeCallback caller = mInstance.bridgeContext;
        if (caller == null || eventName == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // The data is reparsed by fastjson through its text; null data or a top-level value that
        // is not an object still sends the event, with an empty map.
        Object parsed = data != null ? JSON.parse(data.toString()) : null;
        if (parsed instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) parsed).entrySet()) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        caller.sendEvent(eventName, map);
    }

    /** A synchronous answer is the response JSON ({"status":1,"message":...}). */
    private void deliverSync(String callbackId, String answer) {
        BridgeCallback callback = mInstance.callbacks.remove(callbackId);
        if (callback == null) {
            return;
        }
        try {
            JSONObject response = new JSONObject(answer);
            Object message = toBridgeValue(response.opt("message"));
            // status is compared by enum ordinal, and a missing status counts as ERROR, e.g.
            // {"message":"x"} gives fail("x").
            if (response.optInt("status", ActionResponse.Status.ERROR.ordinal()) == ActionResponse.Status.OK.ordinal()) {
                callback.success(message);
            } else {
                callback.fail(message);
            }
        } catch (Exception e) {
            // Text that is not a JSON object is passed to fail unchanged.
            callback.fail(answer);
        }
    }

    /** org.json values become fastjson maps and lists, as the windmill bridge passes them on. */
    private static Object toBridgeValue(Object message) {
        if (message instanceof org.json.JSONObject || message instanceof org.json.JSONArray) {
            try {
                // Round-trips through the JSON text so the bridge gets fastjson objects and
                // arrays; if fastjson fails, the plain text is sent instead.
                return JSON.parse(message.toString());
            } catch (Exception e) {
                return message.toString();
            }
        }
        // JSONObject.NULL becomes Java null; strings, numbers and other values pass as they are.
        return message == JSONObject.NULL ? null : message;
    }
}
