/*
 * Reports, as a JSON log over HTTP, that a push identified by topic and message id hit the push
 * filter, but only when the push config turns filter verification on. stat is the single entry
 * point: it checks the config flag and both ids, then the private builders nest their JSON objects
 * into one payload. That payload is posted asynchronously to an endpoint chosen from the contact
 * module's dev mode. Errors in building or sending go to AssertUtil.fail instead of being thrown
 * to the caller.
 */
package com.alibaba.android.uc.service.push.statistics;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.uc.service.push.config.PushConfigManager;
import com.alibaba.wukong.WKManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LwpFilterVerifier {

    /**
     * Business arguments of the event; topic and msg_id are stored as given, because stat has
     * already rejected empty values.
     */
    private static JSONObject buildTopicParams(String topic, String msgId) {
        JSONObject tracker = new JSONObject();
        try {
            tracker.put("topic", topic);
            tracker.put("msg_id", msgId);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return tracker;
    }

    /**
     * Fixed event arguments: every report names the filter-hit state with result "1", and nothing
     * here depends on the push.
     */
    private static JSONObject buildStateEventParams() {
        JSONObject tracker = new JSONObject();
        try {
            tracker.put("state_name", "push_filter_hit_state");
            tracker.put("state_result", "1");
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return tracker;
    }

    /**
     * Top-level body, shaped as {staticParams:{appkey, os}, logs:[{event_id, event_args,
     * biz_args}]}; each call produces a logs array with a single entry.
     */
    private static JSONObject buildLogPayload(String topic, String msgId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("staticParams", buildStaticParams());
            payload.put("logs", buildEventLogs(topic, msgId));
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return payload;
    }

    private static JSONArray buildEventLogs(String topic, String msgId) {
        JSONArray eventArray = new JSONArray();
        JSONObject event = new JSONObject();
        try {
            event.put("event_id", "state");
            event.put("event_args", buildStateEventParams());
            event.put("biz_args", buildTopicParams(topic, msgId));
            eventArray.put(event);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return eventArray;
    }

    private static JSONObject buildStaticParams() {
        JSONObject staticParams = new JSONObject();
        try {
            staticParams.put("appkey", "YOUR_APP_KEY");
            staticParams.put("os", "Android");
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return staticParams;
    }

    // Online builds report to the production endpoint, all others to the test endpoint.
    private static String getReportUrl() {
        ContactInterface contactInterface = InterfaceFactory.getInstance().getInterface(ContactInterface.class);
        boolean isOnlineMode = contactInterface.getDevMode() == ContactInterface.DEV_ONLINE;
        return isOnlineMode
            ? "https://logs.example/api/v1/processLogData"
            : "https://logs-test.example/api/v1/processLogData";
    }

    /**
     * Returns at once, sending nothing, when verification is off in the push config or when topic
     * or msgId is null or empty; otherwise the post runs on the HTTP client's own thread and this
     * method returns before any response arrives.
     */
    public static void stat(String topic, String msgId) {
        if (!PushConfigManager.getInstance().getPushConfig().needVerifyFilterOfLwp) {
            return;
        }
        if (StringUtil.isEmpty(topic) || StringUtil.isEmpty(msgId)) {
            return;
        }
        OkHttpClient client = new OkHttpClient();
        JSONObject logPayload = buildLogPayload(topic, msgId);
        Logger.d("LwpFilterVerifier", logPayload.toString());
        // The ua header is removed before it is added so the request carries a single ua value,
        // the custom user agent.
        Request request = new Request.Builder()
            .url(getReportUrl())
            .removeHeader("ua")
            .addHeader("ua", WKManager.getCustomUserAgentV2())
            .post(RequestBody.create(MediaType.parse("application/json"), logPayload.toString()))
            .build();
        // Callbacks run on the client's worker thread, not the caller's; a transport error and a
        // status outside 200 to 299 both end in AssertUtil.fail.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("LwpFilterVerifier", "post log fail " + e.getMessage());
                AssertUtil.fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed in finally so its body and connection are released even
                // when the status check fails.
                try {
                    Logger.d("LwpFilterVerifier", "post log response " + response.message());
                    if (!response.isSuccessful()) {
                        AssertUtil.fail(response.message());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
