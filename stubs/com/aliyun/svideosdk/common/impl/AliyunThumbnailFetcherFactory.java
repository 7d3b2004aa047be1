/*
 * Stand-in for com.aliyun.svideosdk.common.impl.AliyunThumbnailFetcherFactory (the maker's
 * short-video SDK; not served). Pure utility: frames are taken with the platform's
 * MediaMetadataRetriever on a worker thread, then scaled to the requested size (SCALE crops to
 * fill, placed by the crop mode; FILL fits inside) and handed back on the main thread.
 */
package com.aliyun.svideosdk.common.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideosdk.common.AliyunIThumbnailFetcher;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AliyunThumbnailFetcherFactory {
    public static final int ERROR_NO_SOURCE = -20010001;
    public static final int ERROR_FRAME_FAILED = -20010002;

    private AliyunThumbnailFetcherFactory() {
    }

    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new Fetcher();
    }

    private static final class Source {
        final String path;
        final long inPointMs;
        final long outPointMs;
        final long durationMs;

        Source(String path, long inPointMs, long outPointMs, long durationMs) {
            this.path = path;
            this.inPointMs = inPointMs;
            this.outPointMs = outPointMs;
            this.durationMs = durationMs;
        }

        long length() {
            long end = outPointMs > inPointMs ? Math.min(outPointMs, durationMs > 0 ? durationMs : outPointMs) : durationMs;
            return Math.max(0, end - inPointMs);
        }
    }

    private static final class Fetcher implements AliyunIThumbnailFetcher {
        private final List<Source> mSources = new ArrayList<>();
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
        private int mWidth;
        private int mHeight;
        private CropMode mCropMode = CropMode.Mediate;
        private VideoDisplayMode mDisplayMode = VideoDisplayMode.SCALE;
        private volatile boolean mReleased;

        @Override
        public synchronized int addVideoSource(String path, long inPointMs, long outPointMs, long overlapMs) {
            if (path == null) {
                return ERROR_NO_SOURCE;
            }
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = value == null ? 0 : Long.parseLong(value.trim());
            } catch (RuntimeException e) {
                return ERROR_NO_SOURCE;
            } finally {
                release(retriever);
            }
            mSources.add(new Source(path, inPointMs, outPointMs, duration));
            return 0;
        }

        @Override
        public synchronized int setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode,
                int cacheSize) {
            mWidth = width;
            mHeight = height;
            if (cropMode != null) {
                mCropMode = cropMode;
            }
            if (displayMode != null) {
                mDisplayMode = displayMode;
            }
            return 0;
        }

        @Override
        public synchronized long getTotalDuration() {
            long total = 0;
            for (Source source : mSources) {
                total += source.length();
            }
            return total;
        }

        @Override
        public int requestThumbnailImage(final long[] timestamps, final OnThumbnailCompletion completion) {
            final List<Source> sources;
            synchronized (this) {
                sources = new ArrayList<>(mSources);
            }
            if (sources.isEmpty()) {
                post(completion, null, 0, 0, ERROR_NO_SOURCE);
                return ERROR_NO_SOURCE;
            }
            if (timestamps == null || mReleased) {
                return 0;
            }
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < timestamps.length && !mReleased; i++) {
                        Bitmap frame = frameAt(sources, timestamps[i]);
                        if (frame == null) {
                            post(completion, null, timestamps[i], i, ERROR_FRAME_FAILED);
                        } else {
                            post(completion, frame, timestamps[i], i, 0);
                        }
                    }
                }
            });
            return 0;
        }

        /** The frame at a time on the joined timeline of the sources. */
        private Bitmap frameAt(List<Source> sources, long timeMs) {
            long offset = Math.max(0, timeMs);
            Source target = sources.get(sources.size() - 1);
            for (Source source : sources) {
                long length = source.length();
                if (offset <= length || source == target) {
                    target = source;
                    break;
                }
                offset -= length;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(target.path);
                Bitmap frame = retriever.getFrameAtTime((target.inPointMs + offset) * 1000L,
                        MediaMetadataRetriever.OPTION_CLOSEST);
                return frame == null ? null : fit(frame);
            } catch (RuntimeException e) {
                return null;
            } finally {
                release(retriever);
            }
        }

        private Bitmap fit(Bitmap frame) {
            int w = mWidth;
            int h = mHeight;
            if (w <= 0 || h <= 0 || (frame.getWidth() == w && frame.getHeight() == h)) {
                return frame;
            }
            float sx = (float) w / frame.getWidth();
            float sy = (float) h / frame.getHeight();
            float scale = mDisplayMode == VideoDisplayMode.FILL ? Math.min(sx, sy) : Math.max(sx, sy);
            int scaledW = Math.round(frame.getWidth() * scale);
            int scaledH = Math.round(frame.getHeight() * scale);
            int left;
            int top;
            switch (mCropMode) {
                case TopOrLeft:
                    left = 0;
                    top = 0;
                    break;
                case BottomOrRight:
                    left = w - scaledW;
                    top = h - scaledH;
                    break;
                case Mediate:
                default:
                    left = (w - scaledW) / 2;
                    top = (h - scaledH) / 2;
                    break;
            }
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawBitmap(frame, null, new Rect(left, top, left + scaledW, top + scaledH),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            frame.recycle();
            return out;
        }

        private void post(final OnThumbnailCompletion completion, final Bitmap frame, final long timeMs,
                final int index, final int error) {
            if (completion == null) {
                return;
            }
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (mReleased) {
                        return;
                    }
                    if (frame != null) {
                        completion.onThumbnailReady(frame, timeMs, index);
                    } else {
                        completion.onError(error);
                    }
                }
            });
        }

        private static void release(MediaMetadataRetriever retriever) {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }

        @Override
        public void release() {
            mReleased = true;
            mWorker.shutdownNow();
            synchronized (this) {
                mSources.clear();
            }
        }
    }
}
