/*
 * Helpers that create, scale, convert and blur Bitmaps. When memory runs out they return null or
 * the input bitmap instead of throwing OutOfMemoryError. createBitmap is the allocator used by the
 * conversion and background helpers. blurBitmap and rsBlur first build a mutable ARGB_8888 working
 * copy at the target size, then hand it to stackBlur, which rewrites its pixels in place. Several
 * paths return the very instance passed in, so callers must compare result and input before
 * recycling either.
 */
package com.calteno.open.foundation.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @description 位图工具：创建、缩放、Drawable 转位图、模糊（纯 Java 的 stack blur）
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /**
     * 创建位图，内存不足时返回 null
     */
    @Nullable
    public static Bitmap createBitmap(int width, int height, @Nullable Bitmap.Config config) {
        // Non-positive sizes return null rather than letting Bitmap.createBitmap throw
        // IllegalArgumentException.
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            // Only OutOfMemoryError is caught here; a null config means ARGB_8888.
            return Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "createBitmap oom " + width + "x" + height);
            return null;
        }
    }

    @NonNull
    public static Bitmap.Config getNonNullConfig(@Nullable Bitmap bitmap) {
        // getConfig can return null for formats without a public Config, so ARGB_8888 is the
        // fallback both for a null bitmap and for such a format.
        return bitmap != null && bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @Nullable
    public static Bitmap getScaledBitmap(@Nullable Bitmap bitmap, int width, int height) {
        // Invalid sizes, an unchanged size and an out-of-memory failure all return the input
        // instance itself, so the result may be the same bitmap.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        try {
            // Passing true applies bilinear filtering, which smooths the scaled result.
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "getScaledBitmap oom");
            return bitmap;
        }
    }

    @Nullable
    public static Bitmap drawableToBitmap(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable that has a bitmap is answered with that bitmap directly, without
        // drawing a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The intrinsic size wins. Drawables without one, such as a ColorDrawable reporting -1,
        // fall back to their bounds, and empty bounds still give a 1x1 bitmap.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, drawable.getBounds().width());
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, drawable.getBounds().height());
        Bitmap bitmap = createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        // Drawing at 0,0 needs temporary bounds, so the current bounds are saved here and restored
        // after drawing, leaving the drawable's layout as it was.
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    /**
     * 纯色背景上居中等比绘制 bitmap（完整显示）
     */
    @Nullable
    public static Bitmap createBitmapWithColorBg(int width, int height, int color, @Nullable Bitmap bitmap) {
        Bitmap result = createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            // If the background bitmap cannot be allocated, the input is returned unchanged, and
            // that may be null.
            return bitmap;
        }
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        // A null, recycled or empty bitmap leaves only the filled background.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The smaller ratio makes the whole bitmap fit. For a 200x100 target and a 50x50
            // bitmap, scale = min(4, 2) = 2, so the drawn size is 100x100 and dst is (50, 0, 150,
            // 100), leaving colored bands on the left and right.
            float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            RectF dst = new RectF((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
            canvas.drawBitmap(bitmap, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
        return result;
    }

    /**
     * 先按 scale 缩小再模糊，返回新位图；失败时返回原图
     */
    @Nullable
    public static Bitmap blurBitmap(int scale, int radius, @Nullable Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        // A scale below 1 means no reduction, and each side keeps at least 1 pixel: 1080x1920 with
        // scale 8 becomes 135x240.
        int factor = Math.max(1, scale);
        int width = Math.max(1, bitmap.getWidth() / factor);
        int height = Math.max(1, bitmap.getHeight() / factor);
        Bitmap small;
        try {
            // copy makes a new mutable ARGB_8888 bitmap, which stackBlur needs for setPixels, so
            // on success the result is never the input.
            small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "blurBitmap oom");
            return bitmap;
        }
        if (small == null) {
            return bitmap;
        }
        // A radius below 1 returns the reduced copy unblurred.
        stackBlur(small, radius);
        return small;
    }

    /**
     * 将 in 模糊后写入 out（尺寸不同时先缩放），再叠加 color
     */
    public static void rsBlur(@Nullable Bitmap in, @Nullable Bitmap out, int radius, int color) {
        // out must be mutable because it is drawn into; if any check fails, the method returns
        // without touching out.
        if (in == null || out == null || in.isRecycled() || out.isRecycled() || !out.isMutable()) {
            return;
        }
        Bitmap work;
        try {
            // The input is scaled to out's size and copied, so the blur never alters in.
            work = Bitmap.createScaledBitmap(in, out.getWidth(), out.getHeight(), true).copy(Bitmap.Config.ARGB_8888, true);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "rsBlur oom");
            return;
        }
        stackBlur(work, radius);
        Canvas canvas = new Canvas(out);
        // Clearing out first makes transparent areas of the blur stay transparent instead of
        // showing out's old content.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(work, 0, 0, null);
        // color is drawn over the blur with normal alpha blending, so a semi-transparent color
        // tints it; 0 is skipped because a fully transparent overlay changes nothing.
        if (color != 0) {
            canvas.drawColor(color);
        }
        // work is a private copy, so recycling it cannot affect in or out.
        work.recycle();
    }

    /**
     * 原地 stack blur（Mario Klingemann 算法）
     */
    private static void stackBlur(@NonNull Bitmap bitmap, int radius) {
        // A radius of 0 or below leaves the pixels as they are.
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Allocates four int arrays of w*h: one for the pixels and one per color channel to hold
        // the horizontal pass.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Each output pixel is a weighted average over a window of 2*radius+1 pixels. The weights
        // are triangular: the center gets radius+1, and each step outward gets one less.
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int rsum, gsum, bsum, x, y, i, p, yp, yi, yw;
        int[] vmin = new int[Math.max(w, h)];
        // The weights add up to (radius+1)^2, which is what divsum becomes. For radius 2 the
        // weights 1,2,3,2,1 sum to 9, and (5+1)>>1 = 3, squared, is 9.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // dv replaces division with a lookup. A weighted sum is at most 255*divsum, so 256*divsum
        // entries cover every possible value, and dv[sum] is the channel average.
        int[] dv = new int[256 * divsum];
        for (i = 0; i < 256 * divsum; i++) {
            dv[i] = i / divsum;
        }
        yw = yi = 0;
        // stack holds the RGB of the pixels in the current window as a ring buffer, indexed
        // through stackpointer.
        int[][] stack = new int[div][3];
        int stackpointer, stackstart, rbs;
        int[] sir;
        int r1 = radius + 1;
        // The sum variables hold the weighted total. The out sums hold the plain sum of the center
        // and left half, whose weights drop next step. The in sums hold the plain sum of the right
        // half, whose weights rise.
        int routsum, goutsum, boutsum, rinsum, ginsum, binsum;

        // The first pass, row by row, writes the blurred channels into r, g and b.
        for (y = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // Positions left of 0 or right of the last column are clamped, so edge pixels repeat
            // to fill the window.
            for (i = -radius; i <= radius; i++) {
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackpointer = radius;
            for (x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Sliding one step drops every weight from the center leftward by one, so the out
                // sum is subtracted. The oldest pixel then leaves the window, and its slot is
                // reused for the incoming one.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // The index of the incoming pixel depends only on x, so it is computed on the
                // first row and reused for every later row.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                // Adding the new pixel to the in sum, and then the in sum to the total, raises
                // every weight right of center by one.
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // The pixel moving onto the center shifts from the in side to the out side for the
                // next step.
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += w;
        }
        // The second pass, column by column, blurs r, g and b vertically and writes the result
        // back into pix.
        for (x = 0; x < w; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // yp starts radius rows above the top, and max(0, yp) repeats the top row for those
            // positions.
            yp = -radius * w;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;
                sir = stack[i + radius];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                rbs = r1 - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // yp stops advancing at the last row, so in images shorter than the window the
                // bottom row is repeated.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackpointer = radius;
            for (y = 0; y < h; y++) {
                // Alpha is taken unchanged from the original pixel; only red, green and blue are
                // blurred.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // Cached on the first column as a row offset, already multiplied by w, of the
                // incoming row clamped to the bottom.
                if (x == 0) {
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                p = x + vmin[y];
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi += w;
            }
        }
        // Writes every pixel back in one call, which requires a mutable bitmap.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
    }
}
