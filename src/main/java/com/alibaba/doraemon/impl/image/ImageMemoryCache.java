package com.alibaba.doraemon.impl.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.image.ImageMemoryStatus;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Memory cache of the image engine. It holds two levels:
 * <ul>
 * <li>decoded bitmaps, keyed by cache key and display mode. A view "hires" a bitmap while it
 * shows it and "remands" it when done; only bitmaps nobody has hired can be evicted;</li>
 * <li>the encoded bytes of images, so a bitmap can be decoded again without a disk read.</li>
 * </ul>
 * Both levels are least-recently-used and share one memory budget.
 */
public class ImageMemoryCache {

    /** Share of the budget the encoded bytes may use. */
    private static final float BYTES_SHARE = 0.25f;

    /** A cached bitmap and the number of views that currently hold it. */
    private static class BitmapEntry {
        final String mKey;
        final int mDisplayMode;
        final BitmapDrawable mDrawable;
        final long mSize;
        int mHired;

        BitmapEntry(String key, int displayMode, BitmapDrawable drawable, long size) {
            mKey = key;
            mDisplayMode = displayMode;
            mDrawable = drawable;
            mSize = size;
        }
    }

    /** Encoded bytes of one image. */
    public static class ImageBytes {
        /** Cache key (url) the bytes belong to, when the holder sets it. */
        public String mUrl;
        public PooledByteBuffer mByteBuffer;
        /** Pixel count of the decoded image, 0 when unknown. */
        public int mPiexls;
        long mSize;

        public ImageBytes() {
        }

        ImageBytes(PooledByteBuffer byteBuffer, int pixels) {
            mByteBuffer = byteBuffer;
            mPiexls = pixels;
            mSize = byteBuffer.size();
        }
    }

    private final LinkedHashMap<String, BitmapEntry> mBitmaps =
            new LinkedHashMap<String, BitmapEntry>(32, 0.75f, true);
    private final LinkedHashMap<String, ImageBytes> mBytes =
            new LinkedHashMap<String, ImageBytes>(32, 0.75f, true);

    private final long mMaxMemorySize;
    private long mBitmapMemorySize;
    private long mBytesMemorySize;
    private ImageMemoryStateListener mStateListener;

    public ImageMemoryCache(Context context) {
        long runtimeMax = Runtime.getRuntime().maxMemory();
        long budget = runtimeMax / 4;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getMemoryClass() > 0) {
                budget = Math.min(budget, am.getMemoryClass() * 1024L * 1024L / 4);
            }
        }
        mMaxMemorySize = Math.max(budget, 4L * 1024 * 1024);
    }

    public synchronized void setStateListener(ImageMemoryStateListener listener) {
        mStateListener = listener;
    }

    private static String entryKey(String key, int displayMode) {
        return key + "#" + displayMode;
    }

    private static long sizeOf(BitmapDrawable drawable) {
        Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        return bitmap.getByteCount();
    }

    public synchronized boolean hasBitmap(String key, int displayMode) {
        if (key == null) {
            return false;
        }
        BitmapEntry entry = mBitmaps.get(entryKey(key, displayMode));
        return entry != null && isUsable(entry.mDrawable);
    }

    private static boolean isUsable(BitmapDrawable drawable) {
        return drawable != null && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled();
    }

    /**
     * Takes a cached bitmap for a view. Returns null when none is cached.
     */
    public synchronized BitmapDrawable hireBitmap(String key, int displayMode) {
        if (key == null) {
            return null;
        }
        String k = entryKey(key, displayMode);
        BitmapEntry entry = mBitmaps.get(k);
        if (entry == null) {
            return null;
        }
        if (!isUsable(entry.mDrawable)) {
            removeBitmapEntry(k, entry);
            return null;
        }
        entry.mHired++;
        return entry.mDrawable;
    }

    /**
     * Gives a bitmap to the cache: either a newly decoded one, or one a view hired and no longer
     * shows.
     */
    public synchronized void remandBitmap(String key, int displayMode, BitmapDrawable drawable) {
        if (key == null || drawable == null) {
            return;
        }
        String k = entryKey(key, displayMode);
        BitmapEntry entry = mBitmaps.get(k);
        if (entry != null) {
            if (entry.mDrawable == drawable) {
                if (entry.mHired > 0) {
                    entry.mHired--;
                }
                return;
            }
            if (entry.mHired > 0 && isUsable(entry.mDrawable)) {
                // a different bitmap is still on screen under this key; keep it
                return;
            }
            removeBitmapEntry(k, entry);
        }
        if (!isUsable(drawable)) {
            return;
        }
        long size = sizeOf(drawable);
        mBitmaps.put(k, new BitmapEntry(key, displayMode, drawable, size));
        mBitmapMemorySize += size;
        if (mStateListener != null) {
            mStateListener.onAllocateBitmap(key, size);
        }
        trimToSize(mMaxMemorySize);
    }

    /**
     * Makes the bitmap cached under key also available under newKey.
     */
    public synchronized void cloneBitmap(String key, String newKey, int displayMode) {
        if (key == null || newKey == null || key.equals(newKey)) {
            return;
        }
        BitmapEntry entry = mBitmaps.get(entryKey(key, displayMode));
        if (entry == null || !isUsable(entry.mDrawable)) {
            return;
        }
        String nk = entryKey(newKey, displayMode);
        if (mBitmaps.containsKey(nk)) {
            return;
        }
        mBitmaps.put(nk, new BitmapEntry(newKey, displayMode, entry.mDrawable, entry.mSize));
        mBitmapMemorySize += entry.mSize;
        trimToSize(mMaxMemorySize);
    }

    public synchronized boolean hasBitmapBytes(String key) {
        if (key == null) {
            return false;
        }
        ImageBytes bytes = mBytes.get(key);
        return bytes != null && !bytes.mByteBuffer.isClosed();
    }

    public synchronized ImageBytes getBitmapBytes(String key) {
        if (key == null) {
            return null;
        }
        ImageBytes bytes = mBytes.get(key);
        if (bytes != null && bytes.mByteBuffer.isClosed()) {
            mBytes.remove(key);
            releaseBytes(key, bytes);
            return null;
        }
        return bytes;
    }

    /**
     * Stores the encoded bytes of an image. The cache owns the buffer from now on and closes it on
     * eviction.
     */
    public synchronized void fillBytes2Cache(String key, PooledByteBuffer byteBuffer, int pixels) {
        if (key == null || byteBuffer == null || byteBuffer.isClosed()) {
            return;
        }
        long size = byteBuffer.size();
        long bytesBudget = (long) (mMaxMemorySize * BYTES_SHARE);
        if (size > bytesBudget) {
            byteBuffer.close();
            return;
        }
        ImageBytes old = mBytes.remove(key);
        if (old != null) {
            if (old.mByteBuffer == byteBuffer) {
                mBytes.put(key, old);
                return;
            }
            releaseBytes(key, old);
        }
        ImageBytes added = new ImageBytes(byteBuffer, pixels);
        mBytes.put(key, added);
        mBytesMemorySize += added.mSize;
        if (mStateListener != null) {
            mStateListener.onImageBytesFilled(key, size);
        }
        // keep the bytes within their share first, then the whole budget
        Iterator<Map.Entry<String, ImageBytes>> it = mBytes.entrySet().iterator();
        while (mBytesMemorySize > bytesBudget && it.hasNext()) {
            Map.Entry<String, ImageBytes> e = it.next();
            if (e.getKey().equals(key)) {
                continue;
            }
            it.remove();
            releaseBytes(e.getKey(), e.getValue());
        }
        trimToSize(mMaxMemorySize);
    }

    private void releaseBytes(String key, ImageBytes bytes) {
        long size = bytes.mSize;
        mBytesMemorySize -= size;
        if (mBytesMemorySize < 0) {
            mBytesMemorySize = 0;
        }
        bytes.mByteBuffer.close();
        if (mStateListener != null) {
            mStateListener.onImageBytesReleased(key, size);
        }
    }

    private void removeBitmapEntry(String k, BitmapEntry entry) {
        mBitmaps.remove(k);
        mBitmapMemorySize -= entry.mSize;
        if (mBitmapMemorySize < 0) {
            mBitmapMemorySize = 0;
        }
        if (mStateListener != null) {
            mStateListener.onReleaseBitmap(entry.mKey, entry.mSize);
        }
    }

    /**
     * Evicts least recently used bytes, then bitmaps nobody holds, until the total is at most
     * maxSize.
     */
    private void trimToSize(long maxSize) {
        if (getMemorySizeLocked() <= maxSize) {
            return;
        }
        Iterator<Map.Entry<String, ImageBytes>> bytesIt = mBytes.entrySet().iterator();
        while (getMemorySizeLocked() > maxSize && bytesIt.hasNext()) {
            Map.Entry<String, ImageBytes> e = bytesIt.next();
            bytesIt.remove();
            releaseBytes(e.getKey(), e.getValue());
        }
        Iterator<Map.Entry<String, BitmapEntry>> bitmapIt = mBitmaps.entrySet().iterator();
        while (getMemorySizeLocked() > maxSize && bitmapIt.hasNext()) {
            Map.Entry<String, BitmapEntry> e = bitmapIt.next();
            BitmapEntry entry = e.getValue();
            if (entry.mHired > 0 && isUsable(entry.mDrawable)) {
                continue;
            }
            bitmapIt.remove();
            mBitmapMemorySize -= entry.mSize;
            if (mBitmapMemorySize < 0) {
                mBitmapMemorySize = 0;
            }
            if (mStateListener != null) {
                mStateListener.onReleaseBitmap(entry.mKey, entry.mSize);
            }
        }
        if (getMemorySizeLocked() > maxSize && maxSize == mMaxMemorySize && mStateListener != null) {
            mStateListener.onMemoryOverflow(getMemorySizeLocked(), mMaxMemorySize);
        }
    }

    private long getMemorySizeLocked() {
        return mBitmapMemorySize + mBytesMemorySize;
    }

    /** Shrinks the cache to at most size bytes; 0 drops everything nobody holds. */
    public synchronized void forceGC(long size) {
        trimToSize(Math.max(0L, size));
    }

    /** Shrinks the cache to the given share (0..1) of its budget. */
    public synchronized void forceGC(float proportion) {
        float p = Math.max(0f, Math.min(1f, proportion));
        trimToSize((long) (mMaxMemorySize * p));
    }

    public long getMaxMemorySize() {
        return mMaxMemorySize;
    }

    public synchronized long getMemorySize() {
        return getMemorySizeLocked();
    }

    public synchronized long getBitmapMemorySize() {
        return mBitmapMemorySize;
    }

    /** Lists the cached bitmaps; the engine adds the views bound to each. */
    public synchronized ImageMemoryStatus dumpMemoryInfo() {
        ImageMemoryStatus status = new ImageMemoryStatus();
        List<ImageMemoryStatus.BitmapStatus> list = new ArrayList<ImageMemoryStatus.BitmapStatus>(mBitmaps.size());
        for (BitmapEntry entry : mBitmaps.values()) {
            ImageMemoryStatus.BitmapStatus bs = new ImageMemoryStatus.BitmapStatus();
            bs.mUrl = entry.mKey;
            bs.mDisplayMode = entry.mDisplayMode;
            bs.mSize = entry.mSize;
            Bitmap bitmap = entry.mDrawable == null ? null : entry.mDrawable.getBitmap();
            if (bitmap != null) {
                bs.mWidth = bitmap.getWidth();
                bs.mHeight = bitmap.getHeight();
            }
            list.add(bs);
        }
        status.mBitmapStatus = list;
        status.mMemorySize = getMemorySizeLocked();
        status.mMaxMemorySize = mMaxMemorySize;
        return status;
    }
}
