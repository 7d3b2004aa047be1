/*
 * Sends one segmented file-download request over a new connection and turns each server response
 * into handler and listener callbacks. execute builds the request from the FileItem, opens a large
 * or small download connection and registers a reply that may run many times: each PARTIAL
 * response goes to the DownloadHandler and is then reported as progress, and an OK, an error
 * status or an exception ends the transfer. A DefaultDownloadController shared by the reply and
 * the delivered segments lets either side stop the stream, after which further responses are
 * dropped. Failures reach listeners through callException as a code and reason string.
 */
package com.selrovel.protocol.file.download.impl;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;
import com.selrovel.idl.service.ResultError;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.ConnectionFactory;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.file.download.DownloadController;
import com.selrovel.protocol.file.download.Downloader;
import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;
import com.selrovel.protocol.file.download.model.DownResponse;
import com.selrovel.protocol.file.download.model.FilePathRequest;
import com.selrovel.protocol.file.utils.OpenFileLog;

public class DefaultDownloadTask extends DownloadTask {

    /**
     * Request timeout in milliseconds, that is 120 seconds.
     */
    private static final int DOWNLOAD_TIMEOUT = 120 * 1000;

    /**
     * lwp://
     */
    private static final String PROTOCOL_LWP = "lwp";

    public DefaultDownloadTask(Context context, DownloadHandler downloadHandler) {
        super(context, downloadHandler);
    }

    /**
     * 服务端应答处理
     */
    private void processResponse(final Response response, final DownloadController controller, final String url, final long startTime) {
        // Dispatches on status: PARTIAL carries one segment, OK marks completion, and any other
        // status is a failure. The payload decoder is picked from the response's dt header.
        Constants.Status status = response.status();
        try {
            Cast cast = CastFactory.getCast(response.header("dt"));
            if (status == Constants.Status.PARTIAL) {
                DownResponse down = cast.cast(response.payload(), DownResponse.class);
                FileSegment downSegment = DownloadTask.buildSegment(down);
                TraceLogger.i("[down] down segment [%d %d] len %d", downSegment.getStart(), downSegment.getEnd(), downSegment.getData() == null ? 0 : downSegment.getData().length);
                OpenFileLog.traceLog("[down] down segment [%d %d] len %d", downSegment.getStart(), downSegment.getEnd(), downSegment.getData() != null ? downSegment.getData().length : 0);
                // Attaching the controller lets whoever receives the segment stop the rest of the
                // transfer.
                downSegment.setController(controller);

                // The handler sees the segment before listeners; if it refuses, as the file
                // handler does when a write fails, the stream is cancelled and listeners get
                // FILE_HANDLE_ERROR without the handler's handleException being called.
                if (mDownloadHandler.handleProgress(downSegment)) {

                    // Percent is the segment's end offset over the total length, e.g. end 512 of
                    // 2048 gives 25; the clamp keeps an end past the total from reporting more
                    // than 100.
                    int progress = (int) (downSegment.getEnd() * 100 / downSegment.getTotalLength());
                    if (progress > 100) {
                        progress = 100;
                    }
                    for (Downloader.DownloadListener l : mListeners) {
                        if (l != null) {
                            l.onProgress(downSegment, progress);
                        }
                    }

                } else {
                    controller.cancel();
                    com.selrovel.protocol.file.download.Constants.ErrorCode errorCode = com.selrovel.protocol.file.download.Constants.ErrorCode.FILE_HANDLE_ERROR;
                    callException(String.valueOf(errorCode.code()), errorCode.reason());
                }
            } else if (status == Constants.Status.OK) { // 下载成功
                // Elapsed time is measured against startTime from execute on the same monotonic
                // clock.
                long now = SystemClock.elapsedRealtime();
                DownResponse down = cast.cast(response.payload(), DownResponse.class);
                // An empty OK payload still yields a segment, so handleSuccess and onFinish
                // receive an object rather than null.
                if (down == null) {
                    down = new DownResponse();
                }
                FileSegment downSegment = DownloadTask.buildSegment(down);
                TraceLogger.i("[down] down finish %s len %d, elapse %d", url.hashCode(), downSegment.getTotalLength(), (now - startTime));
                OpenFileLog.traceLog("[down] down finish %s len %d, elapse %d", url.hashCode(), downSegment.getTotalLength(), (now - startTime));
                // Listeners see onFinish only when the handler accepts completion; otherwise they
                // get FILE_HANDLE_ERROR.
                if (mDownloadHandler.handleSuccess(downSegment)) {
                    for (Downloader.DownloadListener l : mListeners) {
                        if (l != null) {
                            l.onFinish(downSegment);
                        }
                    }
                } else {
                    com.selrovel.protocol.file.download.Constants.ErrorCode errorCode = com.selrovel.protocol.file.download.Constants.ErrorCode.FILE_HANDLE_ERROR;
                    callException(String.valueOf(errorCode.code()), errorCode.reason());
                }
            } else { // 下载错误
                // These two statuses carry a ResultError payload; if it decodes to null,
                // UNKNOWN_ERROR's code and reason are used instead.
                if (status == Constants.Status.BAD_REQUEST || status == Constants.Status.INTERNAL_SERVER_ERROR) {
                    long now = SystemClock.elapsedRealtime();
                    ResultError error = cast.cast(response.payload(), ResultError.class);
                    String code = error == null ? (com.selrovel.protocol.file.download.Constants.ErrorCode.UNKNOWN_ERROR.code() + "") : error.code;
                    String reason = error == null ? com.selrovel.protocol.file.download.Constants.ErrorCode.UNKNOWN_ERROR.reason() : error.reason;
                    String errInfo = CommonUtils.getAppendString("[down] down err ", url.hashCode(), " ", code, " ", reason, ", elapse ", (now - startTime));
                    TraceLogger.e(errInfo);
                    OpenFileLog.outLogError(errInfo);
                    // The handler is told first so it can discard partial output (the file handler
                    // closes and deletes its file) before listeners hear of the failure.
                    mDownloadHandler.handleException(code, reason);
                    callException(code, reason);
                } else {
                    // Any other status reports its numeric code, with the raw payload read as
                    // UTF-8 text as the reason, or an empty reason when there is no payload.
                    long now = SystemClock.elapsedRealtime();
                    String code = String.valueOf(status.code);
                    String reason = response.payload() == null ? "" : new String(response.payload(), "utf-8");
                    String errInfo = CommonUtils.getAppendString("[down] down err ", url.hashCode(), " ", code, " ", reason, ", elapse ", (now - startTime));
                    TraceLogger.e(errInfo);
                    OpenFileLog.outLogError(errInfo);
                    mDownloadHandler.handleException(code, reason);
                    callException(code, reason);
                }
            }
        } catch (Exception e) { // 其他错误
            // Only a PARTIAL response leaves the stream open, so only then is it cancelled here;
            // for other statuses the reply releases the connection after this method returns.
            if (status == Constants.Status.PARTIAL) {
                controller.cancel();
            }
            com.selrovel.protocol.file.download.Constants.ErrorCode errorCode = com.selrovel.protocol.file.download.Constants.ErrorCode.UNKNOWN_ERROR;
            callException(String.valueOf(errorCode.code()), errorCode.reason());
        }
    }

    /**
     * 执行分段下载，使用FileDown/get服务
     */
    @Override
    public void execute(FileItem item) {
        // Start time feeds the elapsed-time figures logged on completion and on error.
        final long startTime = SystemClock.elapsedRealtime();
        final String url = item.getUri();
        // Logs carry the url's hash code rather than the url itself.
        TraceLogger.i("[down] down start %s [%d %d]", url.hashCode(), item.getStart(),
                item.getEnd());
        OpenFileLog.traceLog("[down] down start %s [%d %d]", url.hashCode(), item.getStart(),
                item.getEnd());

        mFileItem = item;

        FilePathRequest req = DownloadTask.buildRequest(mFileItem);
        // The path sent to the server goes through parseUri, so an lwp address is sent as its last
        // path segment only.
        req.filePath = parseUri(req.filePath);

        // Declared outside the try so the catch block can release a connection that was created
        // but then failed to connect or send.
        LWPConnection created = null;
        try {
            Request.Builder builder = Request.request(DOWNLOAD_URL);
            // dt=p matches the codec that encodes the payload below; processResponse reads the
            // same header on replies to pick its decoder.
            builder.header("dt", "p");
            builder.header("stream", "new");
            builder.attr(Attributes.SLAVER, Boolean.TRUE);
            builder.timeout(DOWNLOAD_TIMEOUT);
            builder.payload(CastFactory.getCast("p").cast(req, false));
            if (!TextUtils.isEmpty(mFileItem.getBizName())) {
                builder.attr(Attributes.REQUEST_BIZ_NAME, mFileItem.getBizName());
            }

            LWPConnection.ConnectionType type = mFileItem.isLarge() ? LWPConnection.ConnectionType.DOWN_LARGE
                    : LWPConnection.ConnectionType.DOWN_SMALL;

            final LWPConnection conn = ConnectionFactory.getInstance().create(type);
            created = conn;
            conn.connect();

            // The controller wraps the same connection, so cancelling it stops and releases the
            // stream this reply listens on.
            final DefaultDownloadController controller = new DefaultDownloadController(conn);
            controller.setUrl(url);

            Reply<Response> reply = new Reply<Response>() {
                @Override
                public void on(Response result) {
                    // Responses that arrive after a cancel are ignored, so no handler writes or
                    // listener callbacks follow it.
                    if (controller.isCanceled()) {
                        TraceLogger.i("[down] down is already canceled");
                        OpenFileLog.traceLog("[down] down is already canceled");
                        return;
                    }

                    processResponse(result, controller, url, startTime);

                    // PARTIAL means more segments will come on this connection, so it stays open;
                    // any other status releases it.
                    if (result.status() != Constants.Status.PARTIAL) {
                        conn.release();
                    }
                }
            };
            conn.send(builder.build(), reply);

        } catch (Exception e) {
            if (created != null) {
                created.release();
            }
            // Any failure while building, connecting or sending is reported as UNKNOWN_ERROR; the
            // handler's handleException is not called on this path.
            com.selrovel.protocol.file.download.Constants.ErrorCode errorCode = com.selrovel.protocol.file.download.Constants.ErrorCode.UNKNOWN_ERROR;
            callException(String.valueOf(errorCode.code()), errorCode.reason());
        }
    }

    /**
     * 解析路径，类似于lwp://xxx获取uri
     */
    protected String parseUri(final String uri) {
        // Null or empty input is returned as it is.
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }
        if (uri.length() > 4 && PROTOCOL_LWP.equals(uri.substring(0, 3).toLowerCase())) {
            Uri tmpUri = Uri.parse("http" + uri.substring(3));
            return tmpUri.getLastPathSegment();
        }
        return uri;
    }

    /**
     * Every registered listener gets the same code and reason; null entries are skipped.
     */
    private void callException(String code, String reason) {
        OpenFileLog.outLogError(CommonUtils.getAppendString("callException:, code=", code, " reason =", reason));
        for (Downloader.DownloadListener l : mListeners) {
            if (l != null) {
                l.onException(code, reason);
            }
        }
    }

}
