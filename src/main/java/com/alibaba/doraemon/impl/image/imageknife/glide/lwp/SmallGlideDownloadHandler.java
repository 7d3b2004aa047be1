package com.alibaba.doraemon.impl.image.imageknife.glide.lwp;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.bumptech.glide.load.data.DataFetcher;
import com.selrovel.protocol.file.download.FileSegment;

import java.io.InputStream;

/**
 * @Describe small 文件处理: images up to 64 KB are gathered in one pooled buffer of the exact
 * total length and handed to Glide as a stream once the last segment has arrived.
 */
public class SmallGlideDownloadHandler extends GlideDownloadHandler {

    private final int mTotalLength;

    /**
     * Once set, it stays set: every later processSegment and finishSegment returns false.
     */
    private boolean mInvalid;

    SmallGlideDownloadHandler(int totalLength, DataFetcher.DataCallback<? super InputStream> dataCallback) {
        super(dataCallback);
        mTotalLength = totalLength;
    }

    @Override
    synchronized boolean processSegment(FileSegment segment) {
        if (mInvalid) {
            return false;
        }
        if (isSegmentInValid(segment)) {
            invalidate(new RuntimeException("invalid segment"));
            return false;
        }
        try {
            append(segment);
            return true;
        } catch (Exception e) {
            invalidate(e);
            return false;
        }
    }

    @Override
    synchronized boolean finishSegment(FileSegment segment) {
        if (mInvalid) {
            return false;
        }
        if (segment != null && !isSegmentInValid(segment)) {
            try {
                append(segment);
            } catch (Exception e) {
                invalidate(e);
                return false;
            }
        }
        if (mPBOutputStream == null || mPBOutputStream.size() == 0) {
            invalidate(new RuntimeException("empty image data"));
            return false;
        }
        PooledByteBuffer buffer;
        try {
            buffer = mPBOutputStream.toByteBuffer();
        } catch (Exception e) {
            invalidate(e);
            return false;
        } finally {
            if (mPBOutputStream != null) {
                mPBOutputStream.close();
                mPBOutputStream = null;
            }
        }
        mInvalid = true;
        mDataCallback.onDataReady(new PooledByteBufferInputStream(buffer));
        return true;
    }

    /**
     * Writes the part of the segment not written yet. A segment that starts before mStart repeats
     * bytes already held; only its tail past mStart is added.
     */
    private void append(FileSegment segment) throws Exception {
        byte[] data = segment.getData();
        if (data == null || data.length == 0) {
            return;
        }
        if (mPBOutputStream == null) {
            mPBOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory()
                    .newOutputStream(Math.max(mTotalLength, data.length));
        }
        long skip = mStart - segment.getStart();
        if (skip < 0) {
            skip = 0;
        }
        if (skip < data.length) {
            mPBOutputStream.write(data, (int) skip, data.length - (int) skip);
            mStart = segment.getStart() + data.length;
        }
    }

    private void invalidate(Exception e) {
        mInvalid = true;
        if (mPBOutputStream != null) {
            mPBOutputStream.close();
            mPBOutputStream = null;
        }
        onError(e);
    }
}
