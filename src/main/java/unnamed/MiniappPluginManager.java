/*
 * Passes the page's calls to the inherited exec and turns each ActionResponse into a bridge result
 * or error on the context stored for its call id; page events go the other way through the page's
 * bridge. In both directions, org.json objects are converted to fastjson by printing them and
 * parsing the text.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin manager of a legacy mini-app page: runs the page's ddExec calls (service.action) with
 * the app's JS API plugins and answers each on the bridge context stored under its call id.
 */
public class MiniappPluginManager extends PluginManager {

    /** The pending calls' bridge contexts, by call id (MiniappNuvaBridgePlugin stores them). */
    public final Map<String, H5BridgeContext> callbacks = new ConcurrentHashMap<String, H5BridgeContext>();

    private final MiniappInstance instance;

    public MiniappPluginManager(MiniappInstance instance) {
        super(instance);
        this.instance = instance;
    }

    public String execAction(String url, String service, String action, String argsJson, String callbackId,
                             boolean async, int fromType, ActionRequest.MiniAppInfo miniAppInfo) {
        return exec(url, service, action, argsJson, callbackId, async, fromType, miniAppInfo);
    }

    @Override
    public void doCallbackToJs(ActionResponse result, String callbackId) {
        if (result == null || callbackId == null) {
            return;
        }
        // A response that keeps its callback leaves the context stored for further answers; any
        // other response removes it, so a second answer for the same id finds no context and is
        // dropped.
        H5BridgeContext context = result.getKeepCallback() ? callbacks.get(callbackId) : callbacks.remove(callbackId);
        if (context == null) {
            return;
        }
        Object message = result.getMessage();
        // A JSON object message becomes the answer itself; any other non-null message goes under
        // "result", with a JSON array turned into a fastjson array. A plain string "ok" gives
        // {"result":"ok"}, and a null message gives an empty answer.
        com.alibaba.fastjson.JSONObject answer = message instanceof JSONObject
                ? JSON.parseObject(message.toString()) : new com.alibaba.fastjson.JSONObject();
        if (!(message instanceof JSONObject) && message != null) {
            answer.put("result", message instanceof org.json.JSONArray ? JSON.parseArray(message.toString()) : message);
        }
        if (result.getStatus() == ActionResponse.Status.OK) {
            context.sendBridgeResult(answer);
        } else {
            // fastjson's getIntValue gives 0 when errorCode is absent; the error text is
            // errorMessage if present, otherwise the result value.
            context.sendError(answer.getIntValue("errorCode"), answer.containsKey("errorMessage")
                    ? answer.getString("errorMessage") : answer.getString("result"));
        }
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject data) {
        // A null data object is sent as null.
        instance.page.getBridge().sendToWeb(eventName, data == null ? null : JSON.parseObject(data.toString()), null);
    }
}
