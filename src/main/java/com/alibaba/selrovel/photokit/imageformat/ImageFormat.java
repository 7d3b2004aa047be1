package com.alibaba.selrovel.photokit.imageformat;

/**
 * Image container formats the photo kit tells apart by their first bytes.
 */
public enum ImageFormat {
    JPEG,
    PNG,
    GIF,
    BMP,
    WEBP_SIMPLE,
    WEBP_LOSSLESS,
    WEBP_EXTENDED,
    WEBP_EXTENDED_WITH_ALPHA,
    WEBP_ANIMATED,
    UNKNOWN;

    public static boolean isWebp(ImageFormat format) {
        return format == WEBP_SIMPLE || format == WEBP_LOSSLESS || format == WEBP_EXTENDED
                || format == WEBP_EXTENDED_WITH_ALPHA || format == WEBP_ANIMATED;
    }
}
