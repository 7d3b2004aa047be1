/*
 * Handles the "imageViewer" bridge call from an H5 page by opening the native picture preview.
 * onPrepare subscribes to the action, and handleEvent rejects any event whose target is not an
 * H5Page. For a valid call it starts a worker thread that reads the "images" array and "init"
 * index from the event parameters. The worker turns each entry into a PhotoObject, using
 * LocalResManager to resolve local resource URLs to file paths, and then navigates to the preview
 * page. Error replies are posted back through MainThreadHandler, while the success reply is sent
 * from the worker after navigation.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.os.Bundle;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

import unnamed.MainThreadHandler;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import unnamed.TaskExecutor;

/**
 * 轻应用图片预览功能
 */
public class PreviewImagePlugin extends H5SimplePlugin {
    /**
     * Subscribes to the single action this plugin serves; handleEvent still compares the action
     * name before doing any work.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        // 增加需要监听的消息
        filter.addAction("imageViewer");
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext bridgeContext) {
        String action = event.getAction();
        // 只处理从H5的page过来的请求
        if (!(event.getTarget() instanceof H5Page)) {
            MiniLogger.logModule("mini_api", "PreviewImagePlugin", new Object[]{"not from h5 page."});
            bridgeContext.sendError(event, H5Event.Error.INVALID_PARAM);
            // The event is reported as handled even though it was rejected; only the INVALID_PARAM
            // reply tells the page that it failed.
            return true;
        }
        MiniLogger.log("PreviewImagePlugin", "onActionCalled:" + action);
        if ("imageViewer".equals(action)) {
            // 在子线程处理
            TaskExecutor.newThread("PreviewImagePlugin", 3).start(new Runnable() {
                @Override
                public void run() {
                    JSONObject param = event.getParam();
                    if (param == null){
                        // Each early exit posts its error reply to the main thread and returns
                        // without opening the preview.
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                bridgeContext.sendError(1, "param is null");
                            }
                        });
                        return;
                    }
                    try {
                        JSONArray images = param.getJSONArray("images");
                        if (images == null || images.size() == 0){
                            MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    bridgeContext.sendError(1, "no photo need to show");
                                }
                            });
                            return;
                        }
                        // getIntValue yields 0 when "init" is absent, so by default the preview
                        // starts on the first image.
                        int init = param.getIntValue("init");
                        PhotoObject[] photoObjects = new PhotoObject[images.size()];
                        // An out-of-range start index falls back to the first image: with 3
                        // images, init 3 or -1 becomes 0, while init 2 is kept.
                        if (init >= images.size() ||init < 0){
                            init = 0;
                        }
                        for (int i = 0; i < photoObjects.length; i++) {
                            try {
                                JSONObject img = images.getJSONObject(i);
                                // A null entry leaves its slot in photoObjects null, and the loop
                                // moves on to the next index.
                                if(img == null){
                                    MiniLogger.log("PreviewImagePlugin","img is null index :" + i);
                                    continue;
                                }
                                // "u" supplies the full-size url, and "t" below supplies the
                                // thumbnail url.
                                String mediaId = img.getString("u");

                                if (LocalResManager.getInstance() != null && LocalResManager.isLocalResUrl(mediaId)){
                                    // 处理本地图片id的情况
                                    String localId = LocalResManager.getLocalIdFromUrl(mediaId);
                                    // If the URL cannot be parsed, or the record or its file is
                                    // gone, mediaId keeps the original URL.
                                    if(localId != null){
                                        LocalResModel resModel = LocalResManager.getModelByLocalId(localId);
                                        if(resModel != null){
                                            mediaId = resModel.filePath;
                                        }
                                    }
                                }
                                String smallId = img.getString("t");
                                PhotoObject photoObject = new PhotoObject();
                                // Ids count down from 0 by position, so the third image gets -2.
                                photoObject.id = -i;
                                photoObject.url = mediaId;
                                photoObject.smallUrl = smallId;
                                photoObjects[i] = photoObject;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception on one entry stops the loop and leaves that slot
                                // and all later slots null; execution continues to navigation with
                                // the entries built so far.
                                break;
                            }
                        }

                        Bundle bundle = new Bundle();
                        // The preview opens with removal turned off and the list button hidden.
                        bundle.putBoolean("showRemove", false);
                        bundle.putBoolean("hide_list_button", true);
                        MainModuleInterface.getInstance().nav2PicPreviewPage(event.getActivity(), photoObjects, photoObjects[init], false, bundle);
                        // Success is reported after navigation is requested, from the worker
                        // thread rather than the main thread.
                        bridgeContext.sendSuccess();
                    } catch (Exception e) {
                        // Any other exception, including one thrown by navigation, is reported to
                        // the page as a generic preview failure.
                        e.printStackTrace();
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                bridgeContext.sendError(1, "preview image failed");
                            }
                        });
                    }
                }
            });
            return true;
        }
        // Actions other than imageViewer are not claimed by this plugin.
        return false;
    }

}
