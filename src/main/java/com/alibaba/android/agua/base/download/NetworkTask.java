/*
 * Performs one HTTP or HTTPS request for its request object on an executor thread and reports the
 * outcome through that request's callbacks. run moves the state from Init to Request to Finish
 * unless the task is already Cancel, a state that setState never leaves. A stream handler chosen
 * by the request reads the response body. If the Content-Length header agrees with the handled
 * length, the result is dispatched as bytes or as a file path; otherwise an error is reported.
 * DownloadManager's error wrapper reads and advances the retry count to decide on resubmission.
 */
package com.alibaba.android.agua.base.download;

import com.alibaba.android.agua.base.download.handler.IInputStreamHandler;
import com.alibaba.android.agua.base.download.handler.StreamHandlerFactory;
import com.alibaba.android.agua.export.base.adapter.DownloadRequest;
import com.alibaba.android.agua.export.base.adapter.NetworkRequest;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.IOUtil;
import com.alibaba.android.agua.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@Deprecated
public class NetworkTask implements Runnable {
    private int lastErrorCode;
    private String lastErrorMessage;
    private NetworkRequest networkRequest;
    private int retryCount = 0;
    private int retryLimit = 1;
    /**
     * Volatile so that run on a worker thread sees a Cancel set from another thread.
     */
    private volatile TaskState state = TaskState.Init;
    private String taskId;

    private void dispatchData(IInputStreamHandler handler) {
        if (handler != null && getNetworkRequest() != null) {
            // Memory mode hands the handler's bytes to the memory callback. File mode first calls
            // the memory callback with null, then gives the file path to the download-file
            // callback, which only a DownloadRequest carries.
            switch (getNetworkRequest().getCallbackDataType()) {
                case Memory:
                    byte[] data = (byte[]) handler.getData();
                    AssertUtil.mustNotNull(getNetworkRequest().getMemoryDataCallback());
                    if (getNetworkRequest().getMemoryDataCallback() != null) {
                        getNetworkRequest().getMemoryDataCallback().onDataReceived(data);
                        return;
                    }
                    return;
                case File:
                    AssertUtil.mustNotNull(getNetworkRequest().getMemoryDataCallback());
                    if (getNetworkRequest().getMemoryDataCallback() != null) {
                        getNetworkRequest().getMemoryDataCallback().onDataReceived(null);
                    }
                    String dataPath = (String) handler.getData();
                    AssertUtil.mustNotNull(Boolean.valueOf(getNetworkRequest() instanceof DownloadRequest));
                    AssertUtil.mustNotNull(((DownloadRequest) getNetworkRequest()).getDownloadFileCallback());
                    if ((getNetworkRequest() instanceof DownloadRequest) && ((DownloadRequest) getNetworkRequest()).getDownloadFileCallback() != null) {
                        ((DownloadRequest) getNetworkRequest()).getDownloadFileCallback().onDataReceived(dataPath);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private void notifyError(int errorCode, String errorMessage) {
        if (getNetworkRequest() != null && getNetworkRequest().getErrorCallback() != null) {
            getNetworkRequest().getErrorCallback().onExceptionReceived(errorCode, errorMessage);
        }
    }

    private boolean isCancelled() {
        return TaskState.Cancel.equals(getState());
    }

    /**
     * Only status 200 is read; any other status, such as 206 or 304, is reported with the status
     * itself as the error code. If the handler factory returns null, neither data nor an error is
     * reported.
     */
    private void requestHttp(URL url) throws IOException {
        if (url != null) {
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                int resp = connection.getResponseCode();
                if (isHttpOk(resp)) {
                    String contentLength = connection.getHeaderField("Content-Length");
                    is = connection.getInputStream();
                    IInputStreamHandler handler = StreamHandlerFactory.generateStreamHandler(getNetworkRequest());
                    if (handler != null) {
                        handler.handleInputStream(is);
                        // Example: a header of "1024" with 1000 handled bytes fails this check and
                        // yields INVALID_CONTENT_LENGTH.
                        if (isContentLengthValid(contentLength, handler.getDataLength())) {
                            dispatchData(handler);
                        } else {
                            notifyError(DownloadError.INVALID_CONTENT_LENGTH.getErrorCode(), DownloadError.INVALID_CONTENT_LENGTH.getErrorMessage());
                        }
                    }
                } else {
                    notifyError(resp, "Http Reponse: " + resp);
                }
            } catch (IOException e) {
                notifyError(DownloadError.IO_ERROR.getErrorCode(), DownloadError.IO_ERROR.getErrorMessage());
                throw e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                IOUtil.safeClose(is);
            }
        }
    }

    private void requestHttps(URL url) throws IOException {
        requestHttp(url);
    }

    /**
     * A protocol other than http or https produces no callback; DownloadManager's URL check admits
     * only these two.
     */
    private void doRequest(String url) {
        try {
            URL urlObj = new URL(url);
            if ("http".equalsIgnoreCase(urlObj.getProtocol())) {
                requestHttp(urlObj);
            } else if ("https".equalsIgnoreCase(urlObj.getProtocol())) {
                requestHttps(urlObj);
            }
        } catch (Exception e) {
            // MalformedURLException is an IOException thrown by the URL constructor before
            // requestHttp runs, so it must be reported here, as must any non-IO exception.
            if (!(e instanceof IOException) || e instanceof MalformedURLException) {
                notifyError(DownloadError.IO_ERROR.getErrorCode(), DownloadError.IO_ERROR.getErrorMessage());
            }
            AssertUtil.fail("NetworkTask#requestImpl fail: " + e);
        }
    }

    /**
     * A missing or empty header passes. A non-numeric header parses to 0, so it passes only when
     * zero bytes were handled.
     */
    private boolean isContentLengthValid(String contentLength, int dataLength) {
        if (StringUtil.isNotEmpty(contentLength) && StringUtil.parseInt(contentLength, 0) != dataLength) {
            return false;
        }
        return true;
    }

    /**
     * Strict comparison, so a limit of 0 disables retries.
     */
    public boolean canRetry() {
        return this.retryCount < this.retryLimit;
    }

    public int getLastErrorCode() {
        return this.lastErrorCode;
    }

    public String getLastErrorMessage() {
        return this.lastErrorMessage;
    }

    public NetworkRequest getNetworkRequest() {
        return this.networkRequest;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public TaskState getState() {
        return this.state;
    }

    public String getTaskId() {
        return this.taskId;
    }

    /**
     * A task cancelled while queued returns at once without any callback.
     */
    public void run() {
        if (!isCancelled()) {
            setState(TaskState.Request);
            doRequest(getNetworkRequest().getUrl());
            setState(TaskState.Finish);
        }
    }

    public void setLastErrorCode(int lastErrorCode) {
        this.lastErrorCode = lastErrorCode;
    }

    public void setLastErrorMessage(String lastErrorMessage) {
        this.lastErrorMessage = lastErrorMessage;
    }

    public void setNetworkRequest(NetworkRequest networkRequest) {
        this.networkRequest = networkRequest;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    /**
     * The Cancel check and the write share one lock, so no state change can overwrite a concurrent
     * cancel; once Cancel, later calls are ignored, including the reset to Init before a retry.
     */
    public synchronized void setState(TaskState state) {
        if (TaskState.Cancel.equals(this.state)) {
            return;
        }
        this.state = state;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private boolean isHttpOk(int resp) {
        return resp == 200;
    }

    public enum TaskState {
        Init,
        Request,
        Finish,
        Cancel
    }
}
