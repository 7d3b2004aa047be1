/*
 * Downloads one URL into a named file in a given directory and reports start, progress,
 * completion, error and cancel through a listener. A FileDownloaderTask owns at most one
 * DownloadThread: start creates it, hands it the current listener and calls run. run gets a
 * Request from Doraemon, attaches a ResponseReceiver and starts the request. The receiver turns
 * byte counts into rising percentages, writes the body to saveDir/fileName on success, and wraps
 * server or IO failures in DownloaderError. DownloadThread does not extend Thread, and the
 * callbacks arrive as the Request delivers them. cancel stops the request, fires onDownloadCancel
 * at most once and drops the listener, so later responses report nothing. The DownloadCallback
 * constructor adapts a simpler five-method callback onto DownloadTaskListener.
 */
package com.alibaba.android.dingtalkim.mgr.emotion;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.IOUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import unnamed.DownloadBizInfo;

public class FileDownloaderTask {
    /**
     * Matches the literal 8192 that writeStreamToFile requests from the pool.
     */
    public static final int BUFFER_SIZE = 8192;
    private static transient IpChange $ipChange;
    private static final String logTag = "FileDownloaderTask";
    /**
     * Set by start and cleared only by cancel, so a task that has started cannot start again until
     * it is cancelled.
     */
    private DownloadThread downloadThread;
    private DownloadTaskListener taskListener;

    public static class DownloaderError extends Exception {
        private static transient IpChange $ipChange;
        /**
         * The constants are local categories, but onRequestFinsh also stores a failed response's
         * status code as errorCode, so a code may be any status value.
         */
        public static final int ErrorEmptyContent = 0;
        public static final int ErrorIO = 1;
        public static final int ErrorInvalidFile = 3;
        public static final int ErrorServer = 2;
        public static final int ErrorUnkown = -1;
        public static final int INVALID_ERROR_CODE = -999;
        private static final long serialVersionUID = 1;
        private int errorCode = -1;
        private int mAssistErrorCode = -999;

        /**
         * The cause holds the original exception, or for a server failure a Throwable carrying the
         * response's error description.
         */
        public DownloaderError(int i, Throwable throwable) {
            super(throwable);
            this.errorCode = i;
        }

        public int getAssistantErrorCode() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76458")) {
                return ((Integer) ipChange.ipc$dispatch("76458", new Object[]{this})).intValue();
            }
            return this.mAssistErrorCode;
        }

        public int getErrorCode() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76460")) {
                return ((Integer) ipChange.ipc$dispatch("76460", new Object[]{this})).intValue();
            }
            return this.errorCode;
        }
    }

    public interface DownloadTaskListener {
        void onDownloadBegin(long j, String str);

        void onDownloadCancel();

        void onDownloadError(DownloaderError downloaderError);

        void onDownloadFinished(String str, String str2);

        void onDownloading(int i, long j);

        void onTaskStart();
    }

    public class DownloadThread {
        private transient IpChange $ipChange;
        /**
         * Set once by cancel and never cleared; the progress and finish callbacks check it, so a
         * response arriving after cancel reports nothing.
         */
        private boolean canceled = false;
        private final String fileName;
        private Map<String, String> headers;
        /**
         * Highest whole percent reported so far, in the range 0 to 100 for a known total length.
         */
        private int progress = 0;
        private Map<String, String> params;
        private Request request = null;
        private final String saveDir;
        private DownloadTaskListener taskListener;
        private final String url;

        public DownloadThread(String str, String str2, String str3, Map<String, String> map, Map<String, String> map2) {
            this.url = str;
            this.saveDir = str2;
            this.fileName = str3;
            this.headers = map;
            this.params = map2;
        }

        /**
         * Opens the file before taking a pool buffer, so an open failure only needs the input
         * stream closed before the exception is rethrown. The copy then runs in 8192-byte chunks
         * until read returns -1. The finally block returns the buffer and closes both streams
         * whether or not the copy failed.
         */
        private void writeStreamToFile(InputStream inputStream, File file) throws IOException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76443")) {
                ipChange.ipc$dispatch("76443", new Object[]{this, inputStream, file});
                return;
            }
            // A failure to open the target file is passed on to the caller
            OutputStream outputStream;
            try {
                outputStream = new FileOutputStream(file);
            } catch (IOException e) {
                IOUtils.close(inputStream);
                throw e;
            }
            byte[] bArr = null;
            try {
                bArr = ByteArrayPool.getBuf(8192);
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    // read may return fewer bytes than the buffer holds, so only the bytes read
                    // are written.
                    outputStream.write(bArr, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                ByteArrayPool.returnBuf(bArr);
                IOUtils.close(outputStream);
                IOUtils.close(inputStream);
            }
        }

        public void cancel() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76438")) {
                ipChange.ipc$dispatch("76438", new Object[]{this});
                return;
            }
            // The flag makes a second call do nothing, so onDownloadCancel fires at most once;
            // clearing taskListener also silences any callback still in flight.
            if (!this.canceled) {
                this.canceled = true;
                if (this.request != null) {
                    this.request.cancel(true);
                    this.request = null;
                }
                if (this.taskListener != null) {
                    this.taskListener.onDownloadCancel();
                    this.taskListener = null;
                }
            }
        }

        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76448")) {
                ipChange.ipc$dispatch("76448", new Object[]{this});
                return;
            }
            TraceUtils.trace("im", EmotionConts.TRACE_TAG_EMOTION, "request start,url=" + this.url);
            // Progress restarts at zero for this request.
            this.progress = 0;
            // A fresh Request comes from Doraemon.getArtifact; URL, tag, caching, params and
            // headers are set, and the receiver is attached, all before start.
            this.request = (Request) Doraemon.getArtifact("REQUEST");
            this.request.setRequestUrl(this.url);
            this.request.setPerfTag(FileDownloaderTask.logTag);
            this.request.setCacheable(true);
            this.request.markHugeDownload();
            // Params may be null, since the overload taking DownloadBizInfo passes none.
            this.request.setRequestParams(this.params);
            this.request.setRequestHeaders(this.headers);
            this.request.setResponseReceiver(new ResponseReceiver() {
                private transient IpChange $ipChange;

                @Override
                public void onProgressChange(Request request, long j, long j2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76419")) {
                        ipChange.ipc$dispatch("76419", new Object[]{this, request, Long.valueOf(j), Long.valueOf(j2)});
                    } else if (!DownloadThread.this.canceled) {
                        // j is treated as the total and j2 as the bytes so far: 512 of 2048 gives
                        // 25.0, and equal values give exactly 100. A total of 0 with some bytes
                        // gives positive infinity, which the int cast turns into
                        // Integer.MAX_VALUE.
                        double d = j2 == j ? 100.0d : (((double) j2) * 100.0d) / ((double) j);
                        // Compared as doubles, so with progress at 25, a value of 25.7 passes the
                        // check and reports 25 a second time.
                        if (d > ((double) DownloadThread.this.progress)) {
                            DownloadThread.this.progress = (int) d;
                            if (DownloadThread.this.taskListener != null) {
                                DownloadThread.this.taskListener.onDownloading(DownloadThread.this.progress, j2);
                            }
                        }
                    }
                }

                @Override
                public void onRequestFinsh(Request request, Response response) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76424")) {
                        ipChange.ipc$dispatch("76424", new Object[]{this, request, response});
                    } else if (DownloadThread.this.canceled) {
                        TraceUtils.trace("im", EmotionConts.TRACE_TAG_EMOTION, "cancel");
                    } else if (response.isSuccess()) {
                        RequestInputStream responseBody = response.getResponseBody();
                        // saveDir must already exist; FileOutputStream does not create
                        // directories, so a missing one ends in ErrorIO.
                        File file = new File(DownloadThread.this.saveDir, DownloadThread.this.fileName);
                        try {
                            TraceUtils.trace("im", EmotionConts.TRACE_TAG_EMOTION, "success");
                            // Writing happens inside this callback, so onDownloadFinished fires
                            // only after the file is fully written and closed.
                            DownloadThread.this.writeStreamToFile(responseBody, file);
                            if (DownloadThread.this.taskListener != null) {
                                DownloadThread.this.taskListener.onDownloadFinished(DownloadThread.this.saveDir, DownloadThread.this.fileName);
                            }
                        } catch (IOException e) {
                            TraceUtils.trace("im", EmotionConts.TRACE_TAG_EMOTION, "exception=" + e.getMessage());
                            if (DownloadThread.this.taskListener != null) {
                                // Code 1 is ErrorIO.
                                DownloadThread.this.taskListener.onDownloadError(new DownloaderError(1, e));
                            }
                        }
                    } else {
                        TraceUtils.trace("im", EmotionConts.TRACE_TAG_EMOTION, "download err,code=" + response.getStatusCode() + ",reason=" + response.getErrorDescription());
                        if (DownloadThread.this.taskListener != null) {
                            // The response's status code becomes the errorCode directly.
                            DownloadThread.this.taskListener.onDownloadError(new DownloaderError(response.getStatusCode(), new Throwable(response.getErrorDescription())));
                        }
                    }
                }

                @Override
                public void onRequestStarted(Request request) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76432")) {
                        ipChange.ipc$dispatch("76432", new Object[]{this, request});
                        return;
                    }
                    TraceUtils.trace("im", EmotionConts.TRACE_TAG_EMOTION, "start");
                    // canceled is not checked here, but a cancelled thread has no listener left to
                    // call.
                    if (DownloadThread.this.taskListener != null) {
                        DownloadThread.this.taskListener.onTaskStart();
                    }
                }
            });
            this.request.start();
        }

        public void setDownloadTaskListener(DownloadTaskListener downloadTaskListener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76451")) {
                ipChange.ipc$dispatch("76451", new Object[]{this, downloadTaskListener});
                return;
            }
            // Replaces the listener for later callbacks; passing null silences them.
            this.taskListener = downloadTaskListener;
        }
    }

    public FileDownloaderTask(DownloadTaskListener downloadTaskListener) {
        this.taskListener = downloadTaskListener;
    }

    /**
     * The callbacks in the form EmotionDownloader listens with: start, progress (percent and bytes
     * so far), completion (directory and file name), error and cancel.
     */
    public interface DownloadCallback {
        void onStart();

        void onProgress(int progress, long length);

        void onComplete(String filePath, String fileName);

        void onError(DownloaderError error);

        void onCancel();
    }

    /**
     * DownloadCallback has no counterpart for onDownloadBegin, so that call is ignored; callback
     * must be non-null, since each of the other methods calls it.
     */
    public FileDownloaderTask(final DownloadCallback callback) {
        this(new DownloadTaskListener() {
            @Override
            public void onDownloadBegin(long length, String url) {
            }

            @Override
            public void onDownloadCancel() {
                callback.onCancel();
            }

            @Override
            public void onDownloadError(DownloaderError downloaderError) {
                callback.onError(downloaderError);
            }

            @Override
            public void onDownloadFinished(String filePath, String fileName) {
                callback.onComplete(filePath, fileName);
            }

            @Override
            public void onDownloading(int progress, long length) {
                callback.onProgress(progress, length);
            }

            @Override
            public void onTaskStart() {
                callback.onStart();
            }
        });
    }

    /**
     * Starts the download with no request parameters; the business info goes to the trace.
     */
    public void start(String url, String saveDir, String fileName, Map<String, String> headers, DownloadBizInfo bizInfo) {
        TraceUtils.trace("im", EmotionConts.TRACE_TAG_EMOTION, "download for " + bizInfo);
        // The cast selects the overload that takes params; the headers still pass through.
        start(url, saveDir, fileName, headers, (Map<String, String>) null);
    }

    public void cancel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76463")) {
            ipChange.ipc$dispatch("76463", new Object[]{this});
            return;
        }
        // Acts only after a start; the task's listener is cleared too, so a later start without
        // setDownloadTaskListener runs with no listener.
        if (this.downloadThread != null) {
            this.downloadThread.cancel();
            this.downloadThread = null;
            this.taskListener = null;
        }
    }

    public void setDownloadTaskListener(DownloadTaskListener downloadTaskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76465")) {
            ipChange.ipc$dispatch("76465", new Object[]{this, downloadTaskListener});
            return;
        }
        this.taskListener = downloadTaskListener;
        // Also updates a running thread, so a listener swapped mid-download receives the remaining
        // callbacks.
        if (this.downloadThread != null) {
            this.downloadThread.setDownloadTaskListener(downloadTaskListener);
        }
    }

    public void start(String str, String str2, String str3, Map<String, String> map, Map<String, String> map2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76469")) {
            ipChange.ipc$dispatch("76469", new Object[]{this, str, str2, str3, map, map2});
        } else if (this.downloadThread == null) {
            this.downloadThread = new DownloadThread(str, str2, str3, map, map2);
            this.downloadThread.setDownloadTaskListener(this.taskListener);
            this.downloadThread.run();
        } else {
            TraceUtils.trace("im", EmotionConts.TRACE_TAG_EMOTION, "DownloadThread is running");
        }
    }
}
