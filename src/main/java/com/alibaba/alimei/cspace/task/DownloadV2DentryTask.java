/*
 * Downloads one cloud-space dentry into local storage in ranged chunks, resuming from whatever
 * partial file already exists, and publishes the finished file to the device's media store.
 * execute seeds the downloaded size from the datasource, checks the account, posts a start event
 * and calls downloadNextChunk. That method derives the next byte range from the local file, sends
 * an asynchronous request and blocks on a shared latch. The callback streams each response into
 * the file through writeAttachmentContent and then calls downloadNextChunk again, until the range
 * is empty and the file length equals the dentry size. Progress, errors and the end state are
 * reported by mutating the dentry and reposting one shared EventMessage.
 */
package com.alibaba.alimei.cspace.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.cspace.model.DentryBaseModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.utils.StringUtil;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.AttachmentDownloadResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.support.IOUtils;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.alimei.sdk.threadpool.AlimeiThreadFactory;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferFileUtil;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadV2DentryTask extends AbsTask {

    private static final String TAG = "DownloadV2DentryTask";

    private final String userId;
    /**
     * spaceId and dentryPath are copied from the dentry at construction and are used only in
     * execute to look up the stored row.
     */
    private final String dentryPath;
    private final String spaceId;
    /**
     * Mutated throughout the task: downloaded size, upload status and local URL are all written
     * back into this object.
     */
    private final DentryModel dentry;
    /**
     * Holds the most recent chunk request, replaced on every chunk, so that handleTaskWhenCancel
     * can cancel whichever request is in flight.
     */
    private RpcServiceTicket rpcTicket;
    /**
     * Error from the latest failed step; it is reset to null at the start of every chunk, and
     * notifyTaskFinished reports failure exactly when it is non-null.
     */
    private AlimeiSdkException syncException = null;

    /**
     * eventCenter and eventMessage are assigned only in execute, and every notify method
     * dereferences them, so none of those methods may run before execute.
     */
    private EventCenter eventCenter;
    private EventMessage eventMessage;
    /**
     * Created lazily on the first chunk and reused for all later chunks.
     */
    private RpcCallback<AttachmentDownloadResult> rpcCallback = null;
    private CountDownLatch waitLatch = null;
    /**
     * Counts network failures over the whole task and is never reset, so at most three retries
     * happen in total, not three per chunk.
     */
    private final AtomicInteger retryCount;
    private IDentryDatasource datasource;

    /**
     * dentry must be non-null, because getSpaceId and getPath are called on it here.
     */
    public DownloadV2DentryTask(String userId, DentryModel dentry) {
        this.userId = userId;

        this.dentry = dentry;
        this.spaceId = dentry.getSpaceId();
        this.dentryPath = dentry.getPath();
        retryCount = new AtomicInteger(0);
    }

    /**
     * Progress event: event status 3 with upload status 2. It is called each time at least 655360
     * bytes (640 KiB) have been written since the last persisted update.
     */
    private void notifyDownloadContinue() {
        dentry.setUploadStatus(2);
        eventMessage.data = dentry;
        eventMessage.status = 3;
        eventCenter.postEventMessage(eventMessage);
        SpaceLogUtil.logD(TAG, "download size task continue = " + dentry.getDownloadedSize());
    }

    /**
     * The scan is asynchronous and its completion is only logged. A missing context or any
     * exception is logged and swallowed, so a scan failure never fails the download.
     */
    private void scanMediaFile(@NonNull File file) {
        try {
            // 通知 MediaScanner 该文件变化
            Context applicationContext = DingtalkBase.getInstance().getApplication();
            if (applicationContext == null) {
                SpaceLogUtil.logE(TAG, "notifySaveFileFinish: context is null");
                return;
            }
            MediaScannerConnection.scanFile(applicationContext, new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        SpaceLogUtil.logD(TAG, "notifySaveFileFinish: scan completed - " + path);
                    }
                });
        } catch (Exception e) {
            SpaceLogUtil.logE(TAG, "notifySaveFileFinish: error occurred - " + e.getMessage());
        }
    }


    private void publishDownloadedFile(File dentryFile) {
        // On Android 10 and later, the file is copied into Downloads only when the utility reports
        // it is not already there. Below 10, storage permission is required, and only files
        // outside the inner save path are scanned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 的处理方式
            if (!FileTransferFileUtil.checkFileExistsForAndroidQ(dentry)) {
                saveToDownloads(dentryFile);
            }
        } else {
            // Android 10 以下的处理方式
            // 先检查访问权限
            if (!FileTransferFileUtil.hasExternalStoragePermission()) {
                return;
            }
            // 文件保存到手机存储时，才进行扫描到媒体库
            if (!dentryFile.getPath().startsWith(FileTransferFileUtil.getInnerFileSavePath())) {
                // 扫描到媒体库
                scanMediaFile(dentryFile);
            }
        }
    }

    /**
     * 将文件保存到 Downloads 目录
     */
    private void saveToDownloads(File dentryFile) {
        // Copies the finished file into the shared Downloads collection through MediaStore. If the
        // context is missing, the file is missing or the insert fails, it returns without doing
        // anything more.
        Context applicationContext = DingtalkBase.getInstance().getApplication();
        if (applicationContext == null) {
            SpaceLogUtil.logE(TAG, "saveToDownload: context is null");
            return;
        }

        if (dentryFile == null || !dentryFile.exists()) {
            SpaceLogUtil.logE(TAG, "saveToDownload: dentryFile is null or not exists");
            return;
        }

        String fileName = getDentryFileName();
        ContentResolver resolver = applicationContext.getContentResolver();

        // 准备文件的内容值
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(fileName));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, getExternalDownloadPath());
        // While IS_PENDING is 1 the new entry stays hidden from other apps; the update after the
        // copy sets it to 0 to publish the entry.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        // 在 Downloads 目录中创建文件
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        if (uri == null) {
            SpaceLogUtil.logE(TAG, "saveToDownload: failed to insert into MediaStore");
            return;
        }

        OutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        try {
            // 打开输出流并复制文件内容
            outputStream = resolver.openOutputStream(uri);
            if (outputStream == null) {
                SpaceLogUtil.logE(TAG, "saveToDownload: failed to open output stream");
                return;
            }

            fileInputStream = new FileInputStream(dentryFile);
            long totalSize = 0;

            byte[] buffer = new byte[8 * 1024]; // 8KB buffer
            int read;
            // A plain 8 KB copy loop; read returns -1 at end of file, and totalSize is used only
            // for the log line.
            while ((read = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                totalSize += read;
            }
            outputStream.flush();

            SpaceLogUtil.logD(TAG, "saveToDownload: successfully copied " + totalSize + " bytes");

            // 更新文件状态为已完成
            ContentValues updateValues = new ContentValues();
            updateValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, updateValues, null, null);

        } catch (Exception e) {
            SpaceLogUtil.logE(TAG, "saveToDownload: error occurred - " + e.getMessage());
            // 发生错误时删除未完成的文件
            try {
                resolver.delete(uri, null, null);
                SpaceLogUtil.logD(TAG, "saveToDownload: cleaned up incomplete file in MediaStore");
            } catch (Exception cleanupException) {
                SpaceLogUtil.logE(TAG, "saveToDownload: failed to cleanup - " + cleanupException.getMessage());
            }
        } finally {
            // 确保关闭所有资源
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    SpaceLogUtil.logE(TAG, "saveToDownload: failed to close input stream - " + e.getMessage());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    SpaceLogUtil.logE(TAG, "saveToDownload: failed to close output stream - " + e.getMessage());
                }
            }
        }
    }

    private void logIoError(String des) {
        // Falls back to "0" for both ids when dentry is null, so the log line can always be built.
        final String spaceId = dentry == null ? "0" : dentry.getSpaceId();
        final String dentryId = dentry == null ? "0" : dentry.getServerId();
        SpaceLogUtil.logE(TAG, StringUtil.getAppendString("traceIOError des: ", des,
            ", spaceId: ", spaceId, ", fileId: ", dentryId));
    }

    /**
     * Streams one chunk response into the local file. It returns true only when the input reached
     * EOF and the task was not cancelled; every failure path sets syncException first, so
     * notifyTaskFinished can report it.
     */
    private boolean writeAttachmentContent(AttachmentDownloadResult result) {
        String state = getStorageState();
        String des;
        // getStorageState already logs a non-mounted state, so this path logs twice; the SD-card
        // error is what the finish event carries.
        if (!TextUtils.equals(state, Environment.MEDIA_MOUNTED)) {
            des = StringUtil.getAppendString("write fail, sdcard: ", state);
            syncException = AlimeiSdkException.buildSdkException(SDKError.SdCardError, new Exception(des));
            logIoError(des);
            return false;
        }
        boolean isWriteAttachmentSuccess = false;
        String savePath = getSavePath2();
        if (TextUtils.isEmpty(savePath)) {
            SpaceLogUtil.logE(TAG, "writeAttachmentStreamContent error sdcard not found");
            syncException = AlimeiSdkException.buildSdkException(SDKError.IOError, new FileNotFoundException("null savePath, no sdcard ?"));
            des = "writeAttachmentStreamContent save path is empty and io error----";
            logIoError(des);
            return false;
        }

        int totalRead = 0;
        File dir = ensureDirectory(savePath);
        String fileName = getDentryFileName();

        boolean isAppendFileMode = false;
        File attachmentFile = new File(dir, fileName);
        // An existing file is appended to, because getStartOffset requested bytes starting at that
        // file's length. When the downloaded size is 0 the stale file is deleted first; append
        // mode stays true, but FileOutputStream creates a new file, so writing still starts at
        // byte 0.
        if (attachmentFile.exists() && attachmentFile.isFile()) {
            isAppendFileMode = true;
            if (dentry.getDownloadedSize() == 0) {
                boolean deleteFlag = attachmentFile.delete();
                SpaceLogUtil.logD(TAG, "delete file: " + attachmentFile.getPath() + " result: " + deleteFlag);
                // 删除之后，去替换
                attachmentFile = new File(dir, fileName);
            }
            SpaceLogUtil.logD(TAG, "Append content into exist file: " + attachmentFile.getAbsolutePath());
        } else {
            SpaceLogUtil.logD(TAG, "Create a new attachment file ");
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        final int BUFFER_SIZE = 4 * 1024;
        try {
            inputStream = result.getContent();
            outputStream = new FileOutputStream(attachmentFile, isAppendFileMode);
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = 0;
            long updateSize = 0;
            while (true) {
                bytesRead = inputStream.read(buffer, 0, BUFFER_SIZE);
                if (bytesRead == -1) {
                    SpaceLogUtil.logD(TAG, "Attachment load reached EOF, total download size: " + dentry.getDownloadedSize());
                    break;
                }
                totalRead += bytesRead;
                // The cancel check comes after a read but before the write, so the bytes just read
                // are discarded, although totalRead already counts them. Any progress not yet
                // persisted is saved before breaking.
                if (isCancel()) {
                    isWriteAttachmentSuccess = false;
                    if (updateSize > 0) {
                        long downloadedSize = dentry.getDownloadedSize();
                        datasource.updateDownloadedSize(dentry.getId(), downloadedSize);
                    }
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
                updateSize += bytesRead;
                SpaceLogUtil.d(TAG, "download task bytesRead=" + bytesRead + " totalRead=" + totalRead + " updateSize=" + updateSize);
                // The in-memory size grows on every write, but the datasource is updated only
                // every 655360 bytes. For example, with full 4096-byte reads that is every 160
                // reads, each one followed by a progress event.
                dentry.setDownloadedSize(dentry.getDownloadedSize() + bytesRead);
                if (updateSize >= 655360) {
                    datasource.updateDownloadedSize(dentry.getId(), dentry.getDownloadedSize());
                    notifyDownloadContinue();
                    SpaceLogUtil.d(TAG, "download task bytesRead=" + bytesRead + " totalRead=" + totalRead + " readCompete once");
                    updateSize = 0;
                }
            }
            // Persists the tail smaller than 655360 bytes, so the stored size matches what was
            // written after EOF.
            if (updateSize > 0) {
                datasource.updateDownloadedSize(dentry.getId(), dentry.getDownloadedSize());
            }
            // Re-checks cancellation, so a cancel arriving as the loop ends still counts as an
            // unsuccessful write.
            isWriteAttachmentSuccess = !isCancel();
        } catch (FileNotFoundException e) {
            SpaceLogUtil.logE(TAG, "writeAttachmentStreamContent error--->" + e);
            syncException = AlimeiSdkException.buildSdkException(SDKError.IOError, e);
            des = "writeAttachmentStreamContent FileNotFoundException and io error---" + e.getMessage() + "---";
            logIoError(des);
            isWriteAttachmentSuccess = false;
        } catch (IOException e) {
            SpaceLogUtil.logE(TAG, "writeAttachmentStreamContent error--->" + e);
            syncException = AlimeiSdkException.buildSdkException(SDKError.IOError, e);
            logIoError("writeAttachmentStreamContent IOException and io error----" + e.getMessage() + "---");
            isWriteAttachmentSuccess = false;
        } finally {
            IOUtils.close(outputStream);
            try {
                IOUtils.close(inputStream);
            } catch (Exception e) {
                SpaceLogUtil.logD(TAG, "writeAttachmentStreamContent close ins error--->" + e);
            }
        }
        // A mismatch between totalRead and the file length here points to discarded or append-mode
        // bytes; the line is diagnostic only.
        SpaceLogUtil.logD(TAG, "totalRead: " + totalRead + ", fileLength: " + attachmentFile.length());
        return isWriteAttachmentSuccess;
    }

    /**
     * One step of the chunk loop. It either detects that the download is complete and publishes
     * it, or requests the next range and blocks until the waiter is released.
     */
    private void downloadNextChunk() {
        SpaceLogUtil.logD(TAG, "executeDownloadNextChunked");
        syncException = null;
        boolean isCompleted = false;
        if (rpcCallback == null) {
            rpcCallback = createDownloadCallback();
        }
        // Order matters here: getStartOffset sets the dentry's downloaded size from the file
        // length, and getNextChunkEnd reads that value. For a 100 MiB file, the ranges go 0–60
        // MiB, then 60–100 MiB, then start equals end equals size, which leads to the completion
        // check.
        long startOffset = getStartOffset();
        long nextChunkEnd = getNextChunkEnd();

        if (startOffset == nextChunkEnd && startOffset == dentry.getSize()) {
            SpaceLogUtil.logD(TAG, "download task start=" + startOffset + " next=" + nextChunkEnd);
            String savePath = getSavePath2();
            if (TextUtils.isEmpty(savePath)) {
                String des = "DownloadDentryTask.executeDownloadNextChunked: getSavePath() return null";
                logIoError(des);
            } else {
                String fileName = getDentryFileName();
                File dir = ensureDirectory(savePath);
                File file = new File(dir, fileName);
                // Completion requires the file length to equal the dentry size exactly; otherwise
                // isCompleted stays false and another request is sent.
                if (file.exists() && file.length() == dentry.getSize()) {
                    isCompleted = true;
                    // 保存到 downloads 文件对应的文件夹中
                    publishDownloadedFile(file);
                    dentry.setLocalUrl(file.getPath());
                    datasource.updateLocalUrl(dentry.getId(), file.getPath());
                    datasource.updateDownloadedSize(dentry.getId(), dentry.getSize());
                    List<DentryModel> dentryModels = new ArrayList();
                    dentryModels.add(dentry);
                    datasource.notifyDataChanged(dentryModels, 1);
                }
            }
        }
        if (isCompleted) {
            notifyTaskFinished();
        } else {
            // The thread that starts the download waits below. A chunk requested from inside
            // onSuccess finds waitLatch still set, so it waits on the same latch. The first
            // releaseWaiter after the chain ends frees every waiter at once, which means
            // execute() normally returns only when the whole download has ended.
            if (waitLatch == null) {
                waitLatch = new CountDownLatch(1);
            }
            CountDownLatch latch = waitLatch;
            // The server id is preferred as the file identifier, with the path as a fallback. The
            // request is asynchronous, and its result arrives in rpcCallback.
            rpcTicket = AlimeiResfulApi.getAttachmentService(userId, true).downloadAttachmentChunked("file", dentry.getSpaceId(), TextUtils.isEmpty(dentry.getServerId()) ? dentry.getPath() : dentry.getServerId(), null, startOffset, nextChunkEnd, rpcCallback);
            try {
                // An interrupt or other error while waiting is logged, and the method returns
                // without any further waiting.
                latch.await(); // 等待任务执行完成
            } catch (Throwable e) {
                SpaceLogUtil.logE(TAG, "Wait attachment download finished error--->>" + e);
            }
        }
    }

    /**
     * Always returns the directory, even if mkdirs fails; the failure is only logged, and it
     * surfaces later when the file is opened.
     */
    private File ensureDirectory(String savePath) {
        File dir = new File(savePath);
        if (!dir.exists() && !dir.mkdirs()) {
            logIoError("DownloadDentryTask.getDentryDownloadDir: dir.mkdirs() return false");
        }
        return dir;
    }

    /**
     * 获取文件名称
     */
    private String getDentryFileName() {
        return FileTransferFileUtil.getDentryName(dentry);
    }

    /**
     * Builds the single callback shared by all chunks. Each path ends with releaseWaiter, so the
     * thread blocked in downloadNextChunk is freed.
     */
    private RpcCallback<AttachmentDownloadResult> createDownloadCallback() {
        RpcCallback<AttachmentDownloadResult> callback = new RpcCallback<AttachmentDownloadResult>() {
            @Override
            public void onSuccess(AttachmentDownloadResult attachmentDownloadResult) {
                // Checked before reading the body, so a cancelled task neither writes data nor
                // asks for more.
                if (isCancel()) {
                    notifyTaskCancelled();
                    return;
                }
                boolean isWriteAttachmentSuccess = false;
                // A null result or a content length of 0 or less is treated as an I/O error, and
                // the task finishes with that error.
                if (attachmentDownloadResult != null && attachmentDownloadResult.getContentLength() > 0) {
                    SpaceLogUtil.logD(TAG, "Download entry with content length: " + attachmentDownloadResult.getContentLength());
                    isWriteAttachmentSuccess = writeAttachmentContent(attachmentDownloadResult);
                } else {
                    SpaceLogUtil.logD(TAG, "Download entry and get an empty response!!!");
                    syncException = AlimeiSdkException.buildSdkException(SDKError.IOError);
                    logIoError("Download entry and get an empty response!!!");
                }
                SpaceLogUtil.logD(TAG, "Download Task isWriteAttachmentSuccess--->>" + isWriteAttachmentSuccess);
                if (isWriteAttachmentSuccess) {
                    // A successful write moves straight on to the next chunk on this callback
                    // thread; releaseWaiter below runs only after that call returns.
                    downloadNextChunk();
                } else {
                    if (isCancel()) {
                        notifyTaskCancelled();
                    } else {
                        notifyTaskFinished();
                    }
                }
                releaseWaiter();
            }

            @Override
            public void onPostExecute(AttachmentDownloadResult attachmentDownloadResult) {
            }

            @Override
            public void onNetworkException(NetworkException e) {
                syncException = AlimeiSdkException.buildSdkException(e);
                SpaceLogUtil.logE(TAG, "download size = " + dentry.getDownloadedSize() + " id = " + dentry.getId() + " error--->>" + e);
                if (isCancel()) {
                    notifyTaskCancelled();
                } else if (canRetry()) {
                    AlimeiThreadFactory.newThread().start("DownloadTask", new Runnable() {
                        @Override
                        public void run() {
                            downloadNextChunk();
                        }
                    });
                } else {
                    notifyTaskFinished();
                }
                releaseWaiter();
            }

            @Override
            public void onServiceException(ServiceException e) {
                syncException = AlimeiSdkException.buildSdkException(e);
                SpaceLogUtil.logE(TAG, "download size = " + dentry.getDownloadedSize() + " id = " + dentry.getId() + " error--->>" + e);
                if (isCancel()) {
                    notifyTaskCancelled();
                } else {
                    notifyTaskFinished();
                }
                releaseWaiter();
            }
        };
        SpaceLogUtil.logD(TAG, "DownloadDentryTask.getDownloadCallback");
        return callback;
    }

    /**
     * 获取外部存储路径
     */
    private String getExternalDownloadPath() {
        return FileTransferFileUtil.getExternalDownloadPath();
    }

    /**
     * 获取外部存储挂载状态
     */
    private String getStorageState() {
        String state = Environment.getExternalStorageState();
        if (!TextUtils.equals(state, Environment.MEDIA_MOUNTED)) {
            String des = StringUtil.getAppendString("DownloadDentryTask.getExternalStorageState: ", state);
            logIoError(des);
        }
        return state;
    }

    /**
     * 根据文件名获取 MIME 类型
     */
    private String getMimeType(String fileName) {
        String mimeType = null;
        if (!TextUtils.isEmpty(fileName)) {
            int lastDotIndex = fileName.lastIndexOf(".");
            if (lastDotIndex != -1) {
                String extension = fileName.substring(lastDotIndex + 1).toLowerCase();
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
    }

    private long getNextChunkEnd() {
        // 62914560 bytes is 60 MiB, so each request covers at most 60 MiB and is capped at the
        // file size. For example, downloaded 90 MiB of 100 MiB gives an end of 100 MiB.
        return Math.min(dentry.getDownloadedSize() + 62914560L, dentry.getSize());
    }

    /**
     * Returns null when storage is not mounted, even for encrypted dentries that are stored in the
     * app's internal files directory; all other dentries use the shared save path.
     */
    private String getSavePath2() {
        String state = getStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        if (dentry != null && dentry.isCrypt() && AlimeiSDK.getAppContext() != null) {
            File file = AlimeiSDK.getAppContext().getFilesDir();
            if (file == null) {
                String des = "DownloadDentryTask.getSavePath: getFilesDir() return null";
                logIoError(des);
                return null;
            }
            // A failed mkdirs is only logged and the path is still returned.
            if (!file.exists() && !file.mkdirs()) {
                String des = "DownloadDentryTask.getSavePath: file.mkdirs() return false";
                logIoError(des);
            }
            return file.getPath();
        }
        return FileTransferFileUtil.getFileSavePath();
    }

    /**
     * Resumes from the real file length rather than the stored count, replacing the value execute
     * took from the datasource. For example, stored 5 MB with a 4 MB file gives 4 MB, and a
     * missing file gives 0. A stored size of 0 skips the file lookup entirely.
     */
    private long getStartOffset() {
        long size = 0;
        if (dentry.getDownloadedSize() > 0) {
            String savePath = getSavePath2();
            if (TextUtils.isEmpty(savePath)) {
                String des = "DownloadDentryTask.getStartOffset: getSavePath() return null";
                logIoError(des);
                dentry.setDownloadedSize(size);
                return size;
            }
            File dir = ensureDirectory(savePath);
            String fileName = getDentryFileName();
            File file = new File(dir, fileName);
            if (file.exists() && file.isFile()) {
                size = file.length();
                dentry.setDownloadedSize(size);
                return size;
            }
            dentry.setDownloadedSize(size);
            return size;
        }
        dentry.setDownloadedSize(size);
        return size;
    }

    private void releaseWaiter() {
        // Counting down a latch of 1 frees every thread waiting on it. Clearing the field makes
        // the next downloadNextChunk create a fresh latch.
        if (waitLatch != null) {
            waitLatch.countDown();
            waitLatch = null;
        }
    }

    /**
     * Uses event status 1, the same as a successful finish; listeners can tell the two apart only
     * by upload status 4 versus 0.
     */
    private void notifyTaskCancelled() {
        dentry.setUploadStatus(4);
        eventMessage.data = dentry;
        eventMessage.status = 1;
        eventCenter.postEventMessage(eventMessage);
        SpaceLogUtil.logD(TAG, "download size task cancel = " + dentry.getDownloadedSize());
    }

    /**
     * Increments before comparing, so the first three failures return true and the fourth returns
     * false.
     */
    private boolean canRetry() {
        int currentCount = retryCount.incrementAndGet();
        return currentCount <= 3;
    }

    /**
     * An error event (status 2) is not posted once the task is cancelled. A success event (status
     * 1, upload status 0) is posted whenever no exception was recorded.
     */
    private void notifyTaskFinished() {
        if (syncException != null) {
            eventMessage.status = 2;
            eventMessage.exception = syncException;
            eventMessage.data = dentry;
            if (!isCancel()) {
                eventCenter.postEventMessage(eventMessage);
            }
        } else {
            eventMessage.status = 1;
            dentry.setUploadStatus(0);
            eventMessage.data = dentry;
            eventCenter.postEventMessage(eventMessage);
        }
    }

    @Override
    protected boolean execute() {
        SpaceLogUtil.logD(TAG, "execute");
        datasource = DatasourceCenter.getDentryDatasouce();
        DentryBaseModel dbDentry = datasource.getDentryModel(userId, spaceId, dentryPath);
        if (dbDentry != null) {
            // 以数据库中记录的已下载大小为准
            if (dbDentry.getDownloadedSize() != dentry.getDownloadedSize()) {
                dentry.setDownloadedSize(dbDentry.getDownloadedSize());
            }
        }
        // The first event posted has status 0 and marks the start of the download.
        eventMessage = new EventMessage("cspace_dentry_download", userId, 0);
        eventMessage.data = dentry;

        eventCenter = AlimeiFramework.getEventCenter();
        // Without a stored account it posts an AccountNotLogin error and stops; every path of
        // execute returns true, and outcomes travel only through events.
        if (AlimeiFramework.getAuthStore().loadUserAccount(userId) == null) {
            eventMessage.status = 2;
            eventMessage.exception = AlimeiSdkException.buildSdkException(SDKError.AccountNotLogin);
            eventCenter.postEventMessage(eventMessage);
            SpaceLogUtil.logE(TAG, "not exist account: " + userId);
            return true;
        }
        eventCenter.postEventMessage(eventMessage);
        if (isCancel()) {
            notifyTaskCancelled();
            return true;
        }
        // Blocks until the chunk chain releases the waiter.
        downloadNextChunk();
        return true;
    }

    @Override
    protected void handleTaskWhenCancel() {
        if (rpcTicket != null) {
            rpcTicket.cancle();
        }
        super.handleTaskWhenCancel();
        SpaceLogUtil.logD(TAG, "download size cancel = " + dentry.getDownloadedSize() + " id = " + dentry.getId());
    }

    @Override
    protected String getTaskName() {
        return TAG;
    }
}
