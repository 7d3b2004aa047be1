/*
 * Base for handlers that receive a file as LWP segments and write it into a request cache.
 * Subclasses handle each segment in processSegment and the last one in finishSegment. The shared
 * mStart holds the next expected byte offset, which isInvalidFileSegment checks each segment
 * against. putSegToCache picks the cache through getCacheClient and saves each chunk with a JSON
 * header that carries the total length.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class DownloaderHandler {

    /**
     * 65536 bytes; HugeFileDLHandler creates and resets its pooled buffer with this capacity.
     */
    public static final int INIT_CAPACITY = 4 * 1024 * 16;

    /**
     * 61440 bytes; HugeFileDLHandler saves its buffer to the cache once it holds at least this
     * many.
     */
    public static final int MAX_SIZE = 4 * 1024 * 15;

    private final static String TAG = "DownloaderHandler";

    /**
     * Both separators are ':', so a logged line reads like path:/a/b:code:0:desc:text.
     */
    public final static char LOG_ITEM_SEPARATOR = ':';
    public final static char INNER_ITEM_SEPARATOR = ':';

    /**
     * 用于downlaod大文件的buffer
     */
    protected PooledByteBufferOutputStream mPBOutputStream = null;

    protected ExceptionHandler mExceptionHandler = null;

    protected long mStart;

    protected boolean mInvalid;

    protected DownloaderHandler(ExceptionHandler eh, long start){
        mExceptionHandler = eh;
        mStart = start;
        mInvalid = false;
    }

    /**
     * Only logs the path, code and description here; subclasses add cleanup and notification.
     */
    protected void deliveryException(VolleyRequest<?> request, String code, String desc) {
        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        ddStringBuilder
                .append("path").append(LOG_ITEM_SEPARATOR).append(Uri.parse(request.getUrl()).getPath()).append(LOG_ITEM_SEPARATOR)
                .append("code").append(LOG_ITEM_SEPARATOR).append(code).append(LOG_ITEM_SEPARATOR)
                .append("desc").append(LOG_ITEM_SEPARATOR).append(desc);
        DoraemonLog.outLogError(TAG, ddStringBuilder.toString());
    }

    /**
     * A request that should be cached uses its own cache client, or the default one if it has
     * none; any other request uses the temporary cache client.
     */
    protected CacheClient getCacheClient(VolleyRequest<?> request) {
        CacheClient client = null;
        if (request.shouldCache()) {
            client = request.getCacheClient();
            if (null == client) {
                client = CacheClientManager.getInstance().getDefaultCacheClient();
            }
        } else {
            client = CacheClientManager.getInstance().getTmpCacheClient();
        }
        return client;
    }

    /**
     * Puts the shared thread artifact in the DownloaderHandler group with a group concurrency of
     * 1.
     */
    protected Thread getDownloadThread() {
        Thread thread = (Thread)Doraemon.getArtifact("THREAD");
        thread.addThread2Group("DownloaderHandler");
        thread.setGroupConcurrents(1);
        return thread;
    }

    /**
     * A segment passes only if it starts at or before the next expected offset: with mStart 100, a
     * start of 50 or 100 passes, while 150 or -1 fails.
     */
    protected boolean isInvalidFileSegment(LWPFileSegment seg) {
        long start = seg.getStart();
        return !(start >= 0 && start <= mStart);
    }

    protected boolean putSegToCache(InputStream input, long start, long totalSize, VolleyRequest request, boolean isover) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-length", Long.toString(totalSize));
        String header = CommonUtils.map2JSONString(headers);
        // start is the cache offset of this chunk, and isover marks the final chunk.
        return getCacheClient(request).onSaveSegmentData(request.getRequest(), start, input, isover, header.getBytes());
    }

    public abstract boolean isHuge();

    public abstract boolean processSegment(VolleyRequest<?> request, LWPFileSegment fileSeg);

    public abstract boolean finishSegment(ResponseDelivery delivery, VolleyRequest<?> request, LWPFileSegment fileSeg);

    public interface ExceptionHandler {
        public void onExceptionHandle(String code, String desc);
    }
}
