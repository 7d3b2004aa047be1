/*
 * Downloads one file over HTTP into a subfolder of a caller-given directory, resuming from a
 * partial temp file, checking its MD5 and reporting progress, finish or errors to an
 * OnDownloaderListener. download() cancels any running DownloadTask and starts a new one on
 * AsyncTask's thread pool, so only the latest task is tracked. The task's onPreExecute checks the
 * URL, folder, existing finished file, network and disk space and sets a ready flag.
 * doInBackground fetches into the temp file only when ready, then verifies and renames it, and
 * onPostExecute turns the returned code into a listener call. Every task reads the listener and
 * trace logger held by the outer class.
 */
package com.selrovel.update.base;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Default2Downloader implements Downloader {
    /**
     * When set and supporting a method's key, each method forwards its call here and skips its own
     * body.
     */
    private static transient IpChange $ipChange;
    /**
     * Most recent task; replaced on every download() call and the only one cancelDownload()
     * reaches.
     */
    private DownloadTask downloadTask;
    private OnDownloaderListener listener;
    private Context context;
    private final int statusIdle = 0;
    private final int statusBusy = 1;
    private TraceLogger traceLogger;

    /**
     * Keeps only the application context, used later for the network check; a null context throws
     * here.
     */
    public Default2Downloader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void cancelDownload() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "4522")) {
            $ipChange.ipc$dispatch("4522", new Object[]{this});
            return;
        }
        trace("cancel download");
        // With no download started this only logs.
        if (downloadTask != null) {
            downloadTask.cancelDownload(true);
        }
    }

    @Override
    public void download(String url, String md5, String saveDirPath, long fileSize) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "4567")) {
            $ipChange.ipc$dispatch("4567", new Object[]{this, url, md5, saveDirPath, fileSize});
            return;
        }
        trace(" download");
        // The old task is cancelled before being replaced, so its copy loop stops; a cancelled
        // AsyncTask skips onPostExecute, so it reports no result.
        if (downloadTask != null) {
            downloadTask.cancelDownload(true);
        }
        downloadTask = new DownloadTask(url, saveDirPath, fileSize,md5);
        // onPreExecute runs on the calling thread before a pool thread runs doInBackground.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    public void setListener(OnDownloaderListener listener) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "4764")) {
            $ipChange.ipc$dispatch("4764", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    public void setTraceLogger(TraceLogger traceLogger) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "4771")) {
            $ipChange.ipc$dispatch("4771", new Object[]{this, traceLogger});
            return;
        }
        this.traceLogger = traceLogger;
    }

    /**
     * Log lines are dropped while no trace logger is set.
     */
    public void trace(String log) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "4844")) {
            $ipChange.ipc$dispatch("4844", new Object[]{this, log});
            return;
        }
        if (traceLogger != null) {
            traceLogger.traceLog(log);
        }
    }

    /**
     * Optional sink for the plain-text log lines from trace().
     */
    public interface TraceLogger {
        void traceLog(String log);
    }

    /**
     * doInBackground returns 0 when onPreExecute already reported the outcome, 1 on success and a
     * negative error code otherwise; progress values are bytes so far and total bytes.
     */
    public class DownloadTask extends AsyncTask<String, Long, Integer> {
        private static transient IpChange $ipChange;
        private String md5;
        private String url;
        private String saveDir;
        private long totalSize;
        /**
         * Polled by copyStream between chunks; also set when the stream ends, which just ends the
         * loop.
         */
        private boolean cancelled = false;
        private String fileName;
        private File downloadDir;
        /**
         * Set only when every check in onPreExecute passes; doInBackground does nothing without
         * it.
         */
        private boolean ready = false;
        private File tempFile;
        private String filePath;
        /**
         * Starts at 0, so the first progress update always passes the throttle.
         */
        private long lastUpdateTime;

        public DownloadTask(String url, String saveDir, long totalSize, String md5) {
            this.url = url;
            this.md5 = md5;
            this.saveDir = saveDir;
            this.totalSize = totalSize;
        }

        public void cancelDownload(boolean force) {
            if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "3752")) {
                $ipChange.ipc$dispatch("3752", new Object[]{this, force});
                return;
            }
            // The flag is set along with cancel() so copyStream leaves its loop at the next chunk,
            // whatever force is.
            cancelled = true;
            cancel(force);
        }

        @Override
        protected void onPreExecute() {
            if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "4264")) {
                $ipChange.ipc$dispatch("4264", new Object[]{this});
                return;
            }
            URL file;
            try {
                file = new URL(url);
            } catch (MalformedURLException e) {
                trace("download onPreExecute url error：" + e.getLocalizedMessage());
                if (listener != null) {
                    listener.onDownloadError(-5, "url\u9519\u8bef");
                }
                return;
            }

            String downloadDirPath = saveDir;
            // All files go into a XueXi_Download subfolder; mkdir creates only this last level, so
            // saveDir must already exist.
            downloadDir = new File(downloadDirPath, "XueXi_Download");
            if (downloadDir.exists() || downloadDir.mkdir()) {
                fileName = new File(file.getFile()).getName();
                File outputFile = new File(downloadDir.getAbsolutePath(), fileName);

                filePath = outputFile.getAbsolutePath();
                // The temp name joins file name, md5 and the suffix, e.g. app.apk and abc give
                // app.apkabc.xuexi_download, so bytes saved for a different expected md5 are never
                // resumed.
                tempFile = new File(downloadDir.getAbsolutePath(), (fileName + md5 + ".xuexi_download"));
                // A finished file with the expected MD5 is reported done at 100% with no network
                // work; ready stays false, so doInBackground returns 0 and onPostExecute sends no
                // second finish. A file with another MD5 is deleted and fetched again.
                if (outputFile.exists()) {
                    if (TextUtils.equals(md5, MD5Utils.getMD5(filePath))) {
                        publishProgress(totalSize,totalSize);
                        if (listener != null) {
                            listener.onDownloadFinish(filePath);
                        }
                        return;
                    }
                    outputFile.delete();
                }

                // Runs on its own thread before the network and space checks, so old temp files
                // are removed even when the download then stops here.
                cleanOldTempFiles();

                if (!CommonUtils.isNetworkAvailable(context)) {
                    trace("download error， check network unavailable");
                    if (listener != null) {
                        listener.onDownloadError(-3, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    }
                    return;
                }
                // keeps 2 MB of free space beyond the download size
                if (!CommonUtils.isDiskSpaceEnough(saveDir, totalSize, 2097152L)) {
                    trace("download error， not enough space");
                    if (listener != null) {
                        listener.onDownloadError(-2, "\u7cfb\u7edf\u7a7a\u95f4\u4e0d\u8db3");
                    }
                    return;
                }

                ready = true;
            } else {
                if (listener != null) {
                    listener.onDownloadError(-6, "\u6587\u4ef6\u8bfb\u5199\u9519\u8bef");
                }
            }
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "3986")) {
                return (Integer) $ipChange.ipc$dispatch("3986", new Object[]{this, strings});
            }
            if (!ready) {
                return 0;
            }

            trace("start download");

            // Connect, read and write each time out after 60 seconds.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

            Request.Builder requestBuilder = new Request.Builder().url(url);
            // Same path as the tempFile field built in onPreExecute.
            File tempFile = new File(downloadDir.getAbsolutePath(), (fileName + md5 + ".xuexi_download"));
            long fileSize = 0;
            // With totalSize 4194304: a 1048576-byte temp file requests bytes=1048576-; a
            // 5000000-byte one is deleted and the download starts over; one of exactly 4194304
            // bytes skips the request and goes straight to the MD5 check.
            if (tempFile.exists()) {
                fileSize = tempFile.length();
                if (fileSize > totalSize) {
                    tempFile.delete();
                    fileSize = 0;
                } else if (fileSize < totalSize) {
                    // resume from the bytes already downloaded
                    requestBuilder.addHeader("Range", "bytes=" + fileSize + "-");
                }
            }
            publishProgress(fileSize, totalSize);
            int result;
            if (fileSize != totalSize) {
                InputStream inputStream = null;
                Response response;
                try {
                    response = client.newCall(requestBuilder.build()).execute();
                    // Any non-2xx status gives -7.
                    if (!response.isSuccessful()) {
                        trace("download error， http status " + response.code());
                        response.close();
                        return -7;
                    }
                    // A server that ignores the Range header sends the whole file, so the partial
                    // temp file is discarded and the copy starts from zero.
                    if (fileSize > 0 && response.code() != 206) {
                        tempFile.delete();
                    }

                    if (response.body() != null) {
                        inputStream = response.body().byteStream();
                    }

                } catch (Exception e) {
                    // Any failure of the call itself, timeouts included, maps to -7.
                    trace("download execute error：" + e.getLocalizedMessage());
                    return -7;
                }
                RandomAccessFile out;
                try {
                    // Mode rw creates the temp file if it was just deleted or never existed.
                    out = new RandomAccessFile(tempFile, "rw");
                } catch (FileNotFoundException e) {
                    trace("download error：" + e.getLocalizedMessage());
                    if (inputStream != null) {
                        response.close();
                    }
                    return -6;
                }
                result = copyStream(inputStream, out);
            } else {
                result = 1;
            }
            // A complete file must match the expected MD5; on mismatch the temp file is removed so
            // the next attempt starts from zero.
            if (result == 1) {
                if (!TextUtils.equals(md5, MD5Utils.getMD5(tempFile.getAbsolutePath()))) {
                    trace("download error， md5 mismatch");
                    tempFile.delete();
                    return -7;
                }
                File realFile = new File(downloadDir, fileName);
                // The renamed file sits at filePath, which onPostExecute reports.
                tempFile.renameTo(realFile);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer error) {
            if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "4121")) {
                $ipChange.ipc$dispatch("4121", new Object[]{this, error});
                return;
            }
            super.onPostExecute(error);
            switch (error) {
                // Code 0 stays silent because onPreExecute has already called the listener.
                case 0:
                    break;
                case 1:
                    if (listener != null) {
                        listener.onDownloadFinish(filePath);
                    }
                    break;
                default:
                    if (listener == null) {
                        break;
                    }
                    switch (error) {
                        case -6:
                            listener.onDownloadError(-6, "\u6587\u4ef6\u8bfb\u5199\u9519\u8bef");
                            break;
                        case -7:
                            listener.onDownloadError(-7, "\u7f51\u7edc\u9519\u8bef");
                            break;
                        case -5:
                            listener.onDownloadError(-5, "url\u9519\u8bef");
                            break;
                        default:
                            break;
                    }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "4407")) {
                $ipChange.ipc$dispatch("4407", new Object[]{this, values});
                return;
            }
            long currentTime = System.currentTimeMillis();
            // throttle progress callbacks to one per 500 ms
            if (currentTime - lastUpdateTime > 500) {
                // Example: 3000000 of 4000000 bytes gives 300000000 / 4000000 = 75; the product is
                // computed in long, and the cap keeps an oversized count at 100.
                int percent = (int) (values[0] * 100 / values[1]);
                percent = Math.min(percent, 100);
                if (listener != null) {
                    listener.onDownloadProgress(percent);
                }
                lastUpdateTime = currentTime;
            }
        }

        /**
         * Deletes every other xuexi_download file in the folder, keeping only this task's temp
         * file so its partial bytes can be resumed.
         */
        private void cleanOldTempFiles() {
            if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "3823")) {
                $ipChange.ipc$dispatch("3823", new Object[]{this});
                return;
            }
            new Thread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "3163")) {
                        $ipChange.ipc$dispatch("3163", new Object[]{this});
                        return;
                    }

                    // downloadDir and tempFile were set by onPreExecute before this thread was
                    // started.
                    if (downloadDir == null || !downloadDir.isDirectory()) {
                        return;
                    }
                    File[] files = downloadDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isFile() && TextUtils.equals(CommonUtils.getFileExtension("." + file.getName()), "xuexi_download")) {
                                if (!TextUtils.equals(file.getName(), tempFile.getName())) {
                                    trace("delete download tpm file:" + file.getName());
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            }).start();
        }

        private int copyStream(InputStream inputStream, RandomAccessFile out) {
            if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "3846")) {
                return (int) $ipChange.ipc$dispatch("3846", new Object[]{this, inputStream, out});
            }
            // A null response body leaves inputStream null and lands here with -6.
            if (inputStream == null || out == null) {
                trace("download, copy  error：input or out is null");
                return -6;
            }
            final byte[] buffer = new byte[8192];
            BufferedInputStream in = new BufferedInputStream(inputStream, buffer.length);
            FileChannel fc = null;
            try {
                try {
                    fc = out.getChannel();

                    // append after the bytes already in the file
                    fc.position(out.length());

                } catch (IOException e) {
                    trace("download, file position error：" + e.getLocalizedMessage());
                    return -6;
                }

                while (!cancelled) {
                    int l;
                    try {
                        l = in.read(buffer, 0, buffer.length);
                    } catch (IOException e) {
                        trace("download,read file  error：" + e.getLocalizedMessage());
                        return -7;
                    }

                    // Each chunk is written and progress is reported as the channel's size, which
                    // already counts resumed bytes.
                    if (l != -1) {
                        try {
                            fc.write(ByteBuffer.wrap(buffer, 0, l));
                            long currentBytes = fc.size();
                            publishProgress(currentBytes,totalSize);
                        } catch (IOException e) {
                            trace("download, write  error：" + "input or out is null");
                            return -6;
                        }
                    } else {
                        // End of stream reuses the cancel flag to leave the loop; success is
                        // decided by the length check below.
                        cancelled = true;
                        break;
                    }
                }

                try {
                    // A download cut short, cancelled or longer than expected fails here with -7,
                    // and the temp file stays on disk.
                    if (totalSize != out.length()) {
                        return -7;
                    }
                } catch (IOException e) {
                    trace("download, out.length()  error:" + e.getLocalizedMessage());
                    return -7;
                }
            } finally {
                // Streams and channel are closed on every path out of the try, including early
                // returns, with close errors only logged.
                try {
                    out.close();
                } catch (IOException e) {
                    trace("download, out.close() error:" + e.getLocalizedMessage());
                }
                try {
                    in.close();
                } catch (IOException e) {
                    trace("download, in.close() error:" + e.getLocalizedMessage());
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    trace("download, input.close() error:" + e.getLocalizedMessage());
                }
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (IOException e) {
                        trace("download,  fc.close() error:" + e.getLocalizedMessage());
                    }
                }
            }
            // Reached only after the loop ends and the file length equals totalSize.
            return 1;

        }
    }
}
