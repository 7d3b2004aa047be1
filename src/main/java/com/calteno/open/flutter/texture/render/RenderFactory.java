/*
 * Wraps a Flutter SurfaceTexture in a Surface and paints bitmaps onto it with a software Canvas.
 * create builds the renderer and reports the outcome through the callback on the calling thread.
 * The renderer keeps the last bitmap so that update(null) can paint it again. Its synchronized
 * methods keep a draw, pause and destroy from interleaving. After destroy releases the Surface,
 * update does nothing.
 */
package com.calteno.open.flutter.texture.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 创建纹理渲染器：通过 Surface 的 Canvas 把位图按纹理大小缩放绘制
 */
public class RenderFactory {

    private static final String TAG = "TextureRender";

    private RenderFactory() {
    }

    /**
     * Calls the callback synchronously before returning, with (render, true), or with (null,
     * false) if creating the Surface throws.
     */
    public static void create(@NonNull SurfaceTexture surfaceTexture, @NonNull ITextureInitCallback callback) {
        CanvasTextureRender render;
        try {
            render = new CanvasTextureRender(surfaceTexture);
        } catch (Throwable t) {
            Log.e(TAG, "create render failed", t);
            callback.onInitFinished(null, false);
            return;
        }
        callback.onInitFinished(render, true);
    }

    private static final class CanvasTextureRender implements ITextureRender {
        private final Surface surface;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        /**
         * Held by reference and never recycled here; the caller still owns it, which is why update
         * checks isRecycled before every draw.
         */
        @Nullable
        private Bitmap lastBitmap;
        private boolean destroyed;
        private boolean paused;

        CanvasTextureRender(SurfaceTexture surfaceTexture) {
            this.surface = new Surface(surfaceTexture);
        }

        @Override
        public synchronized void update(@Nullable Bitmap bitmap) {
            if (destroyed) {
                return;
            }
            paused = false;
            // Only a non-null bitmap replaces lastBitmap.
            if (bitmap != null) {
                lastBitmap = bitmap;
            }
            // Nothing is drawn before the first bitmap arrives, after that bitmap has been
            // recycled, or while the Surface is not valid, for example after destroy released it.
            if (lastBitmap == null || lastBitmap.isRecycled() || !surface.isValid()) {
                return;
            }
            Canvas canvas = null;
            try {
                canvas = surface.lockCanvas(null);
                // Clearing with CLEAR mode first keeps transparent areas of the new bitmap from
                // blending over the previous frame.
                canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
                // A null src and a canvas-sized dst stretch the whole bitmap over the texture
                // without keeping its aspect ratio; a 100x50 bitmap on a 200x200 texture is drawn
                // 2x wide and 4x tall.
                canvas.drawBitmap(lastBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
            } catch (Throwable t) {
                Log.e(TAG, "draw failed", t);
            } finally {
                // Posting in finally releases the lock even when drawing throws; a Surface left
                // locked would make the next lockCanvas fail.
                if (canvas != null) {
                    try {
                        surface.unlockCanvasAndPost(canvas);
                    } catch (Throwable t) {
                        Log.e(TAG, "post failed", t);
                    }
                }
            }
        }

        @Override
        public synchronized void pause() {
            paused = true;
        }

        @Override
        public synchronized void destroy() {
            // Repeated calls return early, so the Surface is released only once.
            if (destroyed) {
                return;
            }
            destroyed = true;
            lastBitmap = null;
            surface.release();
        }
    }
}
