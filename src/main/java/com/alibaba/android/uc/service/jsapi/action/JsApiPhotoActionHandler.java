/*
 * Opens the photo browser window from a web page request. The params are parsed with fastjson into
 * STPhotoDataJson and converted to STPhotoData. If that data has images, a Runnable posted through
 * ThreadManager builds a NavigationBridge with fade animations and opens the "photo_browser2"
 * feeds window on the first resumed activity. A static timestamp throttles repeated opens.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.app.Activity;
import android.os.SystemClock;

import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.business.browser.bean.STPhotoData;
import com.alibaba.android.uc.business.browser.bean.STPhotoDataJson;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import org.json.JSONObject;

public class JsApiPhotoActionHandler {

    /**
     * Elapsed-realtime of the last accepted open, shared by all calls; it changes only when a
     * request passes the throttle.
     */
    private static long lastOpenTime = 0;

    public static JSONObject handlePhotoBrowserAction(JSONObject params) {
        if (params == null) {
            return null;
        }

        JSONObject result = null;
        try {
            STPhotoData photo = JSON.parseObject(params.toString(), new TypeReference<STPhotoDataJson>() {
            }).convertToPhotoData();
            if (photo != null && !CollectionUtil.isEmpty(photo.images)) {
                long now = SystemClock.elapsedRealtime();
                // ignore repeated opens within one second
                if (now - lastOpenTime < 1000) {
                    return null;
                }
                lastOpenTime = now;
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        NavigationBridge bridge = NavigationBridge.newBuilder()
                                .setAnimation(R.anim.alpha_in, R.anim.activity_anim_none, R.anim.activity_anim_none, R.anim.alpha_out)
                                .dropGesture()
                                .setData(photo)
                                .build();
                        // The activity is looked up when the Runnable runs, not when the request
                        // arrives; if none is resumed then, nothing opens even though true was
                        // already returned.
                        Activity activity = AppLifeCycleMonitor.getFirstResumeActivityFormActivityStack();
                        if (activity != null) {
                            STSchemaHandler.openFeedsWindow(activity, "photo_browser2", bridge);
                        }
                    }
                });

                result = new JSONObject();
                result.put("result", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
        // Null means no result: params missing, no images, throttled, or parsing failed.
        return result;
    }


}
