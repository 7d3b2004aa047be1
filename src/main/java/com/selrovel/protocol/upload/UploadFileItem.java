package com.selrovel.protocol.upload;

import com.selrovel.protocol.connection.LWPConnection;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file being uploaded: its path, options, the connection it travels on, the server's upload
 * id once known, and who waits for it.
 */
public class UploadFileItem {

    private static final AtomicInteger SEQ = new AtomicInteger(1);

    /** files above this size use the large-file lane */
    public static final long LARGE_FILE_SIZE = 2L * 1024 * 1024;

    private final String filePath;
    private final String tag;
    private final List<OnUploadListener> listeners = new CopyOnWriteArrayList<OnUploadListener>();
    private volatile UploaderExtra extra;
    private volatile LWPConnection connection;
    private volatile String uploadId;
    private volatile boolean canceled = false;
    /** the file is still being written; the upload ends when commit is called */
    public volatile boolean streaming = false;
    /** bytes already sent */
    volatile long sent = 0;
    /** next fragment index */
    volatile int fragIndex = 0;
    volatile boolean commitRequested = false;

    public UploadFileItem(String filePath) {
        this.filePath = filePath;
        this.tag = "up-" + SEQ.getAndIncrement();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTag() {
        return tag;
    }

    public long getFileSize() {
        File f = new File(filePath);
        return f.exists() ? f.length() : 0;
    }

    public boolean isLarge() {
        UploaderExtra e = extra;
        return (e != null && e.isLarge()) || getFileSize() > LARGE_FILE_SIZE;
    }

    public UploaderExtra getExtra() {
        return extra;
    }

    public void setExtra(UploaderExtra extra) {
        this.extra = extra;
    }

    public LWPConnection getConnection() {
        return connection;
    }

    public void setConnection(LWPConnection connection) {
        this.connection = connection;
    }

    public String getUploadId() {
        return uploadId;
    }

    void setUploadId(String uploadId) {
        this.uploadId = uploadId;
        UploaderExtra e = extra;
        if (e != null) {
            e.setUpId(uploadId);
        }
    }

    /**
     * Replaces all listeners with this one.
     */
    public void setListener(OnUploadListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addListener(OnUploadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    List<OnUploadListener> getListeners() {
        return listeners;
    }

    public boolean isCanceled() {
        return canceled;
    }

    void setCanceled() {
        canceled = true;
    }

    /**
     * Forgets the listeners and the connection once the item is done or cancelled.
     */
    public void cleanup() {
        canceled = true;
        listeners.clear();
        connection = null;
    }
}
