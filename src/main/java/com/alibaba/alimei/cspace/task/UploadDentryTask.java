/*
 * Uploads one byte range of a local file and stores the progress, so a later upload can resume
 * from the saved uploaded size and upload id. execute posts a start event, checks the account and
 * the local file, then calls uploadChunk. uploadChunk sends the range and blocks on a
 * CountDownLatch until a callback releases it. The callback writes the entry's size, upload id or
 * temp URL both in memory and to the data source. notifyResult then posts the shared EventMessage
 * carrying the dentry, as a failure when exception is set. Network failures are retried on a new
 * thread up to three times, and cancelling aborts the ticket and marks the entry.
 */
package com.alibaba.alimei.cspace.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.utils.SDKLogger;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.auth.AuthLifecycleListener;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.AttachmentChunkedUploadResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.sdk.threadpool.AlimeiThreadFactory;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadDentryTask extends AbsTask {

    /**
     * 500 * 1024 gives 512000 bytes per chunk.
     */
    private static final long CHUNK_SIZE = 500L * 1024;

    private DentryModel dentry;

    /**
     * Set by any failure path; notifyResult reports a failure whenever it is non-null.
     */
    private AlimeiSdkException exception = null;

    /**
     * Blocks the caller of uploadChunk until a callback fires, and is set to null after release so
     * the next call creates a fresh latch.
     */
    private CountDownLatch latch = null;

    private File localFile;

    private String accountName;

    private IDentryDatasource dentryDatasource;

    private RpcServiceTicket uploadTicket;

    private long chunkOffset;

    private EventMessage eventMessage;

    private EventCenter eventCenter;

    /**
     * Counts network failures across the whole task, not per chunk.
     */
    private AtomicInteger retryCount;

    public UploadDentryTask(String accountName, DentryModel dentry) {
        this.accountName = accountName;
        this.dentry = dentry;
        retryCount = new AtomicInteger(0);
    }

    private void uploadChunk(long chunkEnd) {
        if (latch == null) {
            latch = new CountDownLatch(1);
        }
        // Kept in a local variable because releaseLatch sets the field to null, possibly before
        // await runs.
        final CountDownLatch waitLatch = latch;

        // Sends the bytes from the stored uploaded size up to chunkEnd, reusing the stored upload
        // id.
        uploadTicket = AlimeiResfulApi.getAttachmentService(accountName, true).uploadAttachment(localFile, dentry.getUploadedSize(),
                chunkEnd, dentry.getUploadId(), new RpcCallback<AttachmentChunkedUploadResult>() {
                    @Override
                    public void onSuccess(AttachmentChunkedUploadResult chunk) {
                        if (chunk != null) {
                            SDKLogger.d("upload size=" + chunk.getStatusCode());
                            if (chunk.getCode() == 0) {
                                // On code 0, progress advances by a fixed 512000 bytes (equal to
                                // CHUNK_SIZE) from the current size, so 1024000 becomes 1536000,
                                // and the new value is persisted.
                                chunkOffset = dentry.getUploadedSize() + 512000;
                                dentry.setUploadedSize(chunkOffset);
                                dentryDatasource.updateUploadedSize(dentry.getId(), chunkOffset);

                                // Without a file path the chunk was accepted but the file is not
                                // complete; notifyResult still posts the updated dentry with
                                // status 1.
                                if (TextUtils.isEmpty(chunk.getFilePath())) {
                                    notifyResult();
                                }
                            }

                            if (chunk.getCode() > 0) {
                                // Codes 3 and 18 report an invalid access token and code 15 an
                                // expired one to the auth listener, and the upload still fails
                                // below.
                                if (chunk.getCode() == 3 || chunk.getCode() == 18) {
                                    AuthLifecycleListener listener = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
                                    if (listener != null) {
                                        listener.onAccessTokenInvalid(4000, accountName);
                                    }
                                } else if (chunk.getCode() == 15) {

                                    AuthLifecycleListener listener = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
                                    if (listener != null) {
                                        listener.onAccessTokenExpired(4000, accountName);
                                    }
                                }
                                switch (chunk.getCode()) {
                                    case 5:
                                    case 6:
                                    case 8:
                                    case 3:
                                    case 2:
                                    case 15:
                                    case 16:
                                    case 17:
                                    case 18:
                                        // uploadId不可用或过期时清理uploadId和上传进度
                                        dentry.setUploadId(null);
                                        // Only the id is cleared in the data source; the zeroed
                                        // size is kept in memory only.
                                        dentry.setUploadedSize(0);
                                        dentryDatasource.updateUploadId(dentry.getId(), null);
                                        break;
                                    default:
                                        break;
                                }
                                exception = AlimeiSdkException.buildSdkException(SDKError.DentryFileUploadError, new Exception(chunk.toString()));
                                notifyResult();
                            }
                            // A file path marks the final chunk, so the server's size and the temp
                            // URL are stored and completion is posted.
                            if(!TextUtils.isEmpty(chunk.getFilePath())){
                                dentry.setUploadedSize(chunk.getSize());
                                dentry.setTempUrl(chunk.getFilePath());
                                dentryDatasource.updateUploadedSizeAndUrl(dentry.getId(),chunk.getSize(),chunk.getFilePath());
                                notifyResult();
                            }
                        }
                        // Released after every onSuccess, even for a null chunk, so uploadChunk
                        // returns.
                        releaseLatch();

                    }

                    @Override
                    public void onNetworkException(NetworkException e) {
                        // The retry runs on a new thread with a range recomputed from the current
                        // uploaded size, while the original caller is released below.
                        if (canRetry()) {
                            AlimeiThreadFactory.newThread().start(new Runnable() {
                                @Override
                                public void run() {
                                    uploadChunk(computeChunkEnd());
                                }
                            });
                        } else {
                            exception = AlimeiSdkException.buildSdkException(e);
                            SDKLogger.d("upload size=" + dentry.getUploadedSize() + " id = " + dentry.getId() + " error--->>", e);
                            notifyResult();
                        }
                        releaseLatch();
                    }

                    @Override
                    public void onServiceException(ServiceException e) {
                        exception = AlimeiSdkException.buildSdkException(e);
                        SDKLogger.d("upload size=" + dentry.getUploadedSize() + " id = " + dentry.getId() + " error--->>", e);
                        notifyResult();
                        releaseLatch();
                    }

                    @Override
                    public void onPostExecute(AttachmentChunkedUploadResult chunk) {

                    }
                });
        try {
            waitLatch.await();
        } catch (Throwable t) {
            SDKLogger.d("Wait attachment upload finished error--->>", t);
        }
    }

    private long computeChunkEnd() {
        // Example: with size 1200000 and 1024000 uploaded, 1024000 + 512000 exceeds the size, so
        // the end is 1200000; with 0 uploaded the end is 512000.
        return (dentry.getUploadedSize() + CHUNK_SIZE < dentry.getSize()) ? (dentry.getUploadedSize() + CHUNK_SIZE) : dentry
                .getSize();
    }

    private void releaseLatch() {
        if (latch != null) {
            latch.countDown();
            latch = null;
        }
    }

    private boolean canRetry() {
        int count = retryCount.incrementAndGet();
        // The first three failures return true (counts 1 to 3), and every later one returns false.
        return count > 3 ? false : true;
    }

    private void notifyResult() {
        // The same EventMessage instance is reused for every post, so its status, exception and
        // data reflect the latest call.
        if (exception != null) {
            eventMessage.status = 2;
            eventMessage.exception = exception;
            eventMessage.data = dentry;
            eventCenter.postEventMessage(eventMessage);
        } else {
            eventMessage.status = 1;
            eventMessage.data = dentry;
            eventCenter.postEventMessage(eventMessage);
        }
    }

    @Override
    protected boolean execute() {
        eventMessage = new EventMessage("cspace_dentry_upload", accountName, 0);
        eventCenter = AlimeiFramework.getEventCenter();
        // This first post, with status 0, is sent before any check runs.
        eventCenter.postEventMessage(eventMessage);
        // A missing account fails the task through notifyResult with AccountNotLogin.
        if (AlimeiFramework.getAuthStore().loadUserAccount(accountName) == null) {
            exception = AlimeiSdkException.buildSdkException(SDKError.AccountNotLogin);
            notifyResult();
            SDKLogger.e("not exist account: " + accountName);
            // Returns true even on failure; the outcome is reported only through the event.
            return true;
        }
        this.dentryDatasource = DatasourceCenter.getDentryDatasouce();
        localFile = new File(dentry.getLocalUrl());
        // If the file at localUrl is missing, the task fails with DentrySourceNotFound before any
        // request is sent.
        if (!localFile.exists()) {
            exception = AlimeiSdkException.buildSdkException(SDKError.DentrySourceNotFound);
            notifyResult();
            return true;
        }

        uploadChunk(computeChunkEnd());
        return true;
    }

    @Override
    protected void handleTaskWhenCancel() {
        // Stops the request in flight if one was started. Status 4 and the exception are set here,
        // but no event is posted.
        if (uploadTicket != null) {
            uploadTicket.cancle();
        }
        super.handleTaskWhenCancel();
        dentry.setUploadStatus(4);
        exception = AlimeiSdkException.buildSdkException(SDKError.DentryFileUploadError);
        SDKLogger.d("upload size=cancel+"+dentry.getId()+dentry.getName());
    }

    @Override
    protected String getTaskName() {
        return "UploadDentryTask";
    }

}
