/*
 * Base for handlers that turn downloaded file segments into an InputStream for Glide's
 * DataCallback. Subclasses implement processSegment and finishSegment, keep a pooled output buffer
 * and a start offset, and use isSegmentInValid to reject segments. Errors go straight to
 * onLoadFailed.
 */
package com.alibaba.doraemon.impl.image.imageknife.glide.lwp;

import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.bumptech.glide.load.data.DataFetcher;
import com.selrovel.protocol.file.download.FileSegment;

import java.io.InputStream;

/**
 * 处理Segment回调
 */
public abstract class GlideDownloadHandler {

    final DataFetcher.DataCallback<? super InputStream> mDataCallback;
    PooledByteBufferOutputStream mPBOutputStream;
    /**
     * Offset the next accepted segment may start at or before. The base class only reads it, and
     * subclasses are expected to advance it.
     */
    long mStart;

    GlideDownloadHandler(DataFetcher.DataCallback<? super InputStream> dataCallback) {
        mDataCallback = dataCallback;
    }

    /**
     * 判断当前Segment是否合法
     *
     * @param segment 当前回调segment
     * @return segment是否合法
     */
    boolean isSegmentInValid(FileSegment segment) {
        if (null == segment) {
            return true;
        }
        long segStart = segment.getStart();
        // A segment must start within [0, mStart]. For example, with mStart 1000, a segment
        // starting at 1200 is invalid because it would leave a gap, while one starting at 800
        // passes.
        if (segStart < 0 || segStart > mStart) {
            return true;
        }
        return false;
    }

    abstract boolean processSegment(FileSegment segment);

    abstract boolean finishSegment(FileSegment segment);

    public void onError(Exception e) {
        mDataCallback.onLoadFailed(e);
    }

}
