/*
 * Chooses a download handler for an LWP image from the first segment's total length and forwards
 * later segments to it. A total length of at most 64 KiB goes to SmallGlideDownloadHandler, and
 * anything larger goes to HugeGlideDownloadHandler. finishSegment needs a processSegment call that
 * has already created the handler.
 */
package com.alibaba.doraemon.impl.image.imageknife.glide.lwp;

import com.bumptech.glide.load.data.DataFetcher;
import com.selrovel.protocol.file.download.FileSegment;

import java.io.InputStream;

/**
 *  图片回调
 */
public class GlideFileDLHandler {

    private final LwpUrl mLwpUrl;
    private final DataFetcher.DataCallback<? super InputStream> mDataCallback;
    private GlideDownloadHandler mGlideDLHandler;
    /**
     * Set once the handler is created, so the size choice is made from the first usable segment
     * only.
     */
    private boolean mIsInitStream;

    public GlideFileDLHandler(LwpUrl url, DataFetcher.DataCallback<InputStream> callback) {
        mLwpUrl = url;
        mDataCallback = callback;
    }

    /**
     * mGlideDLHandler is null until processSegment has seen a segment with a positive total
     * length.
     */
    public boolean finishSegment(FileSegment segment) {
        return mGlideDLHandler.finishSegment(segment);
    }

    /**
     * 处理Segment
     *
     * @param segment segment
     * @return 执行结果
     */
    public boolean processSegment(FileSegment segment) {
        if (null == segment) {
            return false;
        }
        if (!mIsInitStream) {
            long totalLength = segment.getTotalLength();
            // A zero or negative total length leaves the handler uncreated, so a later segment can
            // still start it.
            if (totalLength <= 0) {
                return false;
            }
            // Boundary example: 65536 bytes uses the small handler and 65537 uses the huge one.
            // The int cast cannot overflow within this limit.
            if (totalLength <= 65536) {
                mGlideDLHandler = new SmallGlideDownloadHandler((int) totalLength,
                        mDataCallback);
            } else {
                mGlideDLHandler = new HugeGlideDownloadHandler(mLwpUrl,
                        mDataCallback);
            }
            mIsInitStream = true;
        }
        return mGlideDLHandler.processSegment(segment);
    }

}
