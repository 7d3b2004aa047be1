/*
 * Runs each upload as one task on a pool of three daemon threads. A pre step obtains the upload
 * id, fragments then go out in order, and a commit turns the server's answer into an UploadResult
 * for every listener. Each step blocks its pool thread in call until the reply arrives or about 65
 * seconds pass. The item's progress (bytes sent, fragment index, upload id, commit request) lives
 * on the UploadFileItem, and fragments and commits are only sent while holding the item's monitor.
 * As a result, runUpload and commit never send the same item at once. Failures reach listeners
 * through fail, which stays silent once the item is cancelled.
 */
package com.selrovel.protocol.upload;

import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.core.Constants.Status;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads files over the long connection in three steps:
 * <ol>
 * <li>pre ("/up/pre", or "/r/FileUpload/pre" for cspace/ng uploads): announces the file (size,
 * mime type, conversation, expiry, auth type) and gets the upload id in header "upId";</li>
 * <li>frag ("/up/frag"): sends the file in fragments, each with headers "upId" and "up-frag"
 * (index), payload the bytes;</li>
 * <li>ci ("/up/ci"): commits; the answer carries the media id in "up-media" (and
 * "up-auth-media").</li>
 * </ol>
 * A streaming item sends what exists of the file and waits for {@link #commit} before sending
 * the rest and committing. Requests go through the item's connection lane.
 */
public final class UploadManager {

    /**
     * This is the largest fragment payload. A 150000-byte file goes out as 65536, 65536 and 18928
     * bytes with indexes 0, 1 and 2, and the commit then reports up-size 150000 and up-frags 3.
     */
    public static final int FRAGMENT_SIZE = 64 * 1024;
    /**
     * This timeout is given to each request; call itself waits 5 seconds longer before giving up
     * on a reply.
     */
    private static final long STEP_TIMEOUT_MS = 60000L;

    private static final UploadManager INSTANCE = new UploadManager();

    private final ExecutorService executor;

    private UploadManager() {
        final AtomicInteger count = new AtomicInteger(1);
        // With three threads, at most three uploads or commits run at the same time and the rest
        // queue.
        executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "lwp-upload-" + count.getAndIncrement());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once; the whole upload, including every wait for a reply, runs on a pool thread.
     */
    public void submit(final UploadFileItem item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runUpload(item);
            }
        });
    }

    /**
     * Ends a streaming upload: sends the rest of the file and commits.
     */
    public void commit(final UploadFileItem item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Setting the flag and reading the upload id under the item's monitor pairs with
                // the block in runUpload that stores the id and reads the flag. The request is
                // therefore never lost: either runUpload sees the flag, or this task sees the id
                // and finishes the upload itself.
                synchronized (item) {
                    item.commitRequested = true;
                    if (item.getUploadId() == null) {
                        // pre has not answered yet; runUpload finishes the job
                        return;
                    }
                }
                finishStreaming(item);
            }
        });
    }

    /**
     * Only sets the flag: the fragment loop stops before its next fragment, commitItem skips, and
     * fail reports nothing. A step already waiting for its reply keeps waiting.
     */
    public void cancel(UploadFileItem item) {
        item.setCanceled();
        TraceLogger.i("[upload] cancel " + item.getTag());
    }

    private void runUpload(UploadFileItem item) {
        if (item.isCanceled()) {
            return;
        }
        UploaderExtra extra = item.getExtra();
        // cspace uploads take the same ng paths as ng uploads for every step.
        boolean ng = extra != null && (extra.isNg() || extra.isCSpace());
        try {
            Response pre = call(item, ng ? Constants.UPLOAD_BEGIN_NG : Constants.UPLOAD_BEGIN, preHeaders(item), null);
            if (!ok(pre)) {
                fail(item, pre);
                return;
            }
            // A successful pre without the upload id header is treated as a server error, since no
            // fragment could be addressed.
            String upId = pre.header(Constants.UPLOAD_ID);
            if (upId == null) {
                fail(item, ErrorMsg.UPLOAD_SERVER_ERROR);
                return;
            }
            boolean commitNow;
            synchronized (item) {
                item.setUploadId(upId);
                // A non-streaming item commits right after its fragments. A streaming item commits
                // here only if commit was already requested; otherwise it sends what is written so
                // far and leaves the rest to finishStreaming.
                commitNow = !item.streaming || item.commitRequested;
            }
            // Fragments and commit run under the item's monitor, so a concurrent finishStreaming
            // waits for this pass and then resumes from item.sent instead of resending.
            synchronized (item) {
                sendFragments(item, ng);
                if (commitNow) {
                    commitItem(item, ng);
                }
            }
        } catch (IOException e) {
            // A file that cannot be opened or read is logged with the item's tag and reported as
            // FILE_READ_ERROR.
            TraceLogger.e("[upload] " + item.getTag() + " failed", e);
            fail(item, ErrorMsg.FILE_READ_ERROR);
        }
    }

    /**
     * Second half of a streaming upload, run from commit. It resumes from item.sent, so only bytes
     * written since the last pass are sent, and then it commits.
     */
    private void finishStreaming(UploadFileItem item) {
        UploaderExtra extra = item.getExtra();
        boolean ng = extra != null && (extra.isNg() || extra.isCSpace());
        try {
            synchronized (item) {
                sendFragments(item, ng);
                commitItem(item, ng);
            }
        } catch (IOException e) {
            fail(item, ErrorMsg.FILE_READ_ERROR);
        }
    }

    private Map<String, String> preHeaders(UploadFileItem item) {
        Map<String, String> headers = new java.util.HashMap<String, String>();
        File file = new File(item.getFilePath());
        headers.put("up-name", file.getName());
        // A streaming file's length is not final yet, so it is left out here and sent only at
        // commit as up-size.
        if (!item.streaming) {
            headers.put("up-size", String.valueOf(file.length()));
        }
        UploaderExtra extra = item.getExtra();
        if (extra != null) {
            put(headers, "up-mime", extra.getMimeType());
            put(headers, "up-cid", extra.getConversationId());
            put(headers, "up-biz", extra.getBizType());
            // Expiry is sent only when positive; once extras exist, the auth type, media id
            // version, private flag and streaming flag are always sent.
            if (extra.getExpiredTime() > 0) {
                headers.put(Constants.UP_EXPIRED_TIME, String.valueOf(extra.getExpiredTime()));
            }
            headers.put("up-auth-type", String.valueOf(extra.getAuthType()));
            headers.put(Constants.UP_VERSION, String.valueOf(extra.getMediaIdVer()));
            headers.put("up-private", extra.isPrivate() ? "1" : "0");
            headers.put("up-streaming", extra.isStreaming() ? "1" : "0");
        }
        return headers;
    }

    /**
     * Null and empty values are left out rather than sent as empty headers.
     */
    private static void put(Map<String, String> headers, String key, String value) {
        if (value != null && value.length() > 0) {
            headers.put(key, value);
        }
    }

    /**
     * Sends from item.sent to the current end of the file, one fragment per request. sent and
     * fragIndex advance only after the server accepts a fragment, so a later pass resumes where
     * this one stopped.
     */
    private void sendFragments(UploadFileItem item, boolean ng) throws IOException {
        File file = new File(item.getFilePath());
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] buffer = new byte[FRAGMENT_SIZE];
            while (!item.isCanceled()) {
                // The length is read again on each pass, so bytes appended to a streaming file in
                // the meantime are picked up; the loop ends when sent catches up.
                long length = file.length();
                if (item.sent >= length) {
                    break;
                }
                in.seek(item.sent);
                // Reads at most one fragment and never past the length seen above; with 18928
                // bytes left, the read asks for 18928 bytes, not 65536.
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length - item.sent));
                if (n <= 0) {
                    break;
                }
                // The request gets its own array of exactly n bytes because the buffer is reused
                // for the next fragment.
                byte[] chunk = new byte[n];
                System.arraycopy(buffer, 0, chunk, 0, n);
                Map<String, String> headers = new java.util.HashMap<String, String>();
                headers.put(Constants.UPLOAD_ID, item.getUploadId());
                headers.put("up-frag", String.valueOf(item.fragIndex));
                headers.put("up-offset", String.valueOf(item.sent));
                Response resp = call(item, ng ? Constants.UPLOAD_EXECUTE_NG : Constants.UPLOAD_EXECUTE, headers, chunk);
                if (!ok(resp)) {
                    fail(item, resp);
                    // fail runs first because it reports nothing once the item is cancelled.
                    // Cancelling afterwards keeps commitItem and any later failure silent.
                    item.setCanceled();
                    return;
                }
                item.sent += n;
                item.fragIndex++;
                UploaderExtra extra = item.getExtra();
                if (extra != null) {
                    extra.setUpIdx(item.fragIndex);
                }
                // For a streaming file the total is only what exists so far, and never less than
                // the bytes sent.
                long total = item.streaming ? Math.max(length, item.sent) : length;
                for (OnUploadListener l : item.getListeners()) {
                    l.onProgress(item.sent, total, extra);
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns silently for a cancelled item. The commit reports the totals the fragments produced,
     * and on success the result is built from the answer's headers.
     */
    private void commitItem(UploadFileItem item, boolean ng) {
        if (item.isCanceled()) {
            return;
        }
        Map<String, String> headers = new java.util.HashMap<String, String>();
        headers.put(Constants.UPLOAD_ID, item.getUploadId());
        headers.put("up-size", String.valueOf(item.sent));
        headers.put("up-frags", String.valueOf(item.fragIndex));
        Response resp = call(item, ng ? Constants.UPLOAD_COMMIT_NG : Constants.UPLOAD_COMMIT, headers, null);
        if (!ok(resp)) {
            fail(item, resp);
            return;
        }
        UploadResult result = new UploadResult();
        result.uploadId = item.getUploadId();
        result.mediaId = resp.header(Constants.MEDIA_ID);
        result.authMediaId = resp.header(Constants.AUTH_MEDIA_ID);
        result.md5 = resp.header("up-md5");
        result.size = item.sent;
        // Only the first value of each header is kept in result.headers.
        for (Map.Entry<String, List<String>> e : resp.getHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                result.headers.put(e.getKey(), e.getValue().get(0));
            }
        }
        for (OnUploadListener l : item.getListeners()) {
            l.onSuccess(result);
        }
    }

    /**
     * Sends one step and waits for its answer; null when it timed out or was cancelled.
     */
    private Response call(UploadFileItem item, String uri, Map<String, String> headers, byte[] payload) {
        Request.Builder builder = Request.request(uri);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        builder.payload(payload);
        builder.timeout(STEP_TIMEOUT_MS);
        Request request = builder.build();
        request.attr(Attributes.SLAVER).set(true);
        // The reply may arrive on another thread. The one-element array carries the response out,
        // and because countDown happens before await returns, the stored value is visible here.
        final Response[] holder = new Response[1];
        final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        Reply<Response> reply = new Reply<Response>() {
            @Override
            public void on(Response result) {
                holder[0] = result;
                latch.countDown();
            }
        };
        // With no connection on the item, the request goes through LWP.ask instead of a specific
        // connection.
        LWPConnection connection = item.getConnection();
        if (connection != null) {
            connection.send(request, reply);
        } else {
            request.setReply(reply);
            com.selrovel.protocol.android.LWP.ask(request, reply);
        }
        try {
            // Waits 5 seconds longer than the request timeout. If no reply arrives or the thread
            // is interrupted, the holder may still be null, which fail reports as UPLOAD_TIMEOUT;
            // the interrupt flag is restored for the pool thread.
            latch.await(STEP_TIMEOUT_MS + 5000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return holder[0];
    }

    /**
     * A missing reply and every status other than 200 count as failure.
     */
    private static boolean ok(Response response) {
        return response != null && response.status() == Status.OK;
    }

    /**
     * Maps the response to the error listeners see: 600 becomes a network error, 408 and a missing
     * reply become a timeout, 422 becomes cancel, and anything else becomes a server error.
     */
    private void fail(UploadFileItem item, Response response) {
        if (response == null) {
            fail(item, ErrorMsg.UPLOAD_TIMEOUT);
        } else if (response.status() == Status.NETWORK_BROKEN) {
            fail(item, ErrorMsg.LWP_NETWORK_ERROR);
        } else if (response.status() == Status.REQUEST_TIMEOUT) {
            fail(item, ErrorMsg.UPLOAD_TIMEOUT);
        } else if (response.status() == Status.REQUEST_CANCELLED) {
            fail(item, ErrorMsg.UPLOAD_CANCEL);
        } else {
            fail(item, ErrorMsg.UPLOAD_SERVER_ERROR);
        }
    }

    /**
     * Nothing is reported for a cancelled item, including one cancelled by a failed fragment after
     * its own failure was sent.
     */
    private void fail(UploadFileItem item, ErrorMsg.EStatus status) {
        if (item.isCanceled()) {
            return;
        }
        for (OnUploadListener l : item.getListeners()) {
            l.onFailed(status);
        }
    }
}
