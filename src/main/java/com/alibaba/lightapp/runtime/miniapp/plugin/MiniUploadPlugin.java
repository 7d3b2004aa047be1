/*
 * Handles the "uploadFile" bridge call from a mini app. On a background executor it reads the
 * target url, form field name, headers and form data, then resolves the file to send through
 * LocalResManager and uploads it with a MultipartFileUploader. The uploader's listener sends the
 * server's status code, body and headers, or an error code, back to the page through the bridge
 * context. Each upload sits in a shared set from its onStart callback until success or failure, so
 * releasing the plugin can cancel whatever is still running.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.FileUploader;
import unnamed.HttpTask;
import unnamed.LogFormatter;
import unnamed.MultipartFileUploader;
import unnamed.TaskExecutor;

/**
 * 小程序上传文件插件
 */
public class MiniUploadPlugin extends H5SimplePlugin {

    /**
     * Holds uploads that have reported onStart and not yet finished. Listener callbacks add and
     * remove entries while onRelease iterates the set; a copy-on-write set iterates over a
     * snapshot, so changes made during that loop do not throw.
     */
    Set<HttpTask> tasks = new CopyOnWriteArraySet<>();

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction("uploadFile");
    }

    @Override
    public void onRelease() {
        // Cancels every tracked upload and then empties the set. An uploader that has been built
        // but has not yet reached onStart is not in the set, so it is not cancelled here.
        for (HttpTask task : tasks) {
            if (task != null) {
                task.cancel();
            }
        }
        tasks.clear();
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        String action = event.getAction();

        if ("uploadFile".equals(action)) {
            // Parsing and the upload run on the executor named after this plugin, and handleEvent
            // returns true right away. Every reply is sent later through the context captured by
            // the anonymous classes.
            TaskExecutor.getExecutor("MiniUploadPlugin", 3).start(new Runnable() {
                @Override
                public void run() {
                    JSONObject params = event.getParam();
                    final String url = H5Utils.getString(params, "url");
                    final String name = H5Utils.getString(params, "name");
                    String localId = H5Utils.getString(params, "localId");
                    // A localId in the params takes priority. filePath is read only when localId
                    // is empty, and LocalResManager turns it into a local id. If that lookup also
                    // yields nothing, localId stays empty and the call fails below with
                    // INVALID_PARAM.
                    if (TextUtils.isEmpty(localId)) {
                        String filePath = H5Utils.getString(params, "filePath");
                        if (!TextUtils.isEmpty(filePath)) {
                            String tmpId = LocalResManager.getInstance().getLocalIdFromUrl(filePath);
                            if (!TextUtils.isEmpty(tmpId)) {
                                localId = tmpId;
                            }
                        }
                    }
                    H5Log.d("MiniUploadPlugin", "uploadFile " + url + ", " + name + ", " + localId);
                    // Both url and name are required. Missing either one rejects the call before
                    // any file lookup happens.
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
                        context.sendError(event, H5Event.Error.INVALID_PARAM);
                        return;
                    }
                    final JSONObject headers = H5Utils.getJSONObject(params, "header", null);
                    final JSONObject formData = H5Utils.getJSONObject(params, "formData", null);

                    LocalResModel model = null;
                    if (TextUtils.isEmpty(localId)) {
                        context.sendError(event, H5Event.Error.INVALID_PARAM);
                        return;
                    } else {
                        // A local id that maps to no known resource is answered with code 11 and
                        // "file not exists" rather than INVALID_PARAM.
                        model = LocalResManager.getInstance().getModelByLocalId(localId);
                        if (model == null) {
                            context.sendError(11, "file not exists");
                            return;
                        }
                    }
                    // Each call builds its own uploader. The listener captures this same instance,
                    // so the object added to tasks on start is the one removed on success or
                    // error.
                    final FileUploader uploader = new MultipartFileUploader();
                    uploader
                            .setFilePath(model.filePath)
                            .setUrl(url)
                            .setFileName(name)
                            .setHeaders(headers)
                            .setFormData(formData)
                            .setListener(new HttpTask.TaskListener<FileUploader.UploadResult>() {

                                @Override
                                public void onStart() {
                                    H5Log.d("MiniUploadPlugin", "onStart");
                                    tasks.add(uploader);
                                }

                                @Override
                                public void onProgress(int progress) {
                                    H5Log.d("MiniUploadPlugin", "onProgress " + progress);
                                }

                                @Override
                                public void onSuccess(FileUploader.UploadResult result) {
                                    // With a null result the page gets no reply, and the uploader
                                    // stays in tasks until onRelease clears the set.
                                    if (result == null) {
                                        H5Log.d("MiniUploadPlugin", "onSuccess but result is null");
                                        return;
                                    }
                                    H5Log.d("MiniUploadPlugin", LogFormatter.format("onSuccess",
                                            result.statusCode + "", result.data, headers == null ? "null" : headers.toString()));
                                    if (context != null) {
                                        JSONObject returnParams = new JSONObject();
                                        // The success reply carries the status code, response body
                                        // and response headers exactly as the uploader returned
                                        // them, plus success set to true.
                                        returnParams.put("statusCode", result.statusCode);
                                        returnParams.put("data", result.data);
                                        returnParams.put("header", result.header);
                                        returnParams.put("success", true);
                                        context.sendBridgeResult(returnParams);
                                    }
                                    tasks.remove(uploader);
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    H5Log.d("MiniUploadPlugin", "onError " + errCode + ", " + errMsg);
                                    if (context != null) {
                                        JSONObject returnParams = new JSONObject();
                                        // Failures are sent as an ordinary bridge result rather
                                        // than through sendError. The uploader's code goes under
                                        // "error", and the message is added only when it is
                                        // non-null.
                                        returnParams.put("error", errCode);
                                        if (errMsg != null) {
                                            returnParams.put("errorMessage", errMsg);
                                        }
                                        context.sendBridgeResult(returnParams);
                                    }
                                    tasks.remove(uploader);
                                }
                            })
                            .start();
                }
            });
            return true;
        }
        // Any action other than uploadFile is passed on to the base plugin.
        return super.handleEvent(event, context);
    }
}
