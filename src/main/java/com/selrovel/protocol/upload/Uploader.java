/*
 * Starts, streams and cancels file uploads. The static uploadFile entry points check the
 * UploaderExtra, build an UploadFileItem holding a newly connected LWPConnection, wrap the
 * caller's listener, submit the item to the UploadManager singleton and return an Uploader handle
 * around that item. The wrapping listener logs timing and releases the connection. On that handle,
 * commitStreaming adds another wrapping listener and commits the item through the manager, and
 * cancel tears the item down. Every wrapped callback checks the item's canceled flag first, so the
 * caller hears nothing after cancel. Deprecated overloads adapt the older map-based
 * OnFileUploadListener onto OnUploadListener.
 */
package com.selrovel.protocol.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.selrovel.protocol.android.UploadResultConverter;
import com.selrovel.protocol.android.log.PerfLogger;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.connection.ConnectionFactory;
import com.selrovel.protocol.connection.LWPConnection;

import java.io.File;
import java.util.Map;

/**
 * cancel()：取消上传
 */
public class Uploader {
    /**
     * The item this handle controls; its connection, listeners and canceled flag are shared with
     * the callback wrappers built in uploadFileNg, uploadFileV2 and commitStreamingV2.
     */
    private UploadFileItem upFileItem;

    public Uploader(final UploadFileItem fileItem) {
        this.upFileItem = fileItem;
    }

    /**
     * Runs only while the item is not yet canceled, so a second call does nothing. The connection
     * is cancelled before it is released, then the manager drops the item, then the item cleans
     * up. The method is synchronized on the handle, so it cannot interleave with commitStreamingV2
     * on the same handle.
     */
    public synchronized void cancel() {
        if (!upFileItem.isCanceled()) {
            TraceLogger.i("[upload] upload cancel %s", upFileItem.getFilePath());
            // A null connection is skipped, but the manager cancel and the item cleanup still run.
            LWPConnection connection = upFileItem.getConnection();
            if (null != connection) {
                connection.cancel();
                connection.release();
            }
            UploadManager.getInstance().cancel(upFileItem);
            upFileItem.cleanup();
        }
    }

    /**
     * See {@link Uploader#commitStreaming(OnUploadListener)}, it's deprecated
     *
     * @param totalSize
     * @param onFileUploadListener
     */
    @Deprecated
    public void commitStreaming(long totalSize, OnFileUploadListener onFileUploadListener) {
        // totalSize is ignored; the size logged on completion comes from the item's getFileSize in
        // commitStreamingV2.
        commitStreaming(onFileUploadListener);
    }

    public synchronized boolean isCanceled() {
        return upFileItem.isCanceled();
    }

    /**
     * See {@link Uploader#commitStreaming(OnUploadListener)}, it's deprecated
     *
     */
    @Deprecated
    public void commitStreaming(final OnFileUploadListener listener) {
        // Returns without any callback when already canceled, so the legacy listener is never
        // notified in that case.
        if (upFileItem.isCanceled()) {
            TraceLogger.i("[upload] upload is already canceled %s" + upFileItem.getFilePath());
            return;
        }
        // Adapts the legacy listener: a success result becomes a string map through
        // UploadResultConverter, and a failure carries a freshly constructed UploaderExtra rather
        // than the upload's own. Progress counts are cast from long to int.
        commitStreamingV2(
                new OnUploadListener() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        if (null != listener) {
                            listener.onSuccess(UploadResultConverter.toMap(result));
                        }
                    }

                    @Override
                    public void onFailed(ErrorMsg.EStatus code) {
                        if (listener != null) {
                            listener.onFailed(new UploaderExtra(), code);
                        }
                    }

                    @Override
                    public void onProgress(long uploaded, long total, UploaderExtra extra) {
                        if (null != listener) {
                            listener.onUploadProcess(extra, (int) uploaded, (int) total);
                        }
                    }
                }
        );
    }

    @Deprecated
    public static synchronized Uploader uploadFile(boolean isLarge, UploaderExtra extra, final OnFileUploadListener listener) {
        // Passes a null filename and zero size; the five-argument overload reads neither and works
        // only from extra.
        return uploadFile(null, 0, isLarge, extra, listener);
    }

    /**
     * filename and size are never read. isLarge is handed to uploadFileV2 as its streaming flag,
     * whereas the newer overload takes that flag from extra.isStreaming(). Failure callbacks
     * receive the same extra object passed in here.
     */
    @Deprecated
    public static synchronized Uploader uploadFile(String filename, long size, boolean isLarge, final UploaderExtra extra, final OnFileUploadListener listener) {
        OnUploadListener uploadListener = new OnUploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                if (null != listener) {
                    listener.onSuccess(UploadResultConverter.toMap(result));
                }
            }

            @Override
            public void onFailed(ErrorMsg.EStatus code) {
                if (listener != null) {
                    listener.onFailed(extra, code);
                }
            }

            @Override
            public void onProgress(long uploaded, long total, UploaderExtra extra) {
                if (null != listener) {
                    listener.onUploadProcess(extra, (int) uploaded, (int) total);
                }
            }
        };
        // Ng or CSpace extras go to uploadFileNg, which takes streaming from the extra itself. All
        // other extras go to uploadFileV2.
        if (extra.isNg() || extra.isCSpace()) {
            return uploadFileNg(extra, uploadListener);
        } else {
            return uploadFileV2(isLarge, extra, uploadListener);
        }
    }

    /**
     * Returns null when validation fails, after the failure has already been reported to the
     * listener synchronously on the calling thread.
     */
    public synchronized static Uploader uploadFile(UploaderExtra extra, OnUploadListener listener) {
        if (extra.isNg() || extra.isCSpace()) {
            return uploadFileNg(extra, listener);
        } else {
            return uploadFileV2(extra.isStreaming(), extra, listener);
        }
    }

    /**
     * Validation failures are reported straight to the listener and return null before any item or
     * connection exists, so nothing needs releasing.
     */
    private static Uploader uploadFileNg(UploaderExtra extra, final OnUploadListener listener) {
        final long startTime = SystemClock.elapsedRealtime();
        if (null == extra || TextUtils.isEmpty(extra.getFilePath())) {
            if (null != listener) {
                listener.onFailed(ErrorMsg.UPLOAD_PARAMETER_EMPTY);
            }
            TraceLogger.e("[uploadNg] Upload file params empty");
            return null;
        }
        final File file = new File(extra.getFilePath());
        // A missing or zero-length file is rejected here even when the extra is streaming, unlike
        // in uploadFileV2.
        if (!file.exists() || file.length() == 0) {
            if (null != listener) {
                listener.onFailed(ErrorMsg.FILE_SIZE_ZERO);
            }
            TraceLogger.e("[uploadNg] Upload file not exist or len zero: " + extra.getFilePath());
            return null;
        }

        final String filePath = extra.getFilePath();
        final UploadManager fileManager = UploadManager.getInstance();
        final UploadFileItem upFileItem = new UploadFileItem(filePath);
        upFileItem.setExtra(extra);
        upFileItem.streaming = extra.isStreaming();
        // The item picks large or small from its own state. The connection is connected at once,
        // before the listener is attached and before the item is submitted.
        LWPConnection.ConnectionType connectionType = upFileItem.isLarge() ? LWPConnection.ConnectionType.UP_LARGE
                : LWPConnection.ConnectionType.UP_SMALL;
        final LWPConnection connection = ConnectionFactory.getInstance().create(connectionType);
        upFileItem.setConnection(connection);
        connection.connect();

        // Elapsed time is measured from the start of this factory call, so it includes validation
        // and connection setup. For example, a start at 1000 ms of elapsedRealtime and a success
        // at 4500 ms log an upTime of 3500.
        upFileItem.setListener(new OnUploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                long upTime = SystemClock.elapsedRealtime() - startTime;
                long fileLength = file.length();
                TraceLogger.i("[uploadNg] %s success, file %s, size %d, elapse %d",
                        upFileItem.getTag(), file.getName(), fileLength, upTime);
                // When the item is canceled, cancel() has already released the connection.
                // Skipping the work here keeps the caller from getting a result after cancelling
                // and avoids another release.
                if (!upFileItem.isCanceled()) {
                    PerfLogger.logUploader(upFileItem.getUploadId(), fileLength, upTime, true, null);
                    if (null != listener) {
                        listener.onSuccess(result);
                    }
                    connection.release();
                }
            }

            @Override
            public void onFailed(ErrorMsg.EStatus status) {
                long upTime = SystemClock.elapsedRealtime() - startTime;
                long fileLength = file.length();
                TraceLogger.e("[uploadNg] failed, file " + file.getName()
                        + " size " + fileLength
                        + ", elapse " + upTime + " "
                        + status.toString() + ","
                        + status.reason());
                if (!upFileItem.isCanceled()) {
                    // The failure status code is logged as its decimal string; success passes null
                    // instead.
                    PerfLogger.logUploader(upFileItem.getUploadId(), fileLength, upTime, false, status.code() + "");
                    if (null != listener) {
                        listener.onFailed(status);
                    }
                    connection.release();
                }
            }

            @Override
            public void onProgress(long uploaded, long total, UploaderExtra extra) {
                if (!upFileItem.isCanceled()) {
                    // An exception thrown by the caller's progress callback is caught and logged,
                    // so it does not propagate into whatever code reports progress on the item.
                    try {
                        if (null != listener) {
                            listener.onProgress(uploaded, total, extra);
                        }
                    } catch (Exception e) {
                        TraceLogger.e("[uploadNg] onProcess err, file " + upFileItem.getFilePath(), e);
                    }
                }
            }
        });

        // The item is submitted only after its listener is set, so every callback the manager
        // triggers reaches this wrapper.
        fileManager.submit(upFileItem);
        TraceLogger.i("[uploadNg] uploadFile %s", filePath);
        return new Uploader(upFileItem);
    }

    private static Uploader uploadFileV2(final boolean streaming, final UploaderExtra extra, final OnUploadListener listener) {
        final long startTime = SystemClock.elapsedRealtime();
        if (null == extra || TextUtils.isEmpty(extra.getFilePath())) {
            if (null != listener) {
                listener.onFailed(ErrorMsg.UPLOAD_PARAMETER_EMPTY);
            }
            TraceLogger.e("[upload] Upload file params empty");
            return null;
        }
        final File file = new File(extra.getFilePath());
        // For streaming uploads the length check is skipped, so an existing empty file is
        // accepted. For example, a 0-byte file passes when streaming is true but fails with
        // FILE_SIZE_ZERO when it is false; a missing file fails in both cases.
        if (!file.exists() || (!streaming && file.length() == 0)) {
            if (null != listener) {
                listener.onFailed(ErrorMsg.FILE_SIZE_ZERO);
            }
            TraceLogger.e("[upload] Upload file not exist or len zero: " + extra.getFilePath());
            return null;
        }

        final String filePath = extra.getFilePath();
        final UploadManager fileManager = UploadManager.getInstance();
        final UploadFileItem upFileItem = new UploadFileItem(filePath);
        upFileItem.setExtra(extra);
        upFileItem.streaming = streaming;
        LWPConnection.ConnectionType connectionType = upFileItem.isLarge() ? LWPConnection.ConnectionType.UP_LARGE : LWPConnection.ConnectionType.UP_SMALL;
        final LWPConnection connection = ConnectionFactory.getInstance().create(connectionType);
        upFileItem.setConnection(connection);
        connection.connect();

        upFileItem.setListener(new OnUploadListener() {

            @Override
            public void onSuccess(UploadResult result) {
                long upTime = SystemClock.elapsedRealtime() - startTime;
                long fileLength = file.length();
                TraceLogger.i("[upload] %s success, file %s, size %d, elapse %d",
                        upFileItem.getTag(), file.getName(), fileLength, upTime);
                if (!upFileItem.isCanceled()) {
                    // Streaming uploads are not perf-logged here; their entry is written by the
                    // commitStreamingV2 listener, which uses the item's getFileSize instead of the
                    // file length.
                    if (!streaming) {
                        PerfLogger.logUploader(upFileItem.getUploadId(), fileLength, upTime, true, null);
                    }
                    if (null != listener) {
                        listener.onSuccess(result);
                    }
                    connection.release();
                }
            }

            @Override
            public void onFailed(ErrorMsg.EStatus status) {
                long upTime = SystemClock.elapsedRealtime() - startTime;
                long fileLength = file.length();
                TraceLogger.e("[upload] failed, file " + file.getName()
                        + ", size " + fileLength
                        + ", elapse " + upTime + " "
                        + status.toString() + ","
                        + status.reason());
                if (!upFileItem.isCanceled()) {
                    if (!streaming) {
                        PerfLogger.logUploader(upFileItem.getUploadId(), fileLength, upTime, false, "" + status.code());
                    }
                    if (null != listener) {
                        listener.onFailed(status);
                    }
                    connection.release();
                }
            }

            @Override
            public void onProgress(long uploaded, long total, UploaderExtra extra) {
                if (!upFileItem.isCanceled()) {
                    try {
                        if (null != listener) {
                            listener.onProgress(uploaded, total, extra);
                        }
                    } catch (Exception e) {
                        TraceLogger.e("[upload] onProcess err, file " + upFileItem.getFilePath(), e);
                    }
                }
            }
        });

        fileManager.submit(upFileItem);
        TraceLogger.i("[upload] uploadFile %s", filePath);
        return new Uploader(upFileItem);
    }

    @Deprecated
    public void setPrivate(boolean privateFlag) {
        // Fake method;
    }

    /**
     * Legacy callback shape: the result arrives as a string map and the progress counts as ints.
     */
    public static interface OnFileUploadListener {
        void onSuccess(final Map<String, String> httpData);

        void onFailed(final com.selrovel.protocol.upload.UploaderExtra extra, final ErrorMsg.EStatus code);

        void onUploadProcess(final com.selrovel.protocol.upload.UploaderExtra extra, int uploadSize, int totalSize);
    }

    /**
     * Uses addListener rather than setListener, so the listener installed when the upload was
     * submitted stays attached alongside this one. Timing starts at commit rather than at
     * submission, so upTime here covers only commit to completion.
     */
    private synchronized void commitStreamingV2(final OnUploadListener listener) {
        final long startTime = SystemClock.elapsedRealtime();
        TraceLogger.i("[upload] %s, commitStreaming %s", upFileItem.getTag(), upFileItem.getFilePath());
        final UploadManager fileManager = UploadManager.getInstance();
        upFileItem.addListener(new OnUploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                long upTime = SystemClock.elapsedRealtime() - startTime;
                long fileLength = upFileItem.getFileSize();
                TraceLogger.i("[upload] %s, commit stream success, file %s, size %d, elapse %d",
                        upFileItem.getTag(), upFileItem.getFilePath(), fileLength, upTime);
                if (!upFileItem.isCanceled()) {
                    PerfLogger.logUploader(upFileItem.getUploadId(), fileLength, upTime, true, null);
                    if (null != listener) {
                        listener.onSuccess(result);
                    }
                    // The connection is read from the item when the callback fires and is
                    // null-checked before release.
                    LWPConnection connection = upFileItem.getConnection();
                    if (null != connection) {
                        connection.release();
                    }
                }
            }

            @Override
            public void onFailed(ErrorMsg.EStatus status) {
                long upTime = SystemClock.elapsedRealtime() - startTime;
                long fileLength = upFileItem.getFileSize();
                TraceLogger.e("[upload] commit stream failed, file " + upFileItem.getFilePath()
                        + ", size " + fileLength
                        + ", elapse " + upTime + " "
                        + status.toString() + ","
                        + status.reason());
                if (!upFileItem.isCanceled()) {
                    PerfLogger.logUploader(upFileItem.getUploadId(), fileLength, upTime, false, "" + status.code());
                    if (null != listener) {
                        listener.onFailed(status);
                    }
                    LWPConnection connection = upFileItem.getConnection();
                    if (null != connection) {
                        connection.release();
                    }
                }
            }

            @Override
            public void onProgress(long uploaded, long total, UploaderExtra extra) {
                if (!upFileItem.isCanceled()) {
                    try {
                        if (null != listener) {
                            listener.onProgress(uploaded, total, extra);
                        }
                    } catch (Exception e) {
                        TraceLogger.e("[upload] stream onProcess err, file " + upFileItem.getFilePath(), e);
                    }
                }
            }
        });
        // The commit follows addListener so that the completion reaches this wrapper. A handle
        // exists only after a factory has submitted the item, so commit always comes after submit.
        fileManager.commit(upFileItem);
    }

    /**
     * Returns without any callback when the upload is already canceled; otherwise it attaches the
     * listener and commits the item through commitStreamingV2.
     */
    public void commitStreaming(final OnUploadListener listener) {
        if (upFileItem.isCanceled()) {
            TraceLogger.i("[upload] upload is already canceled %s" + upFileItem.getFilePath());
            return;
        }
        commitStreamingV2(listener);
    }
}
