/*
 * Handles two web-page requests that trigger a data sync for a live room, either for the room
 * alone or for the room together with a list of URLs. Each handler validates its input and returns
 * null when anything required is missing. Otherwise it queues the sync through ThreadManager.post
 * and returns a {"result": true} object right away, without waiting for the sync to run.
 */
package com.alibaba.android.uc.service.jsapi.action;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsApiLiveRoomActionHandler {

    public static final String JS_API_ACTION_CLOSE_ALL_HS_WEB_PAGE = "closeVideoLiveRoomAllHalfWebPage";
    public static final String JS_API_ACTION_CLOSE_SOME_HS_WEB_PAGE = "closeVideoLiveRoomSomeHalfWebPage";

    /**
     * Needs a non-empty "room_id"; a missing key gives an empty string from optString, which fails
     * the check and yields null.
     */
    public static JSONObject handleCloseAllHsWebPage(JSONObject params) {
        if (params == null) {
            return null;
        }
        final String roomId = params.optString("room_id");
        if (StringUtil.isEmptyWithNull(roomId)) {
            return null;
        }
        // roomId is final so the queued Runnable can capture it; the sync runs later, after this
        // method has returned.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                Services.get(ISTDataSyncService.class).syncData(roomId);
            }
        });

        JSONObject result = new JSONObject();
        try {
            result.put("result", true);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return result;
    }

    public static JSONObject handleCloseSomeHsWebPage(JSONObject params) {
        if (params == null) {
            return null;
        }
        final String roomId = params.optString("room_id");
        if (StringUtil.isEmptyWithNull(roomId)) {
            return null;
        }
        // "close_urls" must be a non-empty JSON array; a non-array value or [] both lead to null.
        JSONArray jsonArray = params.optJSONArray("close_urls");
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        // The array is re-serialized and parsed by Gson into a list of strings; if that list comes
        // back empty, nothing is queued.
        final List<String> urls = (List<String>) GsonUtil.parse(jsonArray.toString(), new TypeToken<List<String>>() {
        }.getType());
        if (CollectionUtil.isEmpty(urls)) {
            return null;
        }

        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                Services.get(ISTDataSyncService.class).syncData(roomId, urls);
            }
        });

        JSONObject result = new JSONObject();
        try {
            result.put("result", true);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return result;
    }

}
