/*
 * Plays a GIF file once as an Android Drawable. The constructor reads the whole file, decodes it
 * with Movie and counts its frames from the raw bytes. start schedules mTick, which every 16 ms
 * turns elapsed uptime into mPositionMs and invalidates; draw then sets the Movie to that time and
 * scales it to the bounds. When the position reaches the duration, playback stops and each
 * listener is told once. seekToFrame and reset move the position through mStartUptime, and recycle
 * stops playback for good.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Animated GIF read from a file, drawn frame by frame with {@link Movie}. Plays once per start;
 * listeners are told when the last frame is reached.
 */
public class AnimatedGifDrawable extends Drawable implements Animatable {

    /**
     * Roughly 60 ticks a second; each tick only updates the position and asks for a redraw.
     */
    private static final long FRAME_DELAY_MS = 16L;

    private final Movie mMovie;
    private final int mFrameCount;
    private final List<GifAnimationListener> mListeners = new ArrayList<>();
    private boolean mRunning;
    /**
     * Uptime the play position counts from. start moves it back by mPositionMs, so a stopped
     * animation resumes where it left off.
     */
    private long mStartUptime;
    private int mPositionMs;
    private boolean mRecycled;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            // Example: started at uptime 1000 with a 500 ms duration, a tick at 1320 gives
            // position 320 and schedules the next tick. A tick at 1510 clamps the position to 500,
            // stops playback and notifies the listeners.
            int duration = getDuration();
            mPositionMs = (int) (SystemClock.uptimeMillis() - mStartUptime);
            if (mPositionMs >= duration) {
                mPositionMs = duration;
                mRunning = false;
                invalidateSelf();
                // Listeners are called on a copy, so one may add or remove listeners during its
                // callback.
                for (GifAnimationListener listener : new ArrayList<>(mListeners)) {
                    listener.onAnimationCompleted();
                }
                return;
            }
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
        }
    };

    public AnimatedGifDrawable(String filePath) throws IOException {
        byte[] data = readAll(filePath);
        mMovie = Movie.decodeByteArray(data, 0, data.length);
        if (mMovie == null) {
            throw new IOException("not a GIF: " + filePath);
        }
        // Kept at 1 or more even when no frame is found, so seekToFrame never divides by zero and
        // the fallback duration is never 0.
        mFrameCount = Math.max(1, countFrames(data));
    }

    private static byte[] readAll(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Counts image descriptors (0x2C) by walking the GIF block structure.
     */
    private static int countFrames(byte[] d) {
        // A file shorter than the 6-byte signature plus the 7-byte logical screen descriptor has
        // no frame that can be read.
        if (d.length < 13) {
            return 0;
        }
        int pos = 13;
        // Byte 10 holds the screen descriptor's packed flags. Bit 0x80 marks a global colour table
        // of 3 * 2^(n+1) bytes, where n is the low three bits; for n = 7 that skips 768 bytes.
        int flags = d[10] & 0xff;
        if ((flags & 0x80) != 0) {
            pos += 3 * (1 << ((flags & 0x07) + 1));
        }
        int frames = 0;
        while (pos < d.length) {
            // Per the GIF format, 0x3B is the trailer, 0x21 an extension (a label byte, then data
            // sub-blocks) and 0x2C an image descriptor. Any other byte stops the count, as does
            // running past the end of the data.
            int block = d[pos++] & 0xff;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                pos++;
                pos = skipSubBlocks(d, pos);
            } else if (block == 0x2C) {
                frames++;
                if (pos + 9 > d.length) {
                    break;
                }
                // The descriptor's 9 bytes end with its packed flags, which may announce a local
                // colour table sized like the global one. The byte after that, the LZW minimum
                // code size, is skipped before the image data sub-blocks.
                int f = d[pos + 8] & 0xff;
                pos += 9;
                if ((f & 0x80) != 0) {
                    pos += 3 * (1 << ((f & 0x07) + 1));
                }
                pos++;
                pos = skipSubBlocks(d, pos);
            } else {
                break;
            }
        }
        return frames;
    }

    private static int skipSubBlocks(byte[] d, int pos) {
        // Each sub-block starts with its length byte, and a length of 0 ends the chain. The
        // returned position may lie past the array's end; the caller's loop condition handles
        // that.
        while (pos < d.length) {
            int size = d[pos++] & 0xff;
            if (size == 0) {
                break;
            }
            pos += size;
        }
        return pos;
    }

    private int getDuration() {
        int duration = mMovie.duration();
        // When Movie reports no duration, 100 ms per frame is assumed; for example, 5 frames give
        // 500 ms.
        return duration > 0 ? duration : (int) (mFrameCount * 100L);
    }

    public int getFrameCount() {
        return mFrameCount;
    }

    /**
     * Moves to the given frame; a frame at or past the count shows the last frame.
     */
    public void seekToFrame(int frame) {
        // Example: with 10 frames and 1000 ms, frame 3 gives 300 ms. Frame 12 is clamped to 10,
        // giving 1000 ms, which draw caps to the last frame.
        int f = Math.max(0, Math.min(frame, mFrameCount));
        mPositionMs = (int) ((long) getDuration() * f / mFrameCount);
        // Moving mStartUptime makes a running animation continue from the new position instead of
        // jumping back.
        mStartUptime = SystemClock.uptimeMillis() - mPositionMs;
        invalidateSelf();
    }

    public void reset() {
        mPositionMs = 0;
        // A running animation replays from the beginning; a finished one stays stopped until start
        // is called.
        mStartUptime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    public void addAnimationListener(GifAnimationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void recycle() {
        stop();
        mListeners.clear();
        // Once recycled, start does nothing and draw draws nothing.
        mRecycled = true;
    }

    @Override
    public void start() {
        // Without this check, a second start while running would schedule a second tick chain.
        if (mRunning || mRecycled) {
            return;
        }
        mRunning = true;
        mStartUptime = SystemClock.uptimeMillis() - mPositionMs;
        scheduleSelf(mTick, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mTick);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public int getIntrinsicWidth() {
        return mMovie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mMovie.height();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRecycled || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        // A finished play leaves mPositionMs at the duration; the cap keeps the time passed to
        // Movie inside the animation.
        mMovie.setTime(Math.min(mPositionMs, Math.max(0, getDuration() - 1)));
        canvas.save();
        // The canvas is scaled so the Movie's intrinsic size fills the bounds, and save and
        // restore keep that scale from affecting later drawing.
        canvas.scale((float) getBounds().width() / mMovie.width(),
                (float) getBounds().height() / mMovie.height());
        mMovie.draw(canvas, getBounds().left, getBounds().top);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
