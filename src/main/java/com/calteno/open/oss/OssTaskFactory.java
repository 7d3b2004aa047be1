/*
 * Builds the task object that runs one OssRequest against Alibaba Cloud OSS. It picks an upload,
 * callback upload, multipart, resumable or download variant by request type. Each variant only
 * builds its SDK request. The shared base gets an OSS client asynchronously on an io thread,
 * starts the SDK call, and receives its progress, success and failure callbacks. Those callbacks
 * release the task from the client's dispatcher, report to the event listener, persist status and
 * progress on the request's file info when it is present, and pass results on to the caller's
 * callback.
 */
package com.calteno.open.oss;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.calteno.open.foundation.utils.device.StorageUtil;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class OssTaskFactory {

    /**
     * Package-private constructor, so only code in this package can create a factory.
     */
    OssTaskFactory() {
    }

    @NonNull
    public InternalTask create(OssClient ossClient, EventListener eventListener, OssRequest request, RealTask.AsyncTask task, Callback callback) {
        // The wrapper bundles the five collaborators, so every task variant takes a single
        // constructor argument.
        Wrapper wrapper = new Wrapper(ossClient, eventListener, request, task, callback);
        switch (request.requestType) {
            case UPLOAD:
                return new UploadTask(wrapper);
            case UPLOAD_WITH_CALLBACK:
                return new UploadTaskWithCallback(wrapper);
            case MULTIPART_UPLOAD:
                return new MultipartUploadTask(wrapper);
            case RESUMABLE_UPLOAD:
                return new ResumableUploadTask(wrapper);
            case DOWNLOAD:
                return new DownloadTask(wrapper);
            // Request types without a case here get InternalTask.NONE instead of null, so callers
            // always receive a task object.
            default:
                return InternalTask.NONE;
        }
    }

    /**
     * Per-task holder with final fields; it is an inner class, so it is tied to the factory
     * instance.
     */
    private class Wrapper {
        final OssClient client;
        final OssRequest request;
        final RealTask.AsyncTask task;
        final Callback callback;
        final EventListener listener;

        public Wrapper(OssClient ossClient, EventListener eventListener, OssRequest request, RealTask.AsyncTask task, Callback callback) {
            this.client = ossClient;
            this.request = request;
            this.task = task;
            this.callback = callback;
            this.listener = eventListener;
        }
    }

    /**
     * Base for every variant: Request and Result are the SDK request and result types. The
     * instance itself is the SDK's completion and progress callback, which is why createAndExecute
     * implementations pass this to their SDK calls.
     */
    public abstract class AbstractInternalTask<Request extends OSSRequest, Result extends OSSResult>
            implements InternalTask, OSSCompletedCallback<Request, Result>, OSSProgressCallback<Request> {

        Wrapper wrapper;
        /**
         * SDK handle, assigned on the io thread in execute and read by cancel; null until execute
         * has created it.
         */
        OSSAsyncTask<Result> ossTask;
        Action finishAction;
        /**
         * Volatile, so a cancel on one thread is seen by the map step in execute, which runs on
         * the io scheduler.
         */
        volatile boolean cancelled;

        public AbstractInternalTask(Wrapper wrapper) {
            this.wrapper = wrapper;
            // Shared by onSuccess, onFailure and the subscribe error path. Each runs it first, so
            // the dispatcher releases this task before listeners or callbacks run.
            this.finishAction = new Action() {
                @Override
                public void run() {
                    wrapper.client.dispatcher.finish(asyncTask());
                }
            };
        }

        /**
         * 创建并执行任务
         *
         * @param ossClient OSS 客户端
         * @return OSSAsyncTask<Result>
         */
        @NonNull
        protected abstract OSSAsyncTask<Result> createAndExecute(OSS ossClient);

        /**
         * getDeclaredMethod looks only at methods declared on the result's runtime class, not
         * inherited ones. Any lookup or invoke failure, including a non-String return, yields an
         * empty string.
         */
        private String extractCallbackBody(Result result) {
            try {
                Method method = result.getClass().getDeclaredMethod("getServerCallbackReturnBody");
                return (String) method.invoke(result);
            } catch (Exception e) {
                return "";
            }
        }

        OssResponse buildResponse(OssRequest request, String businessBody) {
            OssResponse response = new OssResponse();
            // filePath is the request's local url, the same path the uploads read from and hash.
            response.filePath = request.url;
            response.returnBody = businessBody;
            response.ossRequest = request;
            return response;
        }

        public RealTask.AsyncTask asyncTask() {
            return wrapper.task;
        }

        public Callback callback() {
            return wrapper.callback;
        }

        @Override
        public void cancel() {
            // Status 2 is persisted before the SDK task is cancelled, and only when the request
            // carries file info.
            if (wrapper.task.getRealTask().request.ossRequestFileInfo != null) {
                asyncTask().getRealTask().request.ossRequestFileInfo.uploadStatus = 2;
                wrapper.client.persistence.update(asyncTask().getRealTask().request);
            }
            // ossTask is assigned only inside execute; if it is not there yet, execute cancels it
            // once created.
            cancelled = true;
            if (ossTask != null) {
                ossTask.cancel();
            }
        }

        /**
         * 构建上传相关的 MD5 属性
         *
         * @return ObjectMetadata
         */
        protected ObjectMetadata createObjectMetadata() {
            // The MD5 is computed over the local file at ossRequest().url and base64 encoded. If
            // reading fails, the error is printed and metadata without an MD5 is returned, so the
            // upload still proceeds.
            ObjectMetadata metadata = new ObjectMetadata();
            try {
                metadata.setContentMD5(BinaryUtil.calculateBase64Md5(ossRequest().url));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return metadata;
        }

        public EventListener eventListener() {
            return wrapper.listener;
        }

        @Override
        public void execute() {
            // observeOss is subscribed on the io scheduler, so the persistence write and the SDK
            // call in map run off the caller's thread; task results do not flow through this
            // chain.
            wrapper.client.observeOss()
                    .subscribeOn(Schedulers.io())
                    .map(new Function<OSS, OSSAsyncTask<Result>>() {
                        @Override
                        public OSSAsyncTask<Result> apply(OSS ossClient) throws Throwable {
                            // Status 1 is persisted before the SDK task is created.
                            // cancel sets 2, failures set 4, and success sets 5.
                            if (wrapper.task.getRealTask().request.ossRequestFileInfo != null) {
                                wrapper.task.getRealTask().request.ossRequestFileInfo.uploadStatus = 1;
                                wrapper.client.persistence().update(wrapper.task.getRealTask().request);
                            }
                            // createAndExecute starts the SDK call. The cancelled check right
                            // after it covers the case where cancel ran before ossTask was set.
                            ossTask = createAndExecute(ossClient);
                            if (cancelled) {
                                ossTask.cancel();
                            }
                            return ossTask;
                        }
                    }).subscribe(
                            new Consumer<OSSAsyncTask<Result>>() {
                                // Empty: completion and progress arrive through onSuccess,
                                // onFailure and onProgress, which the SDK calls on this object.
                                @Override
                                public void accept(OSSAsyncTask<Result> resultOSSAsyncTask) throws Throwable {

                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    // Reached when getting the client or creating the task throws.
                                    // The throwable is wrapped as a client-side OssException for
                                    // the listener.
                                    finishAction.run();
                                    eventListener().taskFailed(asyncTask().getRealTask(),
                                            OssException.newOSSException(new ClientException(throwable), null));
                                    if (Objects.nonNull(callback())) {

                                        // On this path status 4 is persisted only when a callback
                                        // is set, and the callback gets the raw throwable rather
                                        // than the OssException.
                                        if (wrapper.task.getRealTask().request.ossRequestFileInfo != null) {
                                            asyncTask().getRealTask().request.ossRequestFileInfo.uploadStatus = 4;
                                            wrapper.client.persistence().update(asyncTask().getRealTask().request);
                                        }

                                        callback().onFailure(asyncTask().getRealTask(), throwable);
                                    }
                                }
                            });
        }

        @Override
        public void onFailure(Request request, ClientException clientException, ServiceException serviceException) {
            finishAction.run();
            OssException exception = OssException.newOSSException(clientException, serviceException);
            eventListener().taskFailed(asyncTask().getRealTask(), exception);

            // Unlike the subscribe error path, status 4 is persisted here whether or not a
            // callback is set.
            if (wrapper.task.getRealTask().request.ossRequestFileInfo != null) {
                asyncTask().getRealTask().request.ossRequestFileInfo.uploadStatus = 4;
                wrapper.client.persistence().update(asyncTask().getRealTask().request);
            }

            if (Objects.nonNull(callback())) {
                callback().onFailure(asyncTask().getRealTask(), exception);
            }
        }

        @Override
        public void onSuccess(Request request, Result result) {
            finishAction.run();
            eventListener().taskEnd(asyncTask().getRealTask());

            String callbackBody;
            // ResumableUploadResult is read through its own getter. Other result types go through
            // reflection, which falls back to an empty string.
            if (result instanceof ResumableUploadResult) {
                callbackBody = ((ResumableUploadResult) result).getServerCallbackReturnBody();
            } else {
                callbackBody = extractCallbackBody(result);
            }

            if (wrapper.task.getRealTask().request.ossRequestFileInfo != null) {
                // fileUrl is filled from the client's presigned public URL. Status 5 and the
                // callback body are then saved together in a single update.
                asyncTask().getRealTask().request.ossRequestFileInfo.fileUrl = wrapper.client.presignPublicObjectURL(asyncTask().getRealTask().request);
                asyncTask().getRealTask().request.ossRequestFileInfo.uploadStatus = 5;
                asyncTask().getRealTask().request.ossRequestFileInfo.businessReturnBody = callbackBody;
                wrapper.client.persistence().update(asyncTask().getRealTask().request);
            }

            if (Objects.nonNull(callback())) {
                // The response carries the same callback body that was persisted, together with
                // the original OssRequest.
                callback().onSuccess(asyncTask().getRealTask(), buildResponse(ossRequest(), callbackBody));
            }
        }

        public OssClient ossClient() {
            return wrapper.client;
        }

        public OssRequest ossRequest() {
            return wrapper.request;
        }

        @Override
        public void onProgress(Request request, long currentSize, long totalSize) {
            // A 0 to 1 fraction: 512 of 2048 bytes gives 0.25. With totalSize 0 the fraction
            // is reported as 0. Every tick also writes to persistence.
            float percent = totalSize > 0 ? currentSize * 1.0f / totalSize : 0f;
            if (wrapper.task.getRealTask().request.ossRequestFileInfo != null) {
                asyncTask().getRealTask().request.ossRequestFileInfo.uploadProgress = percent;
                wrapper.client.persistence().update(asyncTask().getRealTask().request);
            }
            if (Objects.nonNull(callback())) {
                callback().onProgress(asyncTask().getRealTask(), percent);
            }
        }
    }

    /**
     * Plain put of the local file, with content MD5, CRC64 checking and progress reported to this
     * task.
     */
    public class UploadTask extends AbstractInternalTask<PutObjectRequest, PutObjectResult> {

        public UploadTask(Wrapper wrapper) {
            super(wrapper);
        }

        @NonNull
        @Override
        protected OSSAsyncTask<PutObjectResult> createAndExecute(OSS ossClient) {
            PutObjectRequest request = new PutObjectRequest(ossRequest().bucketName,
                    ossRequest().objectKey,
                    ossRequest().url);
            request.setMetadata(createObjectMetadata());
            request.setCRC64(OSSRequest.CRC64Config.YES);
            request.setProgressCallback(this);
            return ossClient.asyncPutObject(request, this);
        }

    }

    /**
     * Same put as UploadTask plus server callback parameters. After upload the service calls
     * callBackUrl, and its reply is what onSuccess extracts as the callback body.
     */
    public class UploadTaskWithCallback extends AbstractInternalTask<PutObjectRequest, PutObjectResult> {

        public UploadTaskWithCallback(Wrapper wrapper) {
            super(wrapper);
        }

        @NonNull
        @Override
        protected OSSAsyncTask<PutObjectResult> createAndExecute(OSS ossClient) {
            PutObjectRequest request = new PutObjectRequest(ossRequest().bucketName,
                    ossRequest().objectKey,
                    ossRequest().url);
            request.setMetadata(createObjectMetadata());
            request.setCRC64(OSSRequest.CRC64Config.YES);
            request.setProgressCallback(this);

            Map<String, String> params = new HashMap<>();

            params.put("callbackUrl", ossRequest().callBackUrl());
            params.put("callbackBody", ossRequest().callBackBody());
            // The callback body is declared as JSON, so callBackBody() is sent to the service
            // under that type.
            params.put("callbackBodyType", "application/json");
            request.setCallbackParam(params);

            return ossClient.asyncPutObject(request, this);
        }

    }

    /**
     * Multipart variant, with MD5 metadata and CRC64 like the simple put but without server
     * callback parameters.
     */
    public class MultipartUploadTask extends AbstractInternalTask<MultipartUploadRequest, CompleteMultipartUploadResult> {

        public MultipartUploadTask(Wrapper wrapper) {
            super(wrapper);
        }

        @NonNull
        @Override
        protected OSSAsyncTask<CompleteMultipartUploadResult> createAndExecute(OSS ossClient) {
            MultipartUploadRequest request = new MultipartUploadRequest(ossRequest().bucketName,
                    ossRequest().objectKey,
                    ossRequest().url);
            request.setMetadata(createObjectMetadata());
            request.setCRC64(OSSRequest.CRC64Config.YES);
            request.setProgressCallback(this);
            return ossClient.asyncMultipartUpload(request, this);
        }

    }

    public class ResumableUploadTask extends AbstractInternalTask<ResumableUploadRequest, ResumableUploadResult> {

        public ResumableUploadTask(Wrapper wrapper) {
            super(wrapper);
        }

        @NonNull
        private String getRecordDirectory(OssRequest request) {
            // Every resumable upload shares one record directory named oss under the available
            // files dir, created when it is missing.
            File directory = StorageUtil.getAvailableFilesDir("oss");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            return directory.getAbsolutePath();
        }

        @NonNull
        @Override
        public OSSAsyncTask<ResumableUploadResult> createAndExecute(OSS ossClient) {
            String recordDirectory = getRecordDirectory(ossRequest());
            ResumableUploadRequest request = new ResumableUploadRequest(ossRequest().bucketName,
                    ossRequest().objectKey,
                    ossRequest().url,
                    recordDirectory);
            // Uploaded parts are kept on cancel, so a later run using the same record directory
            // can resume rather than restart. Unlike the other uploads, this variant sets no MD5
            // metadata.
            request.setDeleteUploadOnCancelling(Boolean.FALSE);
            request.setProgressCallback(this);
            Map<String, String> params = new HashMap<>();
            params.put("callbackUrl", ossRequest().callBackUrl());
            params.put("callbackBody", ossRequest().callBackBody());
            params.put("callbackBodyType", "application/json");
            request.setCallbackParam(params);
            request.setCRC64(OSSRequest.CRC64Config.YES);
            return ossClient.asyncResumableUpload(request, this);
        }

    }

    /**
     * Fetches the object by bucket and key only. No progress callback is registered, and
     * buildResponse still reports the request's url as filePath.
     */
    public class DownloadTask extends AbstractInternalTask<GetObjectRequest, GetObjectResult> {

        public DownloadTask(Wrapper wrapper) {
            super(wrapper);
        }

        @NonNull
        @Override
        protected OSSAsyncTask<GetObjectResult> createAndExecute(OSS ossClient) {
            return ossClient.asyncGetObject(
                    new GetObjectRequest(ossRequest().bucketName,
                            ossRequest().objectKey),
                    this);
        }

    }

}
