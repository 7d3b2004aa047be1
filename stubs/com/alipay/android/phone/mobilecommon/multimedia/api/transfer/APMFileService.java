/*
 * Stand-in for the mPaaS multimedia file transfer service (the maker's SDK; a host, not served).
 * The media cloud is replaced by a store on this device: an upload copies the bytes (or the file at
 * the upload path) into the app's "mm_cloud" folder under a new cloud id; a download copies the file
 * of a cloud id to the save path (or the cache when none is given). Async calls run on a worker
 * thread and report through the callback; task status follows 0 wait, 1 running, 2 cancelled,
 * 3 failed, 4 done.
 */
package com.alipay.android.phone.mobilecommon.multimedia.api.transfer;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps every transfer as a task in a shared map by id. newTask stores it as waiting, and the
 * async calls hand it to a two-thread pool that runs doDownload or doUpload. They then report
 * start, a single 100 percent progress and finished, or start and error. The sync calls do the
 * same work on the caller's thread and never use their callback. Cancelling only affects a task
 * that is still waiting.
 */
public class APMFileService {
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_CANCEL = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_SUCCESS = 4;
    public static final int CODE_ERROR = 1;
    public static final int CODE_CANCELLED = 5;

    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<String, APMultimediaTaskModel> tasks = new ConcurrentHashMap<>();

    public APMFileService(Context context) {
        this.context = context;
    }

    private File cloudDir() {
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "mm_cloud");
        dir.mkdirs();
        return dir;
    }

    private File cacheDir() {
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "mm_download");
        dir.mkdirs();
        return dir;
    }

    private APMultimediaTaskModel newTask() {
        APMultimediaTaskModel task = new APMultimediaTaskModel();
        task.setTaskId(UUID.randomUUID().toString());
        task.setStatus(STATUS_WAIT);
        long now = System.currentTimeMillis();
        task.setCreatTime(now);
        task.setUpdateTime(now);
        tasks.put(task.getTaskId(), task);
        return task;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static void fill(APFileRsp rsp, APFileReq req, int code, String msg, APMultimediaTaskModel task) {
        rsp.setFileReq(req);
        rsp.setRetCode(code);
        rsp.setMsg(msg);
        rsp.setTraceId(task.getTaskId());
    }

    private APFileDownloadRsp doDownload(APFileReq req, APMultimediaTaskModel task) {
        APFileDownloadRsp rsp = new APFileDownloadRsp();
        // A task cancelled before the worker starts it ends here with code 5. It keeps the
        // cancelled status and copies nothing.
        if (task.getStatus() == STATUS_CANCEL) {
            fill(rsp, req, CODE_CANCELLED, "cancelled", task);
            return rsp;
        }
        task.setStatus(STATUS_RUNNING);
        File src = req == null || req.getCloudId() == null ? null : new File(cloudDir(), req.getCloudId());
        if (src == null || !src.isFile()) {
            task.setStatus(STATUS_FAIL);
            fill(rsp, req, CODE_ERROR, "file not found: " + (req == null ? null : req.getCloudId()), task);
            return rsp;
        }
        File dst = req.getSavePath() != null ? new File(req.getSavePath()) : new File(cacheDir(), req.getCloudId());
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            // The request's save path is replaced by the absolute path of the copy. With no save
            // path, that is the cache file named by the cloud id.
            req.setSavePath(dst.getAbsolutePath());
            task.setTotalSize(src.length());
            task.setCurrentSize(src.length());
            task.setStatus(STATUS_SUCCESS);
            fill(rsp, req, APFileRsp.CODE_SUCCESS, "ok", task);
        } catch (IOException e) {
            task.setStatus(STATUS_FAIL);
            fill(rsp, req, CODE_ERROR, String.valueOf(e.getMessage()), task);
        }
        task.setUpdateTime(System.currentTimeMillis());
        return rsp;
    }

    private APFileUploadRsp doUpload(APFileReq req, APMultimediaTaskModel task) {
        APFileUploadRsp rsp = new APFileUploadRsp();
        if (task.getStatus() == STATUS_CANCEL) {
            fill(rsp, req, CODE_CANCELLED, "cancelled", task);
            return rsp;
        }
        task.setStatus(STATUS_RUNNING);
        String cloudId = UUID.randomUUID().toString().replace("-", "");
        File dst = new File(cloudDir(), cloudId);
        try (OutputStream out = new FileOutputStream(dst)) {
            if (req != null && req.getUploadData() != null) {
                out.write(req.getUploadData());
            } else if (req != null && req.getUploadIdentifier() != null && new File(req.getUploadIdentifier()).isFile()) {
                try (InputStream in = new FileInputStream(req.getUploadIdentifier())) {
                    copy(in, out);
                }
            } else {
                throw new IOException("nothing to upload");
            }
        } catch (IOException e) {
            dst.delete();
            task.setStatus(STATUS_FAIL);
            fill(rsp, req, CODE_ERROR, String.valueOf(e.getMessage()), task);
            task.setUpdateTime(System.currentTimeMillis());
            return rsp;
        }
        // The new cloud id is written back into the request, which the response also holds. A
        // later download can use that id.
        req.setCloudId(cloudId);
        task.setTotalSize(dst.length());
        task.setCurrentSize(dst.length());
        task.setStatus(STATUS_SUCCESS);
        task.setUpdateTime(System.currentTimeMillis());
        fill(rsp, req, APFileRsp.CODE_SUCCESS, "ok", task);
        return rsp;
    }

    public APMultimediaTaskModel downLoad(final APFileReq req, final APFileDownCallback callback, String business) {
        final APMultimediaTaskModel task = newTask();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDownloadStart(task);
                }
                APFileDownloadRsp rsp = doDownload(req, task);
                if (callback == null) {
                    return;
                }
                if (rsp.getRetCode() == APFileRsp.CODE_SUCCESS) {
                    callback.onDownloadProgress(task, 100, task.getCurrentSize(), task.getTotalSize());
                    callback.onDownloadFinished(task, rsp);
                } else {
                    callback.onDownloadError(task, rsp);
                }
            }
        });
        return task;
    }

    public APFileDownloadRsp downLoadSync(APFileReq req, APFileDownCallback callback, String business) {
        return doDownload(req, newTask());
    }

    public APMultimediaTaskModel upLoad(final APFileReq req, final APFileUploadCallback callback, String business) {
        final APMultimediaTaskModel task = newTask();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUploadStart(task);
                }
                APFileUploadRsp rsp = doUpload(req, task);
                if (callback == null) {
                    return;
                }
                if (rsp.getRetCode() == APFileRsp.CODE_SUCCESS) {
                    callback.onUploadProgress(task, 100, task.getCurrentSize(), task.getTotalSize());
                    callback.onUploadFinished(task, rsp);
                } else {
                    callback.onUploadError(task, rsp);
                }
            }
        });
        return task;
    }

    public APFileUploadRsp upLoadSync(APFileReq req, APFileUploadCallback callback, String business) {
        return doUpload(req, newTask());
    }

    private void cancel(String taskId) {
        APMultimediaTaskModel task = taskId == null ? null : tasks.get(taskId);
        if (task != null && task.getStatus() == STATUS_WAIT) {
            task.setStatus(STATUS_CANCEL);
        }
    }

    public void cancelLoad(String taskId) {
        cancel(taskId);
    }

    public void cancelUp(String taskId) {
        cancel(taskId);
    }

    /** Deletes the downloaded copy at path (or of the cloud id named path) from the cache. */
    public boolean deleteFileCache(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(cacheDir(), path);
        }
        return file.isFile() && file.delete();
    }
}
