/*
 * Stand-in for pl.droidsonroids.gif.DDGifUtils (the maker's helpers in its android-gif-drawable
 * fork; not served). GIFs are supported as still images (first frame) by the stand-in GifDrawable.
 */
package pl.droidsonroids.gif;

public final class DDGifUtils {
    private DDGifUtils() {
    }

    public static boolean isSupportGif() {
        return true;
    }
}
