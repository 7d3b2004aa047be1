/*
 * Turns like-service payloads into bean objects with fastjson. parseLikeData reads a raw JSON
 * string into ArticleLikeData and returns null for an empty string. parseLikeResult takes an
 * org.json JSONObject, passes it through checkDataIsAvailable, then turns it back into text so
 * fastjson can bind it to ArticleLikeResult.
 */
package com.alibaba.android.uc.service.dataservice.like.util;

import com.alibaba.android.uc.service.dataservice.like.bean.ArticleLikeData;
import com.alibaba.android.uc.service.dataservice.like.bean.ArticleLikeResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public class ArticleLikeDataParser implements InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    /**
     * True only when the object exists and holds a nested object under "data"; a "data" key
     * holding a string, number or array also fails, because optJSONObject returns null for
     * non-object values.
     */
    public static boolean checkDataIsAvailable(JSONObject jsonObject) {
        if (AndroidInstantRuntime.support($ipChange, "95499")) {
            return (boolean) $ipChange.ipc$dispatch("95499", new Object[]{jsonObject});
        }
        return jsonObject != null && jsonObject.optJSONObject("data") != null;
    }

    public static ArticleLikeData parseLikeData(String str) {
        if (AndroidInstantRuntime.support($ipChange, "95500")) {
            return (ArticleLikeData) $ipChange.ipc$dispatch("95500", new Object[]{str});
        }
        if (StringUtil.isEmpty(str)) {
            return null;
        }

        return JSON.parseObject(str, new TypeReference<ArticleLikeData>() {
        });
    }

    public static ArticleLikeResult parseLikeResult(JSONObject jsonObject) {
        if (AndroidInstantRuntime.support($ipChange, "95501")) {
            return (ArticleLikeResult) $ipChange.ipc$dispatch("95501", new Object[]{jsonObject});
        }
        if (jsonObject == null) {
            return null;
        }
        if (!checkDataIsAvailable(jsonObject)) {
            return null;
        }

        // The two JSON libraries use different object models, so the object goes through its
        // string form; the whole payload, not just "data", is bound, so ArticleLikeResult has to
        // match the outer shape.
        return JSON.parseObject(jsonObject.toString(), new TypeReference<ArticleLikeResult>() {
        });
    }
}
