/*
 * Handles the ugcPublish jsapi action by opening the video publish screen over the current top
 * activity. handleUgcPublish forwards the args to openUgcPublishPage only when pub_type is 1.
 * openUgcPublishPage also needs UgcConfigManager.pubVideoEnable() and a non-null top activity
 * before it builds the intent from the args. The caller gets {"result": true} whatever happens to
 * the page, unless putting that value throws.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.UgcVideoActivity;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiUgcPubActionHandler {

    /**
     * Each method checks this first: when AndroidInstantRuntime.support accepts it for the
     * method's id, the call goes to ipc$dispatch and the body is skipped.
     */
    private static transient IpChange $ipChange;
    public static final String JS_API_ACTION_UGC_PUBLISH = "ugcPublish";

    private static void openUgcPublishPage(@NonNull JSONObject pubParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96468")) {
            ipChange.ipc$dispatch("96468", new Object[]{pubParams});
        } else if (!UgcConfigManager.pubVideoEnable()) {
        } else {
            // Reached only when video publishing is enabled; with no top activity nothing opens
            // and the caller is not told.
            Activity activity = AppLifeCycleMonitor.getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, UgcVideoActivity.class);
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("com.alibaba.android.category.XUEXI");

                // Missing keys fall back to optInt's 0 and optString's empty string, so these
                // extras are always set, even for sparse args.
                intent.putExtra("pub_channel", pubParams.optInt("channel"));
                intent.putExtra("default_ref_topic_tag",
                    TagInfo.builder().setId(pubParams.optString("channel_id")).setText(pubParams.optString("title")).build());
                intent.putExtra("video_form_info", pubParams.optString("pub_info"));

                JSONObject pubExtInfoJson = pubParams.optJSONObject("ext_info");
                Bundle pubExtInfoBundle = new Bundle();
                // Each ext_info value is copied as its string form, e.g. {"from": 3} becomes the
                // Bundle entry "from" -> "3", and a nested object becomes its JSON text.
                if (pubExtInfoJson != null) {
                    Iterator<String> it = pubExtInfoJson.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        pubExtInfoBundle.putString(key, pubExtInfoJson.optString(key));
                    }
                }
                // An absent or empty ext_info adds no ext_info extra at all.
                if (pubExtInfoBundle.size() > 0) {
                    intent.putExtra("ext_info", pubExtInfoBundle);
                }
                activity.startActivity(intent);
            }
        }
    }

    public static JSONObject handleUgcPublish(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96467")) {
            return (JSONObject) ipChange.ipc$dispatch("96467", new Object[]{jsonObject});
        }
        JSONObject resultJson = new JSONObject();
        try {
            if (jsonObject != null) {
                // Any other pub_type, or a missing one (optInt gives 0), opens nothing but still
                // reports result true.
                if (jsonObject.optInt("pub_type") == 1) {
                    openUgcPublishPage(jsonObject);
                }
            }
            resultJson.put("result", true);
        } catch (JSONException e) {
            // If the put fails, the still-empty resultJson is returned.
            AssertUtil.fail(e);
        }
        return resultJson;
    }
}
