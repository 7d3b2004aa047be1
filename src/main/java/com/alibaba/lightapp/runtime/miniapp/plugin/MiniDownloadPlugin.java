/*
 * Serves the "downloadFile" bridge action by turning a URL or a Base64 payload into a local
 * resource URL that is sent back to the page. Each request runs on a named executor, so
 * handleEvent returns true at once and the reply arrives later through the bridge context. HTTP
 * URLs go through a DownloadTask whose listener reports success or error. Any other string is
 * decoded as Base64 and saved as an image. Started HTTP tasks are tracked in a shared set, so
 * onRelease can cancel whatever is still in flight.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.ByteArrayInputStream;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.DownloadTask;
import unnamed.DownloadTaskImpl;
import unnamed.HttpTask;
import unnamed.LogFormatter;
import unnamed.TaskExecutor;

/**
 * 下载
 */
public class MiniDownloadPlugin extends H5SimplePlugin {

    private static final String TAG = "MiniDownloadPlugin";

    /**
     * Holds HTTP tasks that have reached onStart, so onRelease can cancel them. A task is removed
     * on a successful result or on error. The copy-on-write set lets onRelease iterate over a
     * snapshot while listener callbacks add or remove tasks from other threads, without a
     * ConcurrentModificationException.
     */
    Set<HttpTask> runningTasks = new CopyOnWriteArraySet();

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        h5EventFilter.addAction("downloadFile");
    }

    @Override
    public void onRelease() {
        // Cancels every tracked task and then empties the set. A download that has not yet called
        // onStart is not in the set and is not cancelled here.
        for (HttpTask task : runningTasks) {
            if (task != null) {
                task.cancel();
            }
        }
        runningTasks.clear();
    }

    @Override
    public boolean handleEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        boolean handle = true;

        String action = h5Event.getAction();
        if ("downloadFile".equals(action)) {

            // Work moves off the calling thread to the executor obtained under this name. The
            // caller gets true immediately, and both success and failure are reported
            // asynchronously through h5BridgeContext.
            TaskExecutor.getExecutor("MiniDownloadPlugin", 3).start(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = h5Event.getParam();
                    String url = H5Utils.getString(jsonObject, "url");
                    JSONObject headers = H5Utils.getJSONObject(jsonObject, "header", null);
                    // A missing or empty "url" is rejected with INVALID_PARAM before any download
                    // is attempted.
                    if (TextUtils.isEmpty(url)) {
                        h5BridgeContext.sendError(h5Event, H5Event.Error.INVALID_PARAM);
                    } else {
                        if (url.startsWith("http")) {
                            H5Log.d(TAG, "downloadHttpUrl " + url);
                            final DownloadTask downloadTask = new DownloadTaskImpl();
                            downloadTask.setUrl(url).setHeaders(headers).setListener(new HttpTask.TaskListener() {
                                @Override
                                public void onStart() {
                                    H5Log.d(TAG, "onStart");

                                    // Registration happens on start rather than on creation, so
                                    // only running tasks are tracked for cancellation.
                                    runningTasks.add(downloadTask);
                                }

                                @Override
                                public void onProgress(int stage) {
                                    H5Log.d(TAG, "onProgress " + stage);
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    DownloadTask.DownloadResult downloadResult = (DownloadTask.DownloadResult) result;
                                    // The page is answered only when the result carries a
                                    // LocalResModel. In that case the task is also removed from
                                    // runningTasks.
                                    if (downloadResult != null && downloadResult.localResModel != null) {
                                        H5Log.d(TAG, LogFormatter.format("onSuccess", downloadResult.localResModel.localId));
                                        if (h5BridgeContext != null) {
                                            // Converts the saved model into the local resource URL
                                            // that the page uses in place of a file path.
                                            String lsPath = LocalResManager.getInstance().toLocalResUrl(downloadResult.localResModel);
                                            h5BridgeContext.sendBridgeResult(buildResultJson(lsPath));
                                        }
                                        runningTasks.remove(downloadTask);
                                    } else {
                                        H5Log.d(TAG, "onSuccess but result is null");
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errMsg) {
                                    H5Log.d(TAG, "onError " + errorCode + ", " + errMsg);
                                    // Failures are sent as a normal bridge result carrying "error"
                                    // and an optional "errorMessage", not through sendError.
                                    if (h5BridgeContext != null) {
                                        JSONObject json = new JSONObject();
                                        json.put("error", errorCode);
                                        if (errMsg != null) {
                                            json.put("errorMessage", errMsg);
                                        }
                                        h5BridgeContext.sendBridgeResult(json);
                                    }
                                    runningTasks.remove(downloadTask);
                                }
                            }).start();
                        } else {
                            H5Log.d(TAG, "downloadBase64Url");
                            if (h5BridgeContext != null) {
                                try {
                                    // Base64.DEFAULT accepts line breaks in the input. Malformed
                                    // input makes decode throw IllegalArgumentException, which the
                                    // first catch below handles.
                                    byte[] data = Base64.decode(url, Base64.DEFAULT);
                                    ByteArrayInputStream is = new ByteArrayInputStream(data);
                                    // The decoded bytes are always stored as an IMAGE resource. A
                                    // null model means the save failed and is reported as error
                                    // 12.
                                    LocalResModel localResModel = LocalResManager.getInstance().saveStream(is, null, LocalResManager.FileType.IMAGE);
                                    if (localResModel != null) {
                                        String localResPath = LocalResManager.getInstance().toLocalResUrl(localResModel);
                                        h5BridgeContext.sendBridgeResult(buildResultJson(localResPath));
                                    } else {
                                        h5BridgeContext.sendError(12, "save temp file failed");
                                    }
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    h5BridgeContext.sendError(12, "base64 decode failed");
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    h5BridgeContext.sendError(12, e.getMessage());
                                }
                            }
                        }
                    }
                }
            });
        } else {
            handle = super.handleEvent(h5Event, h5BridgeContext);
        }
        return handle;
    }

    /**
     * Puts the same local path under both "tempFilePath" and "filePath", and sets success to true.
     */
    static JSONObject buildResultJson(String lsPath) {
        JSONObject result = new JSONObject();
        result.put("tempFilePath", lsPath);
        result.put("filePath", lsPath);
        result.put("success", true);
        return result;
    }
}
