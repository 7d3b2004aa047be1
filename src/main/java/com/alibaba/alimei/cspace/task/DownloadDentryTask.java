/*
 * Downloads one cloud-space file entry to local storage in byte ranges of up to 60 MB, resuming
 * from the length of a partially written local file. execute reconciles the stored progress, posts
 * a start event and calls downloadNextChunk, which sends a ranged request and blocks on a
 * CountDownLatch until the RPC callback releases it. On success the callback streams the body to
 * disk through writeAttachmentContent, then either requests the next range or records the local
 * path and posts the final result. Progress lives in dentryModel's downloaded size; it is saved to
 * the datasource every 640 KB and when a range ends, and events are posted as it advances.
 * Cancellation is checked before, during and after each request, and network failures are retried
 * up to three times.
 */
package com.alibaba.alimei.cspace.task;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.cspace.model.DentryBaseModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.perf.TraceUtil;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.utils.SDKLogger;
import com.alibaba.alimei.framework.utils.StringUtil;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.AttachmentDownloadResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.alimei.sdk.threadpool.AlimeiThreadFactory;
import com.alibaba.dingtalk.cspace.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDentryTask extends AbsTask {

    /**
     * Error from the current range attempt; downloadNextChunk clears it, and a non-null value
     * makes postResultEvent report status 2 instead of success.
     */
    private AlimeiSdkException lastException = null;

    /**
     * Created once on first use and reused for every range request, so all ranges share the same
     * handlers and task state.
     */
    private RpcCallback<AttachmentDownloadResult> downloadCallback = null;
    /**
     * Set on the first write and kept, so later ranges append to the same file rather than
     * rebuilding its path.
     */
    private File targetFile = null;
    /**
     * Blocks the thread in downloadNextChunk until a callback counts it down; releaseLatch nulls
     * it so a later request gets a fresh latch.
     */
    private CountDownLatch downloadLatch = null;
    /**
     * Set when writeAttachmentContent has already posted the cancel event, so onSuccess does not
     * post a second one.
     */
    private boolean cancelPosted = false;
    private String accountName;

    private DentryModel dentryModel;
    private String spaceId;
    private String path;
    /**
     * Counts network-failure retries for the whole task; it is never reset between ranges.
     */
    private AtomicInteger retryCount;
    private IDentryDatasource dentryDatasource;
    private EventMessage eventMessage;
    private EventCenter eventCenter;
    /**
     * Handle of the latest request, kept so handleTaskWhenCancel can abort it.
     */
    private RpcServiceTicket serviceTicket;

    public DownloadDentryTask(String accountName, DentryModel dentryModel){
        this.accountName = accountName;
        this.dentryModel = dentryModel;
        spaceId = dentryModel.getSpaceId();
        path = dentryModel.getPath();
        retryCount = new AtomicInteger(0);
    }

    @Override
    protected boolean execute() {
        // The stored row wins over the passed model's progress, e.g. passed size 0 and stored
        // 1048576 gives 1048576; getStartOffset later checks this against the real file length.
        dentryDatasource = DatasourceCenter.getDentryDatasouce();
        final DentryBaseModel model = dentryDatasource.getDentryModel(accountName, spaceId, path);
        if(model != null){
            if(model.getDownloadedSize() != dentryModel.getDownloadedSize()){
                dentryModel.setDownloadedSize(model.getDownloadedSize());
            }
        }
        // Status 0 marks the start event; the same message object is reused and mutated for every
        // later cancel, progress and result event.
        eventMessage = new EventMessage("cspace_dentry_download", accountName,
                0);
        eventMessage.data = dentryModel;


        eventCenter = AlimeiFramework.getEventCenter();
        // Without a logged-in account the task ends here with an AccountNotLogin error event and
        // no request is sent.
        if(AlimeiFramework.getAuthStore().loadUserAccount(accountName) == null){
            eventMessage.status = 2;
            eventMessage.exception = AlimeiSdkException.buildSdkException(SDKError.AccountNotLogin);
            eventCenter.postEventMessage(eventMessage);
            SDKLogger.e("not exist account: " + accountName);
            return true;
        }

        eventCenter.postEventMessage(eventMessage);

        if (isCancel()) {
            postCancelEvent();
            return true;
        }

        // execute returns true whatever the download outcome; success or failure is reported only
        // through the posted events.
        downloadNextChunk();
        return true;
    }

    @Override
    protected void handleTaskWhenCancel() {
        // Aborts the in-flight ranged request, if one has been sent, before the base cancel
        // handling.
        if (serviceTicket != null) {
            serviceTicket.cancle();
        }
        super.handleTaskWhenCancel();
        SDKLogger.d("download size cancel=" + dentryModel.getDownloadedSize()+" id = "+dentryModel.getId());
    }

    @Override
    protected String getTaskName() {
        return "DownloadDentryTask";
    }

    /**
     * Cancel is reported as event status 1 with upload status 4.
     */
    private void postCancelEvent() {
        dentryModel.setUploadStatus(4);
        eventMessage.status = 1;
        eventMessage.data = dentryModel;
        eventCenter.postEventMessage(eventMessage);
        SDKLogger.d("download size task cancel=" + dentryModel.getDownloadedSize());
    }

    /**
     * Progress event: status 3 with upload status 2, posted each time 640 KB has been saved.
     */
    private void postContinueEvent(){
        dentryModel.setUploadStatus(2);
        eventMessage.data = dentryModel;
        eventMessage.status = 3;
        eventCenter.postEventMessage(eventMessage);
        SDKLogger.d("download size task continue=" + dentryModel.getDownloadedSize());
    }

    /**
     * lastException is cleared before each chunk request, so only an error recorded by the latest
     * attempt is reported as an error.
     */
    private void postResultEvent() {
        if (lastException != null) {
            eventMessage.status = 2;
            eventMessage.exception = lastException;

            eventMessage.data = dentryModel;
            // While cancelled, the error event is dropped because the cancel path posts its own
            // event.
            if (!isCancel()) {
                eventCenter.postEventMessage(eventMessage);
            }
        } else {
            // Success is status 1 with upload status 0, telling it apart from a cancel, which also
            // uses status 1.
            eventMessage.status = 1;
            dentryModel.setUploadStatus(0);

            eventMessage.data = dentryModel;
            eventCenter.postEventMessage(eventMessage);
        }
    }

    private void traceMessage(String message) {
        traceDetail("", message);
    }

    /**
     * Falls back to "0" for the space and file ids when there is no model, so tracing works in any
     * state.
     */
    private void traceDetail(String dir, String message) {
        String spaceId = dentryModel == null ? "0" : dentryModel.getSpaceId();
        String fileId = dentryModel == null ? "0" : dentryModel.getServerId();
        TraceUtil.spaceTrace(
                "cspace",
                StringUtil.getAppendString("des: ", message, ", dir: ", dir, ", spaceId: ", spaceId,
                        ", fileId: ", fileId));
    }

    /**
     * Returns true only when the stream is read to EOF without cancellation; every other failure
     * except cancel leaves the reason in lastException.
     */
    private boolean writeAttachmentContent(AttachmentDownloadResult rlt) {
        String externalStorageState = getStorageState();
        if (!TextUtils.equals(externalStorageState, Environment.MEDIA_MOUNTED)) {
            String msg = StringUtil.getAppendString("write fail, sdcard: ", externalStorageState);
            lastException = AlimeiSdkException.buildSdkException(SDKError.SdCardError,
                    new Exception(msg));
            traceMessage(msg);
            return false;
        }
        // Encrypted entries resolve to the app's private files directory, others to the shared
        // space download directory.
        String savePath = getSavePath2();
        if(TextUtils.isEmpty(savePath)){
            SDKLogger.e("writeAttachmentStreamContent error sdcard not found");
            lastException = AlimeiSdkException.buildSdkException(SDKError.IOError,
                    new FileNotFoundException("null savePath, no sdcard ?"));
            traceDetail(savePath, "writeAttachmentStreamContent savepath is empty and ioerror----");
            return false;
        }

        File dir = ensureDirectory(savePath);
        String fileName = buildFileName(true);
        // After the first range targetFile is already set, so the same file keeps growing across
        // ranges.
        if(targetFile == null) {
            targetFile = new File(dir, fileName);
        }

        boolean appendExistFile = false;

        // An existing file is opened in append mode; with a downloaded size of 0 it is deleted
        // first, so appending to the now missing file simply starts it fresh.
        if(targetFile.exists() && targetFile.isFile()){
            appendExistFile = true;

            if(dentryModel.getDownloadedSize() == 0){
                targetFile.delete();
                targetFile = new File(dir, fileName);
            }
            SDKLogger.i("Append content into exist file: " + targetFile.getAbsolutePath());
        } else {
            SDKLogger.i("Create a new attachment file ");
        }

        int totalRead = 0;
        boolean isSuccess = false;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = rlt.getContent();
            fos = new FileOutputStream(targetFile, appendExistFile);
            byte[] buff = new byte[4096];
            int numread = 0;
            long downloadSize = 0L;
            // Reads in 4096-byte blocks until read returns -1.
            while (true) {
                numread = inputStream.read(buff, 0, buff.length);
                totalRead += numread;
                if (numread == -1) {
                    SDKLogger.d("Attachment load reached EOF, total download size: "+dentryModel.getDownloadedSize());
                    break;
                }
                // On cancel, bytes written since the last save are persisted before the cancel
                // event so a later run can resume from them.
                if (isCancel()) {
                    if (downloadSize > 0L) {
                        long current = dentryModel.getDownloadedSize();
                        dentryDatasource.updateDownloadedSize(dentryModel.getId(), current);
                    }
                    postCancelEvent();
                    cancelPosted = true;
                    break;
                }

                fos.write(buff, 0, numread);
                downloadSize += numread;

                // downloadSize counts bytes since the last save, while the model's downloaded size
                // keeps the running total across all ranges.
                long current = dentryModel.getDownloadedSize() + numread;
                dentryModel.setDownloadedSize(current);
                // persist progress and notify listeners every 640 KB
                if(downloadSize >= 640 * 1024){
                     dentryDatasource.updateDownloadedSize(dentryModel.getId(), current);
                     // For example, 160 reads of 4096 bytes make 655360 bytes, which reaches 640 *
                     // 1024, triggers a save and a progress event, then restarts the count.
                     downloadSize = 0;
                     postContinueEvent();
                }
            }

            // Saves the tail that did not reach the 640 KB step, so the stored size matches what
            // was written.
            if(downloadSize > 0L){
                long current = dentryModel.getDownloadedSize();
                dentryDatasource.updateDownloadedSize(dentryModel.getId(), current);
            }

            // A break caused by cancellation ends with false even though no exception was thrown.
            isSuccess = !isCancel();
        } catch (FileNotFoundException e) {
            SDKLogger.e("writeAttachmentStreamContent error--->", e);
            lastException = AlimeiSdkException.buildSdkException(SDKError.IOError, e);
            traceDetail(savePath,
                    "writeAttachmentStreamContent FileNotFoundException and ioerror---"
                            + e.getMessage() + "---");
        } catch (IOException e) {
            SDKLogger.e("writeAttachmentStreamContent error--->", e);
            lastException = AlimeiSdkException.buildSdkException(SDKError.IOError, e);
            traceDetail(savePath,
                    "writeAttachmentStreamContent IOException and ioerror----" + e.getMessage()
                            + "---");
        } finally {
            // The output stream is closed in finally; the input stream is closed separately
            // afterwards with its own exception handling.
            IOUtils.close(fos);
        }

        try {
            IOUtils.close(inputStream);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        SDKLogger.i("totalRead: " + totalRead + ", fileLength: " + targetFile.length());
        return isSuccess;
    }

    /**
     * Each call clears the previous error, works out the next byte range and waits for its
     * callback; it also finishes at once when the file is already complete on disk.
     */
    private void downloadNextChunk() {
        lastException = null;
        if (downloadCallback == null) {
            downloadCallback = createCallback();
        }

        // getStartOffset must run first because it resets the downloaded size that getChunkEnd
        // adds to.
        long start = getStartOffset();
        long next = getChunkEnd();
        // For example, size 1000 with a 1000-byte local file gives start 1000 and end min(1000 +
        // 60 MB, 1000) = 1000, so no request is needed if the file length matches.
        if((start == next) && (start == dentryModel.getSize())){
            String savePath = getSavePath2();
            if(TextUtils.isEmpty(savePath)){
                traceMessage("DownloadDentryTask.executeDownloadNextChunked: getSavePath() return null");
            } else {
                File dir = ensureDirectory(savePath);
                String name = buildFileName(true);
                File file = new File(dir, name);
                if(file.exists() && (file.length() == dentryModel.getSize())){
                    // 更新数据库，并返回
                    dentryModel.setLocalUrl(file.getPath());
                    dentryDatasource.updateLocalUrl(dentryModel.getId(), file.getPath());
                    dentryDatasource.updateDownloadedSize(dentryModel.getId(), file.length());
                    List<DentryModel> dList = new ArrayList<DentryModel>();
                    dList.add(dentryModel);
                    // Registers the completed local path with data listeners before the success
                    // event, as the normal completion path in onSuccess also does.
                    dentryDatasource.notifyDataChanged(dList, 1);
                    postResultEvent();
                    return;
                }
            }
        }
        // A latch still held from an earlier request is reused; a new one is made only after
        // releaseLatch has cleared it.
        if (downloadLatch == null) {
            downloadLatch = new CountDownLatch(1);
        }
        CountDownLatch latch = downloadLatch;
        // The server id identifies the file when present, and the path is used otherwise.
        serviceTicket = AlimeiResfulApi.getAttachmentService(accountName, true).downloadAttachmentChunked("file", dentryModel.getSpaceId(), TextUtils.isEmpty(dentryModel.getServerId()) ? dentryModel.getPath() : dentryModel.getServerId(), null, start, next, downloadCallback);

        try {
            // Blocks until onSuccess, onNetworkException or onServiceException counts the latch
            // down.
            latch.await();
        } catch (Throwable throwable) {
            SDKLogger.d("Wait attachment download finished error--->>", throwable);
        }
    }

    /**
     * A failed mkdirs is only traced; the directory object is returned anyway and the failure
     * appears later when writing.
     */
    private File ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                traceMessage("DownloadDentryTask.getDentryDownloadDir: dir.mkdirs() return false");
            }
        }
        return dir;
    }

    /**
     * For example, name "report.pdf", id 42 and extension "pdf" give "report_42.pdf"; an empty
     * name gives an empty string. Every caller here passes true.
     */
    private String buildFileName(boolean isRecover) {
        StringBuilder fileName = new StringBuilder();

        if (!TextUtils.isEmpty(dentryModel.getName())) {
            int index = dentryModel.getName().lastIndexOf(".");
            if (index != -1) {
                fileName.append(dentryModel.getName().substring(0, index));
            } else {
                fileName.append(dentryModel.getName());
            }
            if(isRecover) {
                fileName.append("_");
                fileName.append(dentryModel.getId());
            }
            if(!TextUtils.isEmpty(dentryModel.getExtension())) {
                fileName.append(".");
                fileName.append(dentryModel.getExtension());
            }
        }

        // Slashes and backslashes become underscores so the name cannot point into another
        // directory.
        return fileName.toString().replace('/', '_').replace('\\', '_').trim();
    }

    /**
     * Resumes from the real file length rather than the stored size: a stored 5 MB with a 3 MB
     * file restarts at 3 MB, and a missing file or no save path restarts at 0.
     */
    private long getStartOffset() {
        if (dentryModel.getDownloadedSize() <= 0) {
            dentryModel.setDownloadedSize(0L);
            return 0L;
        } else {
            String savePath = getSavePath2();
            if(TextUtils.isEmpty(savePath)){
                traceMessage("DownloadDentryTask.getStartOffset: getSavePath() return null");
                dentryModel.setDownloadedSize(0L);
                return 0L;
            }
            File dir = ensureDirectory(savePath);
            String fileName = buildFileName(true);
            File downloadedFile = new File(dir, fileName);
            if(downloadedFile.exists() && downloadedFile.isFile()){
                long size = downloadedFile.length();
                dentryModel.setDownloadedSize(size);
                return size;
            }

            dentryModel.setDownloadedSize(0L);
            return 0L;
        }
    }

    /**
     * Ranges are at most 60 MB past the current progress, e.g. 10 MB downloaded of 100 MB ends at
     * 70 MB, and of 50 MB ends at 50 MB.
     */
    private long getChunkEnd() {
        long next = dentryModel.getDownloadedSize() + 60 * 1024 * 1024;
        if(next < dentryModel.getSize()){
            return next;
        } else {
            return dentryModel.getSize();
        }
    }

    /**
     * Every branch of the three result handlers below ends by releasing the latch, which unblocks
     * the waiting downloadNextChunk.
     */
    private RpcCallback<AttachmentDownloadResult> createCallback() {
        RpcCallback<AttachmentDownloadResult> callback = new RpcCallback<AttachmentDownloadResult>() {
            @Override
            public void onSuccess(AttachmentDownloadResult openAttachmentResult) {
                if (isCancel()) {
                    postCancelEvent();
                    return;
                }
                boolean isWriteAttachmentSucces = false;
                // A missing result or a content length of 0 or less is handled as an IOError
                // rather than an empty file.
                if (openAttachmentResult != null
                        && openAttachmentResult.getContentLength() > 0) {
                    SDKLogger.i("Download entry with content length: "
                            + openAttachmentResult.getContentLength());
                    isWriteAttachmentSucces = writeAttachmentContent(openAttachmentResult);
                } else {
                    SDKLogger.i("Download entry and get an empty response!!!");
                    lastException = AlimeiSdkException.buildSdkException(SDKError.IOError);
                    traceDetail("cspace", "Download entry and get an empty response!!!");
                }
                SDKLogger.i("DownloadDentryTask isWriteAttachmentSucces--->>"
                        + isWriteAttachmentSucces);

                if (isWriteAttachmentSucces) {
                    // Progress below the total size means more ranges remain, so the next range is
                    // requested from inside this callback.
                    if(dentryModel.getDownloadedSize() < dentryModel.getSize()){
                        downloadNextChunk();
                    } else {
                        dentryModel.setLocalUrl(targetFile.getPath());
                        dentryDatasource.updateLocalUrl(dentryModel.getId(), targetFile.getPath());
                        List<DentryModel> modelList = new ArrayList<DentryModel>();
                        modelList.add(dentryModel);
                        dentryDatasource.notifyDataChanged(modelList, 1);
                        postResultEvent();
                    }
                } else if (!cancelPosted) {
                    if (isCancel()) {
                        postCancelEvent();
                    } else {
                        postResultEvent();
                    }
                }

                releaseLatch();
            }

            @Override
            public void onNetworkException(NetworkException e) {
                lastException = AlimeiSdkException.buildSdkException(e);

                SDKLogger.d("download size=" + dentryModel.getDownloadedSize()+" id = "+dentryModel.getId()+" error--->>", e);
                if (isCancel()) {
                    postCancelEvent();
                } else {
                    // Retries run on a new thread so this callback can go on and release its
                    // latch; after three retries the error is reported.
                    if (shouldRetry()) {
                        AlimeiThreadFactory.newThread().start(new Runnable() {
                            @Override
                            public void run() {
                                downloadNextChunk();
                            }
                        });
                    } else {
                        postResultEvent();
                    }
                }

                releaseLatch();
            }

            @Override
            public void onPostExecute(AttachmentDownloadResult o) {

            }

            @Override
            public void onServiceException(ServiceException e) {
                // Service errors are not retried; they go straight to an error or cancel event.
                lastException = AlimeiSdkException.buildSdkException(e);
                SDKLogger.d("download size=" + dentryModel.getDownloadedSize()+" id = "+dentryModel.getId()+" error--->>", e);
                if (isCancel()) {
                    postCancelEvent();
                } else {
                    postResultEvent();
                }

                releaseLatch();
            }
        };
        return callback;
    }

    /**
     * Nulling the latch after the countdown makes the next downloadNextChunk create a new one.
     */
    private void releaseLatch() {
        if (downloadLatch != null) {
            downloadLatch.countDown();
            downloadLatch = null;
        }
    }

    /**
     * Returns null whenever external storage is not mounted, even for encrypted entries that would
     * be saved in internal storage.
     */
    private String getSavePath2(){
        String state = getStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // Encrypted entries go to the app's private files directory, which is created if missing.
        if(dentryModel != null && dentryModel.isCrypt() && AlimeiSDK.getAppContext() != null){
            File file = AlimeiSDK.getAppContext().getFilesDir();
            if(file == null){
                traceMessage("DownloadDentryTask.getSavePath: getFilesDir() return null");
                return null;
            }

            if(!file.exists()){
                if(!file.mkdirs()){
                    traceMessage("DownloadDentryTask.getSavePath: file.mkdirs() return false");
                }
            }
            return file.getPath();
        } else {
            return FileUtils.getSpaceDownloadSavePath();
        }
    }

    /**
     * States other than mounted are traced, and the value is returned unchanged for the caller to
     * check.
     */
    private String getStorageState() {
        String externalStorageState = Environment.getExternalStorageState();
        if (!TextUtils.equals(externalStorageState, Environment.MEDIA_MOUNTED)) {
            traceMessage(StringUtil.getAppendString("DownloadDentryTask.getExternalStorageState: ",
                    externalStorageState));
        }
        return externalStorageState;
    }

    /**
     * The counter is incremented before the check, so the first three failures return true and the
     * fourth returns false.
     */
    private boolean shouldRetry() {
        return retryCount.incrementAndGet() <= 3;
    }
}
