/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable; its native decoder can't
 * load here). Shows the GIF's first frame, decoded through BitmapFactory; there is no animation.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

/**
 * Decodes only the first frame through BitmapFactory and draws it scaled to the bounds; start and
 * stop only flip a flag, unlike the library, which animates every frame.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap mFrame;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private boolean mRunning;

    public GifDrawable(File file) throws IOException {
        this(file == null ? null : file.getPath());
    }

    public GifDrawable(String filePath) throws IOException {
        if (filePath == null) {
            throw new NullPointerException("Source is null");
        }
        mFrame = BitmapFactory.decodeFile(filePath);
        if (mFrame == null) {
            throw new IOException("Can't decode " + filePath);
        }
    }

    public GifDrawable(byte[] bytes) throws IOException {
        if (bytes == null) {
            throw new NullPointerException("Source is null");
        }
        mFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (mFrame == null) {
            throw new IOException("Can't decode gif data");
        }
    }

    /** The frame on show: the first one. */
    public Bitmap getCurrentFrame() {
        return mFrame;
    }

    /**
     * Always one, whatever the file holds.
     */
    public int getNumberOfFrames() {
        return 1;
    }

    public void recycle() {
        mRunning = false;
        mFrame.recycle();
    }

    public boolean isRecycled() {
        return mFrame.isRecycled();
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrame.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mFrame.isRecycled()) {
            Rect bounds = getBounds();
            canvas.drawBitmap(mFrame, null, bounds, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return mFrame.hasAlpha() ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    @Override
    public void start() {
        mRunning = true;
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}
