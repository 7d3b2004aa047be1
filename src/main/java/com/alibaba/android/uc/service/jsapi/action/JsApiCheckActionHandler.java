/*
 * Answers the checkCommonState js-api action through the page's ResultCallback. An empty state
 * gets {} and a false return at once. For hasUgcUncompletedTask, the code asks IUgcTaskService for
 * the task count and replies later from its callback, so the method returns true before the reply
 * is sent.
 */
package com.alibaba.android.uc.service.jsapi.action;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiCheckActionHandler {
    private static transient IpChange $ipChange;


    /**
     * web端检查通用状态的action名
     */
    public static final String JS_API_ACTION_CHECK_COMMON_STATE = "checkCommonState";

    public static final boolean handleCommonStateCheck(JSONObject params, final UCFeedsInterface.ResultCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96439")) {
            return (Boolean) change.ipc$dispatch("96439", new Object[]{params, callback});
        }

        // params must be non-null; optString gives an empty string when the state key is missing.
        String state = params.optString("state");
        // result is final so that the anonymous callback can fill and send this same object after
        // the method has returned.
        final JSONObject result = new JSONObject();
        if (StringUtil.isEmpty(state)) {
            callback.onResult(result);
            return false;
        }
        Logger.d("JsApiCheckActionHandler", state);
        // Only hasUgcUncompletedTask is answered. Any other non-empty state returns true and
        // replies with {} at once.
        boolean needCheckTask = "hasUgcUncompletedTask".equals(state);
        if (needCheckTask) {
            // platform defaults to 3 and pub_channel to 2 when the page omits them; both go to
            // getTaskCount as given.
            int platform = params.optInt("platform", 3);
            int pubChannel = params.optInt("pub_channel", 2);
            Services.get(IUgcTaskService.class).getTaskCount(platform, pubChannel, new DataCallback<Integer>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(@NonNull Integer integer) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "96438")) {
                        change1.ipc$dispatch("96438", new Object[]{this, integer});
                        return;
                    }

                    try {
                        // Any count above zero reports true, so 0 gives false and 2 gives true.
                        result.putOpt("hasUgcUncompletedTask", integer > 0);
                    } catch (JSONException e) {
                        AssertUtil.fail(e);
                    }
                    callback.onResult(result);
                }
            });
        } else {
            callback.onResult(result);
        }
        // true means a reply has been sent or is pending.
        return true;
    }

}
