/*
 * Builds small JSON payloads and sends them to the web view found for a context, always under the
 * name "ugcTaskEvent". Each event body holds the event type under "type" and, when given, a
 * payload object under "args".
 */
package com.alibaba.android.uc.service.web.embed.ugc;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.service.web.adapter.IWebViewAdapter;
import com.alibaba.android.uc.service.web.adapter.STWebViewFactory;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：UGC WebView事件派发
 */
public class UgcWebEventDispatcher {

    UgcWebEventDispatcher() {}

    /**
     * Builds {"isSuccessed": success}; on a JSON error the failure goes to AssertUtil.fail and the
     * object is returned as built so far.
     */
    final static JSONObject buildResultJson(boolean success) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("isSuccessed", success);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return object;
    }

    /**
     * Builds a payload with both hasUgcUncompletedTask and isSuccessed.
     */
    final static JSONObject buildStatusJson(boolean ugcUncompletedTask, boolean success) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("hasUgcUncompletedTask", ugcUncompletedTask);
            object.putOpt("isSuccessed", success);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return object;
    }

    final static void dispatchEvent(Context context, @NonNull String type) {
        dispatchEventWithArgs(context, type, null);
    }

    final static void dispatchEventWithArgs(Context context, @NonNull String type, JSONObject args) {
        // When no web view matches the context, the event is dropped without notice.
        IWebViewAdapter webViewAdapter = STWebViewFactory.getInstance().findWebView(context);
        if (webViewAdapter == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.putOpt("type", type);
            if (args != null) {
                event.putOpt("args", args);
            }
        } catch (JSONException e) {
            // The error is traced and asserted, but dispatch still goes ahead with whatever fields
            // were set.
            TOCTrackerMsgBean trackerMsgBean = TOCTrackerMsgBean.builder().setBizType("UGC.Records")
                    .setInvokeInfo("UgcWebEventDispatcher", "dispatch")
                    .setMsg(e.getLocalizedMessage()).build();
            UgcFireTrace.error(trackerMsgBean);
            AssertUtil.fail(e);
        }
        webViewAdapter.dispatchEvent("ugcTaskEvent", event);
    }
}
