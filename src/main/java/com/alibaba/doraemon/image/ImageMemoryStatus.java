package com.alibaba.doraemon.image;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of the decoded bitmaps held by the image engine: one {@link BitmapStatus} per cached
 * bitmap, with the views and activities it is bound to.
 */
public class ImageMemoryStatus {

    /** Bitmaps in the memory cache when the snapshot was taken. */
    public List<BitmapStatus> mBitmapStatus = new ArrayList<BitmapStatus>();

    /** Bytes used by the cached bitmaps. */
    public long mMemorySize;

    /** Upper bound of the bitmap memory cache. */
    public long mMaxMemorySize;

    public static class BitmapStatus {
        /** Cache key (normally the url) of the bitmap. */
        public String mUrl;
        /** Display mode the bitmap was decoded for. */
        public int mDisplayMode;
        /** Size of the bitmap in bytes. */
        public long mSize;
        public int mWidth;
        public int mHeight;
        /** Views showing the bitmap; filled by the engine. */
        public List<View> mViews;
        /** Activities of those views; filled by the engine. */
        public List<String> mActivitys;

        @Override
        public String toString() {
            return "BitmapStatus{url=" + mUrl + ", displayMode=" + mDisplayMode + ", size=" + mSize
                    + ", " + mWidth + "x" + mHeight
                    + ", views=" + (mViews == null ? 0 : mViews.size())
                    + ", activitys=" + mActivitys + "}";
        }
    }
}
