/*
 * Implements LWPFileDownloader on top of the LWP protocol's Downloader, which is built once per
 * instance. Both download overloads pass the request to that Downloader and forward its callbacks
 * one-to-one to the caller's LWPFileDownloadListener, skipping them when the listener is null. The
 * ranged overload first packs key, byte range, the readOnce flag and auth info into a FileItem.
 * Each delivered FileSegment is wrapped by transferFileSegment into an LWPFileSegment view, whose
 * getters and cancel reach back into the original segment. The session id comes statically from
 * the LWP class, and no auth cookie parameters are supplied.
 */
package com.alibaba.doraemon.impl.lwp;

import android.content.Context;

import com.alibaba.doraemon.lwp.LWPFileDownloadListener;
import com.alibaba.doraemon.lwp.LWPFileDownloader;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.file.download.DownloadController;
import com.selrovel.protocol.file.download.Downloader;
import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;

import java.util.Map;

/**
 * 文件下载器
 *
 */
public class LWPFileDownloaderImpl implements LWPFileDownloader {

    private Downloader mDownloader;

    public LWPFileDownloaderImpl(Context context) {
        // Keeps the application context rather than the one passed in, so the downloader does not
        // hold on to a shorter-lived context such as an Activity.
        mDownloader = new Downloader(context.getApplicationContext());
    }

    @Override
    public void download(String key, LWPFileDownloadListener listener) {
        // The listener is captured by the anonymous callback and checked at each event, so passing
        // null still starts the download but drops every result, progress update and error.
        mDownloader.download(key, new Downloader.DownloadListener() {

            @Override
            public void onException(String reason, String errMsg) {
                if (listener != null) {
                    listener.onException(reason, errMsg);
                }
            }

            @Override
            public void onFinish(FileSegment fileSegment) {
                if (listener != null) {
                    listener.onFinish(transferFileSegment(fileSegment));
                }
            }

            @Override
            public void onProgress(FileSegment fileSegment, int progress) {
                if (listener != null) {
                    listener.onProgress(transferFileSegment(fileSegment), progress);
                }
            }
        });
    }

    @Override
    public void download(String key, long start, long end, boolean readOnce, Map<String, String> authInfo, LWPFileDownloadListener listener) {
        FileItem fi = new FileItem(key);
        fi.setStart(start);
        fi.setEnd(end);
        // readOnce is forwarded as the FileItem's large flag; the names differ but the boolean is
        // passed through unchanged.
        fi.setLarge(readOnce);
        fi.setAuthInfo(authInfo);
        mDownloader.download(fi, new Downloader.DownloadListener() {

            @Override
            public void onException(String reason, String errMsg) {
                if (listener != null) {
                    listener.onException(reason, errMsg);
                }
            }

            @Override
            public void onFinish(FileSegment fileSegment) {
                if (listener != null) {
                    listener.onFinish(transferFileSegment(fileSegment));
                }
            }

            @Override
            public void onProgress(FileSegment fileSegment, int progress) {
                if (listener != null) {
                    listener.onProgress(transferFileSegment(fileSegment), progress);
                }
            }
        });
    }

    @Override
    public Map<String, String> getAuthCookieParams() {
        // Returns null rather than an empty map, so callers that iterate the result need a null
        // check.
        return null;
    }

    @Override
    public String getSessionId() {
        return LWP.getSessionId();
    }

    /**
     * A null segment maps to null, which is then passed straight to the listener's onFinish or
     * onProgress.
     */
    private LWPFileSegment transferFileSegment(final FileSegment fileSegment) {
        if (fileSegment == null) {
            return null;
        }
        // The wrapper copies nothing up front: every getter reads the wrapped FileSegment at call
        // time, so values reflect the segment's state when they are asked for.
        return new LWPFileSegment() {

            @Override
            public void cancel() {
                // Cancellation goes through the segment's controller; a segment without one
                // ignores cancel silently.
                DownloadController dc = fileSegment.getController();
                if (dc != null) {
                    dc.cancel();
                }
            }

            @Override
            public byte[] getData() {
                return fileSegment.getData();
            }

            @Override
            public long getEnd() {
                return fileSegment.getEnd();
            }

            @Override
            public long getStart() {
                return fileSegment.getStart();
            }

            @Override
            public long getTotalLength() {
                return fileSegment.getTotalLength();
            }

        };
    }
}
