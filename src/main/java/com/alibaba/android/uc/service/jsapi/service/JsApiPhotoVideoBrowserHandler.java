/*
 * Opens a combined photo and video browser window from a bridge call whose JSON lists image and
 * video items. The one accepted action validates the payload and converts its items into browser
 * items. It rejects repeats within one second using a static timestamp, then posts the window
 * construction to ThreadManager to run later. A success object is returned as soon as the work is
 * scheduled, not when the window appears. Rejected or failed requests return null.
 */
package com.alibaba.android.uc.service.jsapi.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.android.uc.business.browser.bean.STBrowserItem;
import com.alibaba.android.uc.business.browser.bean.STPhotoData;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.business.browser.bean.STVideoItem;
import com.alibaba.android.uc.business.browser.view.STPhotoBrowserWindow;
import com.alibaba.android.uc.framework.core.navi.PhotoVideoBrowserViewManager;
import com.alibaba.android.uc.service.jsapi.IJsApiServiceHandler;
import com.alibaba.android.uc.service.video.BrowserVideoProviderManager;
import com.alibaba.android.uc.service.web.embed.video.MallVideoTrace;
import com.alibaba.android.uc.service.web.embed.video.ReUsedWidget;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsApiPhotoVideoBrowserHandler implements IJsApiServiceHandler {

    public final static String JS_API_SERVICE_INTERNAL_PHOTO_VIDEO_BROWSER = "internal.browser";

    /**
     * Monotonic time of the last accepted open, taken from SystemClock.elapsedRealtime. It is
     * static, so every instance of this handler shares it.
     */
    private static long lastOpenTime = 0L;
    /**
     * The payload is read only when its business field is the string "1". Any other or missing
     * value returns a photo data object whose index and images were never assigned. When "index"
     * is absent it defaults to 0.
     */
    private STPhotoData buildPhotoData(JSONObject paramsJSON) {
        STPhotoData photoData = new STPhotoData();
        if ("1".equals(paramsJSON.optString("business"))) {
            photoData.imgIndex = paramsJSON.optInt("index");

            JSONArray images = paramsJSON.optJSONArray("items");
            if (images != null) {
                photoData.images = parseBrowserItems(images);
            }
        }
        return photoData;
    }

    private JSONObject openVideoAndImageBrowser(final JSONObject paramsJSON) {

        try {
            if(paramsJSON == null){
                return null;
            }
            final STPhotoData photoData = buildPhotoData(paramsJSON);
            if(photoData == null || CollectionUtil.isEmpty(photoData.images)){
                return null;
            }
            // ignore repeated requests within one second
            long now = SystemClock.elapsedRealtime();
            // Validation runs before this check, so invalid payloads do not start the one-second
            // window, and a rejected request leaves the timestamp unchanged. Example: after an
            // open accepted at 5000 ms, a call at 5600 is dropped (600 < 1000), and one at 6000 is
            // accepted because 1000 is not below the limit.
            if(now - lastOpenTime < 1000) {
                return null;
            }else{
                lastOpenTime = now;
            }
            // The Runnable looks up the resumed activity when it runs, not when the call arrives,
            // and it uses the final photoData built above.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    Activity currentActivity = AppLifeCycleMonitor.getFirstResumeActivityFormActivityStack();
                    Bundle data = new Bundle();
                    data.putInt("photo_browser_window_type", 2);
                    data.putParcelable("photo_browser_image_data", photoData);

                    final STPhotoBrowserWindow browserView = PhotoVideoBrowserViewManager
                            .get(currentActivity, "window/photo_browser");
                    ReUsedWidget reUsedWidget = BrowserVideoProviderManager.getReUsedWidget();
                    browserView.setReuseWidget(reUsedWidget);
                    browserView.setData(data);
                    PhotoVideoBrowserViewManager.showPhotoViewBrowserView(currentActivity, browserView, reUsedWidget);
                }
            });

            JSONObject result = new JSONObject();
            result.put("result",true);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }

        return null;
    }

    /**
     * Converts items in order, keeping only objects whose item_type is exactly image or video and
     * whose matching info object exists. Non-objects and other types are skipped silently, and a
     * missing info object is traced. Skipped entries leave no gap, so an entry's position in the
     * result can be lower than its position in items.
     */
    private List<STBrowserItem> parseBrowserItems(JSONArray images) {
        List<STBrowserItem> browserItems = new ArrayList<>();
        if (images != null) {
            for(int i = 0; i < images.length();i ++) {
                JSONObject itemJSON = images.optJSONObject(i);
               if(itemJSON == null) {
                   continue;
               }
                String type = itemJSON.optString("item_type");
                if("image".equals(type)) {
                    JSONObject imageInfo = itemJSON.optJSONObject("image_info");
                    if(imageInfo != null) {
                        STPhotoItem photoItem = new STPhotoItem();
                        // Image fields are copied by hand with opt defaults: a missing src or type
                        // becomes an empty string, and missing sizes become 0.
                        photoItem.url = imageInfo.optString("src");
                        photoItem.type = imageInfo.optString("type");
                        photoItem.imageSize = imageInfo.optInt("image_size");
                        photoItem.width = imageInfo.optInt("width");
                        photoItem.height = imageInfo.optInt("height");
                        browserItems.add(photoItem);
                    }else{
                        MallVideoTrace.traceError("JsApiPhotoVideoBrowserHandler", "image_info is null, some err");
                    }
                }else if ("video".equals(type)){
                    JSONObject videoInfo = itemJSON.optJSONObject("video_info");
                    if(videoInfo != null) {
                        // Video info is serialized back to text and bound onto STVideoItem by
                        // fastjson, so its field mapping follows fastjson's bean rules rather than
                        // explicit copies.
                        STVideoItem videoItem =
                                JSON.parseObject(videoInfo.toString(), new TypeReference<STVideoItem>(){});
                        browserItems.add(videoItem);
                    }else{
                        MallVideoTrace.traceError("JsApiPhotoVideoBrowserHandler", "video_info is null, some err");
                    }
                }
            }

        }
        return browserItems;
    }

    @Override
    public JSONObject jsapiImpl(String action, String service, String param, String ticket, int instanceID, JSONObject json) {
        // Only the videoAndImage action is served here.
        if (StringUtil.equals("videoAndImage", action)) {
            return openVideoAndImageBrowser(json);
        }
        return null;
    }

    @Override
    public boolean jsapiImplAsync(String action, String service, String param, String ticket, int instanceID, JSONObject json, UCFeedsInterface.ResultCallback callback) {
        return false;
    }

}
