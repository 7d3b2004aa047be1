/*
 * Runs one update download at a time on its own thread, writing into a file named after the md5 or
 * a hash of the url. Progress, success or an error code reach the listener on the main thread.
 * Starting a download cancels the previous one, and the worker field names the thread whose
 * results still count; a thread that is no longer the worker stops writing and does not report the
 * end of its download. A partial file is resumed with a Range request, restarted when the server
 * answers 200, and checked against the md5 at the end.
 */
package com.selrovel.update.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads an update package with HttpURLConnection, resuming a partial file with a Range
 * request, and checks the md5 when one is given. Callbacks run on the main thread. Error codes:
 * -2 no space, -3 network, -4 md5 mismatch, -5 bad url, -6 file error.
 */
public class DefaultDownloader implements Downloader {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnDownloaderListener listener;
    private volatile Thread worker;
    private volatile boolean canceled = false;

    public DefaultDownloader(Context context) {
        // Keeps the application context when there is one; only its cache directory is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void setListener(OnDownloaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancelDownload() {
        // Interrupting the worker can end a blocking read with an IOException. Because canceled is
        // set first, the catch block does not report that as a network error.
        canceled = true;
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
    }

    @Override
    public void download(final String url, final String md5, final String saveDirPath, final long fileSize) {
        // Stops any running download first. canceled is then cleared for the new thread, so the
        // old thread relies on the worker check to stop.
        cancelDownload();
        canceled = false;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                doDownload(url, md5, saveDirPath, fileSize);
            }
        }, "update-download");
        worker = t;
        t.start();
    }

    private void doDownload(String url, String md5, String saveDirPath, long fileSize) {
        URL target;
        try {
            target = new URL(url);
        } catch (MalformedURLException | NullPointerException e) {
            error(-5, "bad url");
            return;
        }
        // A null directory falls back to the app's cache directory.
        File dir = new File(saveDirPath == null ? context.getCacheDir().getAbsolutePath() : saveDirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            error(-6, "cannot create " + dir);
            return;
        }
        if (fileSize > 0 && dir.getUsableSpace() < fileSize) {
            error(-2, "not enough space");
            return;
        }
        // When an md5 is given it becomes the file name, so a finished download is found again on
        // the next call; without one, the url's hash in hex is used.
        String name = (md5 != null && md5.length() > 0 ? md5 : Integer.toHexString(url.hashCode())) + ".apk";
        File file = new File(dir, name);
        // An existing file that already matches the md5 is reported as finished without any
        // network request.
        if (file.exists() && md5 != null && md5.equalsIgnoreCase(MD5Utils.getMD5(file.getAbsolutePath()))) {
            finish(file.getAbsolutePath());
            return;
        }
        long have = file.exists() ? file.length() : 0;
        // A partial file at or beyond the expected size cannot be resumed, so it is deleted and
        // fetched from the start.
        if (fileSize > 0 && have >= fileSize) {
            file.delete();
            have = 0;
        }
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) {
                // Asks only for the missing bytes, e.g. bytes=1000- when 1000 bytes are on disk; a
                // server that honours the range answers 206.
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                error(-3, "http " + status);
                return;
            }
            // A 200 means the whole file is coming, so writing restarts at offset 0.
            if (status == HttpURLConnection.HTTP_OK) {
                have = 0;
            }
            // With no expected size, the total is what is on disk plus the content length. For
            // example, 1000 bytes kept and 4000 announced give 5000, and 2500 written then makes
            // 50 percent. An unknown length gives -1 and no progress reports.
            long total = fileSize > 0 ? fileSize : (conn.getContentLength() > 0 ? have + conn.getContentLength() : -1);
            out = new RandomAccessFile(file, "rw");
            // Truncating to have drops stale bytes past the resume point, or every byte after a
            // 200.
            out.setLength(have);
            out.seek(have);
            in = conn.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            int lastPercent = -1;
            while ((n = in.read(buffer)) != -1) {
                // Checked before each write, so a cancelled or replaced download stops without
                // touching the file further.
                if (canceled || worker != Thread.currentThread()) {
                    return;
                }
                out.write(buffer, 0, n);
                have += n;
                if (total > 0) {
                    int percent = (int) (have * 100 / total);
                    // Progress is posted only when the whole percentage changes, so there are at
                    // most about a hundred posts per download.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(percent);
                    }
                }
            }
        } catch (IOException e) {
            // Errors after a cancel, or after a newer download has taken over, are not reported.
            if (!canceled && worker == Thread.currentThread()) {
                error(-3, e.getMessage());
            }
            return;
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A download replaced after its last read reports neither success nor failure.
        if (worker != Thread.currentThread()) {
            return;
        }
        // A mismatch deletes the file, so the next attempt starts fresh instead of resuming bad
        // data.
        if (md5 != null && md5.length() > 0 && !md5.equalsIgnoreCase(MD5Utils.getMD5(file.getAbsolutePath()))) {
            file.delete();
            error(-4, "md5 mismatch");
            return;
        }
        finish(file.getAbsolutePath());
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
                // done with it
            }
        }
    }

    private void progress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnDownloaderListener l = listener;
                // Progress posted before a cancel but run after it is dropped.
                if (l != null && !canceled) {
                    l.onDownloadProgress(percent);
                }
            }
        });
    }

    private void finish(final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnDownloaderListener l = listener;
                if (l != null) {
                    l.onDownloadFinish(path);
                }
            }
        });
    }

    private void error(final int code, final String reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnDownloaderListener l = listener;
                if (l != null) {
                    l.onDownloadError(code, reason);
                }
            }
        });
    }
}
