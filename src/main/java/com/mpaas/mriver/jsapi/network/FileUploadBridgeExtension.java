/*
 * Implements two bridge actions for mini-app pages: uploadFile, which sends one local file as a
 * multipart POST, and operateUploadTask, which cancels such an upload by its id. uploadFile checks
 * and resolves the path, records an UploadTaskState in the shared uploadTasks map under the task
 * id, and may show a progress dialog. It then uploads either through HttpURLConnection
 * (ConnectionUploadTask reporting through UploadTaskController) or through the H5 network stack
 * (H5UploadTask on the urgent executor). Both paths push "uploadTaskStateChange" progress events
 * to the render, answer the bridge callback once, and finally dismiss the dialog and remove the
 * map entry.
 */
package com.mpaas.mriver.jsapi.network;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.file.AOMPFileTinyAppUtils;
import com.alibaba.ariver.commonability.file.TinyAppFileUtils;
import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.point.network.WebResourceResponseHandlePoint;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.utils.Utils;
import com.alipay.mobile.antui.dialog.AUProgressDialog;
import com.alipay.mobile.common.transport.h5.H5HttpUrlRequest;
import com.alipay.mobile.common.transport.h5.H5HttpUrlResponse;
import com.alipay.mobile.common.transport.h5.H5NetworkManager;
import com.alipay.mobile.common.transport.http.multipart.FilePart;
import com.alipay.mobile.common.transport.http.multipart.MultipartEntity;
import com.alipay.mobile.common.transport.http.multipart.Part;
import com.alipay.mobile.common.transport.http.multipart.StringPart;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.view.proxy.JSBridgeResponseProxy;
import com.mpaas.mriver.jsapi.util.FileUtils;
import com.mpaas.mriver.jsapi.util.MRCookieUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;

/**
 * 文件上传到服务器。<br/>
 */
public class FileUploadBridgeExtension extends SimpleBridgeExtension {

    private static final String TAG = "jsapi:FileUpload";

    /**
     * Live uploads keyed by the decimal string of the JS uploadTaskId. It is written on the bridge
     * thread, read by operateUploadTask, and cleared from worker threads, hence the concurrent
     * map.
     */
    private Map<String,UploadTaskState> uploadTasks = new ConcurrentHashMap<>() ;

    /**
     * Shared state of one upload, seen by the worker that uploads, the main thread that owns the
     * dialog, and operateUploadTask that cancels. progress, lastProgress, bytesWritten and
     * totalBytes are only updated by the H5 path; the connection path keeps its counters in
     * locals.
     */
    private static class UploadTaskState{
        private final String taskId;
        public float progress;
        public float lastProgress;
        public long bytesWritten;
        public long totalBytes;
        /**
         * Volatile because it is set by operateUploadTask and polled by the upload thread and by
         * the dialog runnable on the main thread.
         */
        public volatile boolean cancelled = false ;
        /**
         * Set only after the H5 request is enqueued, so a cancel that comes before that point sets
         * the flag without interrupting anything.
         */
        public volatile Future future;
        /**
         * Assigned on the main thread only once the dialog is shown; it stays null when
         * hideLoading is true or the task was cancelled first.
         */
        private volatile Dialog progressDialog ;

        public UploadTaskState(String taskId){
            this.taskId = taskId;
        }

        /**
         * Sets the flag before cancelling the future so that code woken by the interrupt already
         * sees cancelled as true.
         */
        final void cancel(){
            this.cancelled = true ;
            if(future != null){
                future.cancel(true);
            }
        }

    }

    /**
     * Does nothing when hideLoading is true; otherwise the dialog is built on the main thread
     * after this method returns, so the upload may already be running or even finished by then.
     */
    private void showProgressDialog(boolean hideLoading,Activity activity,UploadTaskState task){
        if(!hideLoading){
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    final AUProgressDialog dialog = new AUProgressDialog(activity);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setProgressVisiable(true);
                    // Checked on the main thread just before showing, so a cancel issued while
                    // this runnable was queued keeps the dialog from appearing and progressDialog
                    // from being set.
                    if(!task.cancelled){
                        dialog.show();
                        task.progressDialog = dialog ;
                    }
                }
            });

        }
    }

    /**
     * Replaces any earlier entry under the same id, so a reused uploadTaskId makes
     * operateUploadTask reach only the newest upload.
     */
    private UploadTaskState createUploadTask(String uploadTaskId){
        final UploadTaskState task = new UploadTaskState(uploadTaskId);
        uploadTasks.put(uploadTaskId,task);
        return task;
    }


    /**
     * @param uploadTaskId required 上传任务 id ，通过 uploadFile 接口传入
     */
    @ActionFilter
    @AutoCallback
    public BridgeResponse operateUploadTask(@BindingParam(value = "uploadTaskId", required = true) int uploadTaskId) {
        // The JS side passes an int while the map is keyed by strings, so the id is turned into
        // the same form that uploadFile used, for example 7 becomes "7".
        String uploadTaskIdString = String.valueOf(uploadTaskId);
        UploadTaskState task = uploadTasks.get(uploadTaskIdString);
        // An unknown or already finished id is ignored and the call still returns SUCCESS.
        if(task != null){
            task.cancel() ;
            // A dialog that is not yet shown is handled by the cancelled check in
            // showProgressDialog rather than here.
            if(task.progressDialog != null){
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            task.progressDialog.dismiss();
                        }catch(Throwable e){
                            RVLogger.e(TAG,e);
                        }
                    }
                });
            }
            // The upload's own cleanup later removes the same key again, which does nothing once
            // it is gone.
            uploadTasks.remove(task.taskId) ;
        }

        return BridgeResponse.SUCCESS ;
    }

    /**
     * Pure suffix test and case-sensitive: "a.jpg" matches, "a.JPG" and "a.jpg.txt" do not; null
     * or empty names give false. Only the connection path uses it.
     */
    private static boolean isImageFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false ;
        }
        return fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") ||
                fileName.endsWith(".gif") || fileName.endsWith(".bmp") || fileName.endsWith(".tiff") ||
                fileName.endsWith(".pcx") || fileName.endsWith(".tga") || fileName.endsWith(".exif") ||
                fileName.endsWith(".fpx") || fileName.endsWith(".svg") || fileName.endsWith(".psd") ||
                fileName.endsWith(".cdr") || fileName.endsWith(".pcd") || fileName.endsWith(".dxf") ||
                fileName.endsWith(".ufo") || fileName.endsWith(".eps") || fileName.endsWith(".ai") ||
                fileName.endsWith(".raw") || fileName.endsWith(".webp");
    }

    /**
     * Runs on the network executor. Input is checked in a fixed order: a missing source, a path
     * FileUtils.isLocalPath accepts, a parent-relative path, a data-directory path when config
     * forbids it, an unresolvable path, then a missing file. Each failure answers the callback at
     * once and returns before any task is registered.
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void uploadFile(@BindingParam(value = "url", required = true) String url,
                           @BindingParam("filePath") String filePath,
                           @BindingParam(value = "name", required = true) String name,
                           @BindingParam("localId") String localId,
                           @BindingParam("type") String fileType,
                           @BindingParam(value = "uploadTaskId",required = true) int uploadTaskId,
                           @BindingParam("hideLoading") boolean hideLoading,
                           @BindingParam("header") JSONObject header,
                           @BindingParam("formData") JSONObject formData,
                           @BindingCallback final BridgeCallback callback,
                           @BindingApiContext final ApiContext apiContext,
                           @BindingNode(Page.class) final Page page) {
        String taskIdString = "" ;
        try{
            taskIdString = String.valueOf(uploadTaskId);
        }catch (Throwable e){
            RVLogger.e(TAG, e);
        }

        // At least one of filePath and localId must be given.
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(localId)) {
            // 路径和 localId 都为空的格式不正确
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return ;
        }
        if (FileUtils.isLocalPath(filePath)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return ;
        }

        // An apFilePath-style id is mapped to a real local path before the relative-path and
        // data-directory checks, so those checks see the resolved path.
        if (!TextUtils.isEmpty(filePath)) {
            // 该接口仅有三方小应用和小游戏支持, 所以 filePath 都是aomp 前缀
            filePath = AOMPFileTinyAppUtils.getLocalPathFromId(filePath);
        }

        if (TinyAppFileUtils.containsRelativeParentPath(filePath)) {
            // 若包含上上级目录用了相对路径，则返回错误
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return ;
        }

        if (!TextUtils.isEmpty(filePath) && filePath.startsWith("file://")) {
            filePath = filePath.replaceAll("file://", "");
        }

        // localId 优先级更高
        try {
            // Blocks files under the parent of the app files directory (the app data root) only
            // when config "h5_uploadFile_dataPath" is "no". When filePath is null, contains
            // throws, the catch logs it and validation continues.
            if (MRAppUtil.getAppContext().getFilesDir() != null && filePath.contains(MRAppUtil.getAppContext().getFilesDir().getParent())
                    && "no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_uploadFile_dataPath", null))) {
                callback.sendBridgeResponse(BridgeResponse.newError(11, "can not upload " + filePath));
                return ;
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        // localId wins over filePath when both are given, as resolveUploadPath checks it first.
        String path = resolveUploadPath(filePath, localId);
        if (TextUtils.isEmpty(path)) {
            // 路径取不到，格式不正确
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        if (!FileUtils.checkFile(path)) {
            callback.sendBridgeResponse(BridgeResponse.newError(11, "文件不存在"));
            return;
        }

        // The task is registered before the dialog and before upload starts, so operateUploadTask
        // can find it from this point on.
        final UploadTaskState task = createUploadTask(taskIdString) ;
        showProgressDialog(hideLoading,apiContext.getActivity(),task);

        // Config "H5_uploadFile_useHttpConnect" set to "yes" runs the HttpURLConnection upload
        // right here on the current network thread; any other value, including no value, hands an
        // H5UploadTask to the urgent executor and returns at once.
        String config = RVProxy.get(RVConfigService.class).getConfig("H5_uploadFile_useHttpConnect", null);
        if ("yes".equalsIgnoreCase(config)) {
            // HttpConnection 上传
            ConnectionUploadTask connectionTask = new ConnectionUploadTask(path, name, url, header, formData, fileType,page,
                    new UploadTaskController(task,apiContext,callback,uploadTasks) );
            connectionTask.run();
        } else{
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new H5UploadTask(apiContext,callback,task,path,name,url,header,formData,fileType,page));
        }
    }

    private static String resolveUploadPath(String filePath, String localId) {
        if (!TextUtils.isEmpty(localId)) {
            return RVProxy.get(RVFileAbilityProxy.class).queryPathByLocalId(localId);
        }
        if (!TextUtils.isEmpty(filePath) && filePath.startsWith("https://resource/")) {
            return AOMPFileTinyAppUtils.transferApPathToLocalPath(filePath);
        }
        return filePath;
    }

    /**
     * Upload through H5NetworkManager with a multipart entity that reports progress. It answers
     * the callback at most once through the finished flag and always removes the task from
     * uploadTasks in finally.
     */
    private class H5UploadTask implements Runnable{

        ApiContext apiContext;
        BridgeCallback callback;
        UploadTaskState uploadTask;
        String filePath;
        String fileName;
        String url;
        JSONObject header;
        JSONObject formData;
        String fileType;
        Page page ;

        public H5UploadTask(ApiContext apiContext,BridgeCallback callback,UploadTaskState task,String filePath,String fileName,
                            String url,JSONObject header,JSONObject formData,String fileType,Page page){
            this.apiContext = apiContext ;
            this.callback = callback ;
            this.uploadTask = task ;
            this.filePath = filePath ;
            this.fileName = fileName ;
            this.url = url ;
            this.header = header ;
            this.formData = formData ;
            this.fileType = fileType ;
            this.page = page ;
        }

        /**
         * Set when a response or error has been sent, so the generic catch and the finally block
         * do not send a second one.
         */
        boolean finished = false ;

        /**
         * Error payload shape: {"error":12,"errorMessage":...}, with the message left out when
         * null.
         */
        private static void sendErrorResponse(BridgeCallback callback, String errorMessage) {
            if (callback != null) {
                JSONObject data = new JSONObject();
                data.put("error", 12);
                if (errorMessage != null) {
                    data.put("errorMessage", errorMessage);
                }
                callback.sendJSONResponse(data);
            }
        }

        /**
         * Dismisses the dialog on the main thread, since dialogs may only be touched there, and
         * drops the map entry so a later operateUploadTask with this id is a no-op.
         */
        public void removeUploadTask(){
            if (uploadTask.progressDialog != null) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadTask.progressDialog.dismiss();
                        } catch (Throwable e) {
                            RVLogger.e(TAG,e);
                        }
                    }
                });
            }
            uploadTasks.remove(uploadTask.taskId) ;
        }

        public void sendErrorCode(int code){
            callback.sendBridgeResponse(BridgeResponse.newError(code, ""));
        }

        public void sendException(Throwable e){
            sendErrorResponse(callback, e.toString());
        }

        @Override
        public void run() {
            try {
                File f = new File(filePath);

                //基础信息
                RVLogger.d(TAG, "file " + f.getAbsolutePath());

                // Each formData entry becomes a text part in key order; a null value is sent as an
                // empty string, for example {"a":null,"b":3} gives parts a="" and b="3".
                List<Part> parts = new ArrayList<Part>();
                if (formData != null && !formData.isEmpty()) {
                    Set<String> keys = formData.keySet();
                    for (String key : keys) {
                        try {
                            String value = "";
                            if (formData.get(key) != null) {
                                value = formData.get(key).toString();
                            }
                            parts.add(new StringPart(key, value));
                        } catch (Throwable e) {
                            RVLogger.e(TAG, e);
                        }
                    }
                }
                // A Content-Type in the caller header is moved out of the request headers and used
                // as the file part's type instead. If both spellings are present, the lower-case
                // one is read last and wins. Config "h5_uploadFile_type" set to "no" turns this
                // off and leaves the header in place.
                String type = null;
                String config = RVProxy.get(RVConfigService.class).getConfig("h5_uploadFile_type", null);
                if ((header != null) && !("no".equalsIgnoreCase(config))) {
                    if (header.containsKey("Content-Type")) {
                        type = header.getString("Content-Type");
                        RVLogger.d(TAG, "type " + type);
                        // This edits the caller's header object, so the loop further down no
                        // longer sends this entry as a request header.
                        header.remove("Content-Type");
                    }
                    if (header.containsKey("content-type")) {
                        type = header.getString("content-type");
                        RVLogger.d(TAG, "type " + type);
                        header.remove("content-type");
                    }
                }

                if (!TextUtils.isEmpty(type)) {
                    parts.add(new FilePart(fileName, f, type));
                } else {
                    parts.add(new FilePart(fileName, f, ""));
                }
                final ProgressMultipartEntity mre = new ProgressMultipartEntity(parts);
                // Total size of the whole multipart body, form parts included, used as the
                // denominator for progress.
                uploadTask.totalBytes = mre.getContentLength() ;

                final JSONObject progressParams = new JSONObject();
                final JSONObject progressData = new JSONObject();

                // Called after every write to the wrapped stream with the running byte count. It
                // reports only when the rounded percent rises or the last byte is written, and
                // stops after the total is reached. Example with total 1000: 5 bytes gives
                // round(0.5)=1, which is sent; 6 bytes still gives 1 and is skipped; 1000 gives
                // 100, which is sent; any later call returns early.
                mre.setListener(new ProgressListener() {
                    @Override
                    public void transferred(long transferedBytes) {
                        if(uploadTask.bytesWritten == uploadTask.totalBytes){
                            return ;
                        }
                        uploadTask.bytesWritten = transferedBytes ;
                        // When the content length is unknown or zero, percent stays 0 and every
                        // write sends an event.
                        if(uploadTask.totalBytes > 0){
                            uploadTask.progress = Math.round((float) transferedBytes / uploadTask.totalBytes * 100) ;
                            if(uploadTask.progress > uploadTask.lastProgress || uploadTask.bytesWritten == uploadTask.totalBytes){
                                uploadTask.lastProgress = uploadTask.progress ;
                            }else{
                                return ;
                            }
                        }

                        // The same two JSON objects are reused for every event and only their
                        // fields are overwritten.
                        progressData.put("uploadTaskId", uploadTask.taskId);
                        progressData.put("progress", uploadTask.progress);
                        progressData.put("totalBytesWritten",uploadTask.bytesWritten);
                        progressData.put("totalBytesExpectedToWrite",uploadTask.totalBytes);

                        progressParams.put("data",progressData);
                        MREngineUtils.sendToRender(page.getRender(),"uploadTaskStateChange",progressParams,null);
                    }
                });

                final H5HttpUrlRequest request = new H5HttpUrlRequest(url, mre, null, null);
                request.setRequestMethod("POST");
                // 60 seconds, in milliseconds.
                request.setTimeout(60 * 1000);
                request.setAsyncMonitorLog(true);
                // Falls back to empty strings when the page or app is missing, giving a biz log of
                // "|".
                final String appId = page != null && page.getApp() != null ? page.getApp().getAppId() : "";
                final String appVersion = page != null && page.getApp() != null ? page.getApp().getAppVersion() : "";
                request.setBizLog(appId + "|" + appVersion);
                request.setTransportCallback(new H5HttpCallback(url));

                // Caller headers are added first, then accept, connection, user-agent and Cookie;
                // header.get(key) must not be null here or toString throws and the upload fails
                // with an error response.
                if (header != null && !header.isEmpty()) {
                    Set<String> keys = header.keySet();
                    for (String key : keys) {
                        request.addHeader(key, header.get(key).toString());
                    }
                }
                request.addHeader("accept", "*/*");
                request.addHeader("connection", "Keep-Alive");
                if (page != null && page.getRender() != null) {
                    request.addHeader("user-agent", page.getRender().getUserAgent());
                    if (!TextUtils.isEmpty(appId)) {
                        request.addTags("bizId", appId);
                    }
                }

                String cookie = MRCookieUtil.getCookie(url);
                if (!TextUtils.isEmpty(cookie)) {
                    request.addHeader("Cookie", cookie);
                    RVLogger.d(TAG, "add cookie for h5HttpUrlRequest");
                }

                H5NetworkManager nw = new H5NetworkManager(Utils.getContext());
                // The future is stored in the task before blocking, so operateUploadTask can
                // cancel it and interrupt the get below.
                Future future = nw.enqueue(request);
                uploadTask.future = future ;
                if (future != null) {
                    // Blocks until the response arrives. Cancelling makes get throw
                    // CancellationException or InterruptedException, which the catches turn into
                    // an error response.
                    H5HttpUrlResponse response = (H5HttpUrlResponse) future.get();
                    if (response != null) {
                        if (response.getHeader() != null) {
                            Map<String, String> info = new HashMap<String, String>();
                            info.put("url", url);
                            info.put("path", filePath);
                            Map<String, String> resultMap = new HashMap<String, String>();
                            resultMap.put("code", "" + response.getCode());
                            // Reports the HTTP status to JSBridgeResponseProxy before the body is
                            // read.
                            RVProxy.get(JSBridgeResponseProxy.class).postHandle("uploadFile", info, page, resultMap);

                            InputStream is = response.getInputStream();
                            if (is != null) {
                                JSONObject responseHeaders = new JSONObject();
                                boolean isGZip = false;
                                // Collects each named header into the result, notes whether the
                                // body is gzip-encoded, and stores each set-cookie value for the
                                // url so later requests send it.
                                Header[] headerArray = response.getHeader().getAllHeaders();
                                if (headerArray != null && headerArray.length > 0) {
                                    for (Header h : headerArray) {
                                        String headerName = h.getName();
                                        if (headerName != null) {
                                            String headerValue = h.getValue();
                                            responseHeaders.put(headerName, headerValue);
                                            if ("Content-Encoding".equalsIgnoreCase(headerName) && "gzip".equalsIgnoreCase(headerValue)) {
                                                isGZip = true;
                                            }
                                            if (headerName.equalsIgnoreCase("set-cookie")) {
                                                MRCookieUtil.setCookie(url, headerValue);
                                                RVLogger.d(TAG, "insert cookie for " + url);
                                            }
                                        }
                                    }
                                }

                                InputStream realIs = is;
                                if (isGZip) {
                                    realIs = new GZIPInputStream(is);
                                }
                                if (realIs == null) {
                                    realIs = is;
                                }

                                // Reads the whole body into memory in 1024-byte chunks and then
                                // decodes it with the platform default charset.
                                byte[] buffer = new byte[1024];
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                int len = 0;
                                while ((len = realIs.read(buffer)) != -1) {
                                    bos.write(buffer, 0, len);
                                }

                                byte[] bm = bos.toByteArray();
                                // A body that arrives after a cancel is dropped; finished stays
                                // false, so the finally block sends error 9 instead.
                                if (bm != null && !uploadTask.cancelled) {
                                    String jsonData = new String(bm);

                                    JSONObject json = new JSONObject();
                                    json.put("statusCode", response.getCode());
                                    json.put("data", jsonData);
                                    json.put("header", responseHeaders);
                                    json.put("success", true);

                                    if (callback != null) { //上面如果出错了，这里也可以给callBack
                                        finished = true ;
                                        callback.sendJSONResponse(json);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException e0) {
                sendException(e0);
            } catch (CancellationException e1) {
                sendException(e1);
            } catch (Throwable e2) {
                // Only reports the exception if no result went out yet, for example a failure
                // while reading after the response was sent is ignored.
                if(!finished){
                    finished = true ;
                    sendException(e2);
                }
            }finally {
                // Covers every path that neither answered nor threw, such as a null future, null
                // response or missing headers, by sending error code 9.
                if(!finished){
                    finished = true ;
                    sendErrorCode(9);
                }
                removeUploadTask();
            }
        }
    }

    /**
     * Upload through HttpURLConnection with a body it builds by hand: a multipart preamble (form
     * fields plus the file part header), the raw file bytes, then the closing boundary. Progress,
     * cancel checks, the response and cleanup all go through UploadTaskController.
     */
    private class ConnectionUploadTask implements Runnable {

        String localPath;
        String fieldName;
        String url;
        JSONObject header;
        JSONObject formData;
        String fileType;
        Page page;

        UploadTaskController progressListener ;

        public ConnectionUploadTask(String localPath, String fieldName, String url, JSONObject header, JSONObject formData, String fileType, Page page,
                                    UploadTaskController progressListener) {
            this.localPath = localPath;
            this.fieldName = fieldName;
            this.url = url;
            this.header = header;
            this.formData = formData;
            this.fileType = fileType;
            this.page = page;

            this.progressListener = progressListener ;
        }

        /**
         * Writes one section per non-null formData value, then opens the file section. Each
         * section starts with "--" plus the boundary named in the Content-Type header, as
         * multipart/form-data requires. The file part carries a Content-Type line only when
         * fileType is "video".
         */
        private String buildMultipartHeader(String fileName){
            StringBuilder sb = new StringBuilder();

            if (formData != null && !formData.isEmpty()) {
                Set<String> keys = formData.keySet();
                for (String key : keys) {
                    if (formData.get(key) != null) {
                        String value = formData.get(key).toString();

                        sb.append("------WebKitFormBoundaryT1HoybnYeFOGFlBR\r\n") ;
                        sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n") ;
                        sb.append("\r\n") ;
                        sb.append(value + "\r\n") ;
                    }
                }
            }

            sb.append("------WebKitFormBoundaryT1HoybnYeFOGFlBR\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"\r\n");
            if (TextUtils.equals(fileType, "video")) {
                sb.append("Content-Type: video/mp4;" + "\r\n") ;
            }
            sb.append("\r\n") ;

            return sb.toString() ;
        }

        /**
         * setRequestProperty replaces an earlier value with the same key, so caller headers set
         * here can override the Content-Type and Content-Length set before this call. The three
         * fixed headers written afterwards then override caller values, and user-agent is sent
         * empty.
         */
        private void setRequestHeaders(HttpURLConnection conn){
            if (header != null && !header.isEmpty()) {
                Set<String> keys = header.keySet();
                for (String key : keys) {
                    conn.setRequestProperty(key, header.get(key).toString());
                }
            }

            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "");
        }

        /**
         * Streams headerData, the file in 1024-byte chunks, then tailData. The loop checks for
         * cancel before each read, so a cancel stops sending the file but the tail is still
         * written. Progress follows the same rule as the H5 path, rising percent or last byte, but
         * counts file bytes only: a 200-byte file sends an event at 1024 bytes read, since
         * round(100.0) beats 0.
         */
        private void writeBody(HttpURLConnection conn,File file,byte[] headerData,byte[] tailData) throws IOException {
            OutputStream os = conn.getOutputStream();
            InputStream fis = new FileInputStream(file);

            os.write(headerData) ;

            long fTotalBytes = file.length() ;
            int bufSize = 1024 ;
            byte[] buffer = new byte[bufSize];
            int len = -1;
            float lastProgress = 0 ;
            float progress = 0 ;
            long bytesWritten = 0 ;
            while (!progressListener.isCancelled() && (len = fis.read(buffer)) != -1){
                os.write(buffer,0,len);
                bytesWritten += len ;
                if(fTotalBytes > 0){
                    progress = Math.round((float) bytesWritten / fTotalBytes * 100) ;
                    if(progress > lastProgress || bytesWritten == fTotalBytes){
                        lastProgress = progress ;
                    }else{
                        continue ;
                    }
                }
                progressListener.sendProgress(progress,bytesWritten,fTotalBytes);
            }

            os.write(tailData) ;

            os.flush();
            fis.close();

            os.close();
        }

        /**
         * Flattens each multi-valued header into one comma-joined string, for example
         * ["a=1","b=2"] becomes "a=1, b=2". The null key that HttpURLConnection uses for the
         * status line is skipped, and a joined set-cookie value is stored for the url.
         */
        private JSONObject readResponseHeaders(HttpURLConnection conn){
            JSONObject retObj = new JSONObject();
            Map<String, List<String>> responseHeaders = conn.getHeaderFields();
            if (responseHeaders != null && !responseHeaders.isEmpty()) {
                Set<Map.Entry<String, List<String>>> entrys = responseHeaders.entrySet();
                for (Map.Entry<String, List<String>> entry : entrys) {
                    String key = entry.getKey();
                    if (entry.getKey() != null) {
                        RVLogger.d(TAG, "Key : " + key
                                + " ,Value : " + entry.getValue());
                        String value = "" ;
                        for(String v : entry.getValue()){
                            if(TextUtils.isEmpty(value)){
                                value = v ;
                            }else{
                                value += ", " + v ;
                            }
                        }
                        retObj.put(entry.getKey(), value);
                        if (entry.getKey().equalsIgnoreCase("set-cookie")) {
                            MRCookieUtil.setCookie(url, value);
                            RVLogger.d(TAG, "in UploadFileHttpConnect, insert cookie for " + url);
                        }
                    }
                }
            }

            return retObj ;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null ;
            try {
                File file = new File(localPath);
                RVLogger.d(TAG, "file " + file.getAbsolutePath());

                // The part's filename is the last path segment of the resolved local file, while
                // fieldName comes from the JS "name" parameter.
                String headerString = buildMultipartHeader(file.getName());
                String tailString = "\r\n" + "------WebKitFormBoundaryT1HoybnYeFOGFlBR" + "--" + "\r\n";

                byte[] dataHeader = headerString.getBytes(Charset.defaultCharset());//请求参数开头
                byte[] dataEnd = tailString.getBytes(Charset.defaultCharset());//请求参数结尾

                URL connectUrl = new URL(url);

                // 需要打开一个网络连接. 因为Http请求是基于TCP协议的
                conn = (HttpURLConnection) connectUrl.openConnection();
                conn.setRequestMethod("POST"); // 使用POST方法
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundaryT1HoybnYeFOGFlBR");
                // Header length plus file length plus tail length, for example 180 + 1000 + 46
                // gives 1226; it is only right if the file does not change size before writeBody
                // reads it.
                conn.setRequestProperty("Content-Length", String.valueOf(dataHeader.length + file.length() + dataEnd.length));
                setRequestHeaders(conn);

                conn.setConnectTimeout(60000);

                conn.setDoOutput(true); // 允许输出输出流

                String cookie = MRCookieUtil.getCookie(url);
                if (!TextUtils.isEmpty(cookie)) {
                    conn.setRequestProperty("Cookie", cookie);
                    RVLogger.d(TAG, "in UploadFileHttpConnect, add cookie for conn");
                }

                // The body is fully written before any response is read.
                writeBody(conn,file,dataHeader,dataEnd);

                // A cancel during the write skips reading the response and reports error 9
                // instead.
                if(!progressListener.isCancelled()){
                    // 像这个方法会提交一个HTTP请求给服务器，并取得服务器返回的数据
                    RVLogger.d(TAG, conn.getResponseCode() + " " + conn.getResponseMessage());

                    // 获取返回请求
                    String response = "" ;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null ;
                    // readLine drops line breaks, so a body "a\nb" is returned as "ab".
                    while((line = reader.readLine()) != null){
                        response += line ;
                    }

                    JSONObject responseHeaders = readResponseHeaders(conn);

                    progressListener.sendResponse(conn.getResponseCode(),response,responseHeaders);
                    // For image files in a tiny app, the uploaded bytes are also passed to
                    // WebResourceResponseHandlePoint under the upload url. page must not be null
                    // here, or the catch reports the failure after the success response was
                    // already sent.
                    if (isImageFile(localPath) && page.getApp().isTinyApp()) {
                        final WebResourceResponseHandlePoint pointExtension = ExtensionPoint.as(WebResourceResponseHandlePoint.class)
                                .node(page).create();
                        pointExtension.onHandleResponse(url, false, false, FileUtils.fileToByte(file), "", null);
                    }
                }else{
                    progressListener.sendErrorCode(9);
                }

            }catch(Throwable e){
                RVLogger.e(TAG, "exception detail", e);
                progressListener.sendException(e);
            }finally {
                if(conn != null){
                    conn.disconnect();
                }
                progressListener.finish();
            }
        }
    }

    /**
     * Link between ConnectionUploadTask and the bridge: it reads the shared cancel flag, sends
     * progress events and the final response or error, and cleans up the task state and map entry
     * in finish.
     */
    private static class UploadTaskController {

        private final ApiContext apiContext ;
        private final BridgeCallback callback ;
        private final UploadTaskState task ;
        private final Map<String,UploadTaskState> uploadTasks ;

        public UploadTaskController(UploadTaskState task,ApiContext apiContext ,BridgeCallback callback ,Map<String,UploadTaskState> uploadTasks ){
            this.task = task ;
            this.apiContext = apiContext ;
            this.callback = callback ;
            this.uploadTasks = uploadTasks ;
        }

        private static void sendErrorResponse(BridgeCallback callback, String errorMessage) {
            if (callback != null) {
                JSONObject data = new JSONObject();
                data.put("error", 12);
                if (errorMessage != null) {
                    data.put("errorMessage", errorMessage);
                }
                callback.sendJSONResponse(data);
            }
        }

        /**
         * Reads the volatile flag that operateUploadTask sets, so the write loop sees a cancel at
         * its next chunk.
         */
        public boolean isCancelled(){
            return task.cancelled ;
        }

        /**
         * Same cleanup as H5UploadTask.removeUploadTask: dismiss on the main thread, then remove
         * the map entry.
         */
        public void finish(){
            if(task.progressDialog != null){
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            task.progressDialog.dismiss();
                        }catch(Throwable e){
                            RVLogger.e(TAG,e);
                        }
                    }
                });
            }
            uploadTasks.remove(task.taskId);
        }

        public void sendErrorCode(int code){
            callback.sendBridgeResponse(BridgeResponse.newError(code, ""));
        }

        public void sendException(Throwable e){
            sendErrorResponse(callback, e.toString());
        }

        /**
         * Unlike the H5 path, the payload is sent flat without a "data" wrapper and goes to
         * apiContext's render rather than the page's render.
         */
        public void sendProgress(float percents,long transferedBytes,long totalBytes){

            final JSONObject progressParams = new JSONObject();
            progressParams.put("uploadTaskId", task.taskId);
            progressParams.put("progress", percents);
            progressParams.put("totalBytesWritten",transferedBytes);
            progressParams.put("totalBytesExpectedToWrite",totalBytes);

            MREngineUtils.sendToRender(apiContext.getRender(),"uploadTaskStateChange",progressParams,null);
        }

        /**
         * Skips the success response when the task was cancelled meanwhile, in which case the
         * callback gets no answer from this method.
         */
        public void sendResponse(int code,String data,JSONObject headers){
            if(!task.cancelled){
                JSONObject json = new JSONObject();
                json.put("statusCode", code);
                json.put("data", data);
                json.put("header", headers);
                json.put("success", true);

                callback.sendJSONResponse(json);
            }
        }
    }

    /**
     * Multipart entity whose writeTo wraps the target stream, so every byte the superclass writes
     * is counted and reported to the listener.
     */
    private class ProgressMultipartEntity extends MultipartEntity {
        private ProgressListener listener;

        public ProgressMultipartEntity(List<Part> parts) {
            super(parts);
        }

        /**
         * Must be called before the request is sent; ProgressOutputStream calls the listener
         * without a null check.
         */
        public void setListener(ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            super.writeTo(new ProgressOutputStream(outstream, listener));
        }
    }

    private interface ProgressListener {
        void transferred(long num);
    }

    /**
     * Output filter that counts bytes as they go through and reports the running total after each
     * write.
     */
    private class ProgressOutputStream extends FilterOutputStream {

        // 这个必须是监听进度的监听器，也就是我们刚刚定义的接口
        private final ProgressListener listener;
        // 通过这个来统计传了多少数据
        private long bytesWritten;

        public ProgressOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            bytesWritten = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Forwards the whole range in one call rather than byte by byte as FilterOutputStream
            // does by default, so progress fires once per chunk.
            out.write(buffer, offset, length);
            bytesWritten += length;
            //回调方法的调用
            listener.transferred(bytesWritten);
        }

        @Override
        public void write(int oneByte) throws IOException {
            // Single-byte writes are counted and reported too, so the total matches the bytes that
            // actually went through.
            out.write(oneByte);
            bytesWritten++;
            listener.transferred(bytesWritten);
        }
    }
}
