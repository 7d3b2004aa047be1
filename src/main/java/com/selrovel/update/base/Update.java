/*
 * Runs one update cycle. request() sets a flag and asks the UpdateRequest for version info, on a
 * worker thread when the request is synchronous. deliver() then passes the result and a
 * DownloadConfirm to the listener, and confirming calls startDownload(), which forwards the
 * Downloader's callbacks to that listener. The volatile running flag is shared by the caller, the
 * worker and the callbacks, and is cleared when nothing is offered, on cancel, or when the
 * download finishes or fails.
 */
package com.selrovel.update.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * One update run: asks the {@link UpdateRequest} for a newer version, hands the result to the
 * listener with a {@link DownloadConfirm}, and on confirmation downloads the package with the
 * {@link Downloader}. Only one run at a time.
 */
public class Update {

    /**
     * The user's answer to an offered update.
     */
    public interface DownloadConfirm {

        void download();

        void cancel();
    }

    private final Context context;
    private final Downloader downloader;
    private final UpdateRequest request;
    /**
     * The synchronous check's result is posted here, so the listener gets it on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnUpdateListener listener;
    private volatile boolean running = false;

    public Update(Context context, Downloader downloader, UpdateRequest request, OnUpdateListener listener) {
        // The application context is kept when there is one, so a shorter-lived context such as an
        // activity is not held for the whole download.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.downloader = downloader;
        this.request = request;
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a check; false when one is already running.
     */
    public synchronized boolean request(final String apkPath, final String appId, final String currentVersion) {
        if (running) {
            return false;
        }
        running = true;
        // The end listener is set before every request, so an asynchronous request that reports
        // later calls deliver() on whatever thread it reports from.
        request.setRequestEndListener(new UpdateRequestEndListener() {
            @Override
            public void onRequestEnd(UpdateInfo info, int code) {
                deliver(info, code);
            }
        });
        if (request.isSynchronized()) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    final UpdateInfo info = request.request(apkPath, appId, currentVersion);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty info is reported as code 4, the up-to-date code of
                            // UpdateRequestEndListener; anything else is reported as 0.
                            deliver(info, info == null || info.isEmpty() ? 4 : 0);
                        }
                    });
                }
            }, "update-check");
            worker.start();
        } else {
            // The return value is ignored here; the result arrives through the end listener set
            // above.
            request.request(apkPath, appId, currentVersion);
        }
        return true;
    }

    private void deliver(final UpdateInfo info, int code) {
        OnUpdateListener l = listener;
        boolean offered = info != null && code == 0;
        // With no offer the run ends now, yet the listener still receives the result and a confirm
        // handle.
        if (!offered) {
            running = false;
        }
        if (l == null) {
            running = false;
            return;
        }
        l.onRequestResult(info, new DownloadConfirm() {
            // Only the first of download() or cancel() takes effect; later calls on the same
            // handle return at once.
            private boolean answered = false;

            @Override
            public void download() {
                if (answered || info == null) {
                    return;
                }
                answered = true;
                startDownload(info);
            }

            @Override
            public void cancel() {
                if (answered) {
                    return;
                }
                answered = true;
                running = false;
            }
        }, code);
    }

    private void startDownload(UpdateInfo info) {
        // Set again because deliver() may have cleared it when the result was not an offer.
        running = true;
        downloader.setListener(new OnDownloaderListener() {
            @Override
            public void onDownloadProgress(int percent) {
                OnUpdateListener l = listener;
                if (l != null) {
                    l.onDownloadProgress(percent);
                }
            }

            @Override
            public void onDownloadFinish(String filePath) {
                running = false;
                OnUpdateListener l = listener;
                if (l != null) {
                    l.onDownloadFinish(filePath);
                }
            }

            @Override
            public void onDownloadError(int errorCode, String reason) {
                running = false;
                OnUpdateListener l = listener;
                if (l != null) {
                    l.onDownloadError(errorCode, reason);
                }
            }
        });
        downloader.download(info.mApkDLUrl, info.mNewApkMD5, saveDir().getAbsolutePath(), info.mApkSize);
    }

    private File saveDir() {
        // getExternalFilesDir returns null when external storage is unavailable, and the package
        // then goes to the internal files directory.
        File dir = context.getExternalFilesDir("update");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "update");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
