/*
 * Buffers a large file download in a pooled byte buffer and writes it to the request cache in
 * chunks. processSegment rejects a segment that starts after the next expected offset and appends
 * the rest to the buffer. Once the buffer reaches MAX_SIZE, it saves the buffer at offset mSkip
 * and starts a new chunk. finishSegment appends the last segment, saves the remainder as the final
 * chunk, then reads the whole file back from the cache and posts it as a 200 response. Errors log,
 * close the buffer and notify the ExceptionHandler, and after an invalid segment every later call
 * fails.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;

import java.io.IOException;

public class HugeFileDLHandler extends DownloaderHandler {

    /**
     * Cache offset where the chunk now held in the buffer begins, while mStart tracks the end of
     * the last accepted segment.
     */
    private long mSkip = 0;

    public HugeFileDLHandler(ExceptionHandler eh, long start){
        super(eh, start);

        mSkip = start;
    }

    /**
     * Closes the buffer before notifying, so error paths that go through here release the pooled
     * memory.
     */
    public void deliveryException(VolleyRequest<?> request, String code, String desc) {
        super.deliveryException(request, code, desc);

        if(mPBOutputStream!= null){
            mPBOutputStream.close();
        }

        mExceptionHandler.onExceptionHandle(code, desc);
    }

    public boolean finishSegment(ResponseDelivery delivery, VolleyRequest<?> request, LWPFileSegment fileSeg) {

        // Fails if an earlier segment was invalid or if no segment was ever buffered.
        if(mInvalid || mPBOutputStream == null){
            deliveryException(request, "0", "File Segment range error !!!");
            return false;
        }

        PooledByteBufferInputStream pooledStream = null;
        try {
            byte[] data = fileSeg.getData();
            if(null != data) {
                mPBOutputStream.write(data);
            }

            pooledStream = new PooledByteBufferInputStream(mPBOutputStream.toByteBuffer());

            // Saved at mSkip with isover true, so the tail lands after any chunks that
            // processSegment already saved.
            if (!putSegToCache(pooledStream, mSkip, (int)fileSeg.getTotalLength(), request, true)) {
                deliveryException(request, "0", "HugeFileDLHandler putSegToCache fail!");
                return false;
            }

        } catch (IOException e) {
            deliveryException(request, "0", "HugeFileDLHandler " + e.getMessage());
            return false;
        } finally {
            // The output buffer is closed whether or not the save worked, and the input stream's
            // byte buffer is released after it.
            try {
                mPBOutputStream.close();
            } finally {
                if (pooledStream != null) {
                    pooledStream.closeByteBuffer();
                }
            }
        }

        //Worth to notify listener.
        Response response = getCacheClient(request).onReadData(request.getRequest());
        // The response body is read back from the cache, not from the buffer that was just closed.
        if (response != null) {
            RequestInputStream requestInputStream = response.getResponseBody();
            VolleyResponse<RequestInputStream> volleyResponse = VolleyResponse.success(200,
                    requestInputStream,
                    requestInputStream.length(),
                    null);

            delivery.postResponse(request, volleyResponse);
        } else {
            deliveryException(request, "0", "HugeFileDLHandler  response body is null !! ");
            return false;
        }

        return true;
    }

    public boolean processSegment(VolleyRequest<?> request, LWPFileSegment fileSeg) {

        if(mInvalid){
            deliveryException(request, "0", "File Segment range error !!!");
            return false;
        }

        // On a gap or a negative start, the partial cache entry is removed and the handler stays
        // invalid.
        if (isInvalidFileSegment(fileSeg)) {
            mInvalid = true;
            if(mPBOutputStream != null){
                mPBOutputStream.close();
            }
            getCacheClient(request).onRemoveData(request.getRequest());
            deliveryException(request, "0", DDStringBuilderProxy.getDDStringBuilder().append("invalid segment ")
                    .append(DownloaderHandler.LOG_ITEM_SEPARATOR).append("path")
                    .append(DownloaderHandler.INNER_ITEM_SEPARATOR).append(Uri.parse(request.getUrl()).getPath())
                    .append(DownloaderHandler.LOG_ITEM_SEPARATOR).append("start")
                    .append(DownloaderHandler.INNER_ITEM_SEPARATOR).append(mStart)
                    .append(DownloaderHandler.LOG_ITEM_SEPARATOR).append("fstart")
                    .append(DownloaderHandler.INNER_ITEM_SEPARATOR).append(fileSeg.getStart()).toString());
            return false;
        }

        // Created lazily on the first valid segment.
        if(mPBOutputStream == null) {
            mPBOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(INIT_CAPACITY);
        }

        PooledByteBufferInputStream pooledStream = null;
        try {
            mPBOutputStream.write(fileSeg.getData());
            // Example: with start 0 and 16384-byte segments, the buffer holds 49152 bytes after
            // three segments and 65536 after four. The fourth triggers a save at offset 0, and
            // mSkip becomes 65536.
            if(mPBOutputStream.size() >= MAX_SIZE) {

                pooledStream = new PooledByteBufferInputStream(mPBOutputStream.toByteBuffer());

                if (!putSegToCache(pooledStream, mSkip, (int)fileSeg.getTotalLength(), request, false)) {
                    deliveryException(request, "0", "HugeFileDLHandler putSegToCache fail!");
                    return false;
                } else {
                    mSkip = fileSeg.getEnd() + 1;
                    mPBOutputStream.reset(INIT_CAPACITY);
                }
            }
        } catch (IOException e) {
            deliveryException(request, "0", "HugeFileDLHandler " + e.getMessage());
            return false;
        } finally {
            // Released only when a chunk was built; the output stream stays open for the next
            // segment.
            if (pooledStream != null) pooledStream.closeByteBuffer();
        }

        // Advanced even when nothing was saved, so the next segment must start at or before this
        // offset.
        mStart = fileSeg.getEnd() + 1;
        return true;
    }

    @Override
    public boolean isHuge() {
        return true;
    }

}
