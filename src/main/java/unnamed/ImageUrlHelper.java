package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Builds image URLs that ask the image server for a scaled copy, the way the app names sized
 * images: the original URL followed by "_WIDTHxHEIGHT.jpg". A size suffix already on the URL is
 * replaced; URLs that are not http(s), and sizes that are not positive, are returned unchanged.
 */
public final class ImageUrlHelper {

    private static final Pattern SIZE_SUFFIX = Pattern.compile("_\\d+x\\d+(q\\d+)?\\.(jpg|jpeg|png|webp)$");
    private static final ImageUrlHelper INSTANCE = new ImageUrlHelper();

    private ImageUrlHelper() {
    }

    public static ImageUrlHelper getInstance() {
        return INSTANCE;
    }

    /** URL of the image scaled to fit within width x height. */
    public String getResizedUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return url;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        String base = SIZE_SUFFIX.matcher(url).replaceFirst("");
        return base + "_" + width + "x" + height + ".jpg";
    }

    /** Same as getResizedUrl. */
    public String resize(String url, int width, int height) {
        return getResizedUrl(url, width, height);
    }

    /** A thumbnail is the resized copy at the given size. */
    public String getThumbnailUrl(String url, int width, int height) {
        return getResizedUrl(url, width, height);
    }
}
