/*
 * Handles the saveSchoolFaceInviteCode js-api action. It passes the page's params and an Activity
 * to CircleInviteHelper to save a QR code image, then replies {"result":true}.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.app.Activity;

import com.alibaba.android.uc.business.circle.util.CircleInviteHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiCircleActionHandler {
    private static transient IpChange $ipChange;


    public static final String JS_API_ACTION_SAVE_FACE_INVITE_CODE = "saveSchoolFaceInviteCode";

    /**
     * 保存到相册
     */
    public static JSONObject saveFaceInviteCode(JSONObject params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96440")) {
            return (JSONObject) change.ipc$dispatch("96440", new Object[]{params});
        }

        JSONObject result = new JSONObject();
        try {
            // The started activity is preferred, and the top activity is the fallback when no
            // started activity is known.
            Activity activity = AppLifeCycleMonitor.getStartedActivity() == null ? AppLifeCycleMonitor.getTopActivity() : AppLifeCycleMonitor.getStartedActivity();
            CircleInviteHelper.saveQrCodeToAlbum(activity, params);
            // result is set only after saveQrCodeToAlbum returns; a JSONException inside this
            // block leaves the reply as {}.
            result.put("result", true);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return result;
    }
}
