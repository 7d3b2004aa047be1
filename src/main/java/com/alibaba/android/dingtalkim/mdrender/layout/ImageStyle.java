package com.alibaba.android.dingtalkim.mdrender.layout;

/**
 * How markdown images are sized. FIXED_URL: the size comes from the media id in the image URL
 * (scaled to the content width), with a default size when the URL carries none.
 */
public enum ImageStyle {
    FIXED_URL
}
