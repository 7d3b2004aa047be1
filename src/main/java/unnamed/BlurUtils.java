package unnamed;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in memory with a box blur run twice (horizontal then vertical passes), which is
 * close to a Gaussian blur of the given radius. The source bitmap is left unchanged.
 */
public final class BlurUtils {

    private BlurUtils() {
    }

    /** A blurred copy of {@code source}, or null for a null or recycled bitmap. */
    public static Bitmap blur(Bitmap source, int radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null || radius < 1 || w == 0 || h == 0) {
            return result;
        }
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxPass(pixels, buffer, w, h, radius, true);
            boxPass(buffer, pixels, w, h, radius, false);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** One box pass along rows (horizontal) or columns, reading {@code in} and writing {@code out}. */
    private static void boxPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = pixel(in, w, line, clamp(i, length), horizontal);
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                int leaving = pixel(in, w, line, clamp(i - radius, length), horizontal);
                int entering = pixel(in, w, line, clamp(i + radius + 1, length), horizontal);
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int pixel(int[] data, int w, int line, int pos, boolean horizontal) {
        return horizontal ? data[line * w + pos] : data[pos * w + line];
    }

    private static int clamp(int pos, int length) {
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }
}
