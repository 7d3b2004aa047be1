/*
 * Tells the web layer about browser events by sending in-app local broadcasts. Each broadcast
 * carries an event name and a JSON payload holding the item index.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MallWebEventDispatcher {
    public final static String DISPATCH_VIDEO_AND_IMAGE_BROWSER_INDEX = "videoAndImageBrowseChangeIndex";
    public final static String DISPATCH_VIDEO_AND_IMAGE_BROWSER_CLICK = "videoAndImageBrowserClick";

    /**
     * Sends through LocalBroadcastManager bound to the application, so only receivers in this
     * process get it; index 2 gives the data string {"index":2}.
     */
    private static void broadcastEvent(String event, int index) {
        Intent intent = new Intent("xuexi_feeds_action");
        intent.putExtra("xuexi_feeds_biz_event", event);
        try {
            JSONObject data = new JSONObject();
            data.put("index", index);
            intent.putExtra("xuexi_feeds_biz_data", data.toString());
            LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(intent);
        } catch (JSONException e) {
            // If the JSON cannot be built, the failure is reported and no broadcast is sent.
            AssertUtil.fail(e);
        }
    }

    /**
     * Reports that the browser moved to another index.
     */
    public final static void dispatchBrowserIndex(Context c, @NonNull int index) {
        broadcastEvent(DISPATCH_VIDEO_AND_IMAGE_BROWSER_INDEX, index);
    }

    /**
     * Reports a tap on the item at this index; the overlay controller sends it for taps outside
     * VideoBrowser status.
     */
    public final static void dispatchClickIndex(Context c, @NonNull int index) {
        broadcastEvent(DISPATCH_VIDEO_AND_IMAGE_BROWSER_CLICK, index);
    }
}
