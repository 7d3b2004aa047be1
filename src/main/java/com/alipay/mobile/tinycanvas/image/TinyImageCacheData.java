package com.alipay.mobile.tinycanvas.image;

/**
 * What the canvas image cache knows of one loaded image: the id the canvas draws it by and its
 * size in pixels.
 */
public class TinyImageCacheData {
    public int imageId;
    public int width;
    public int height;

    public TinyImageCacheData(int imageId, int width, int height) {
        this.imageId = imageId;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "TinyImageCacheData{id=" + imageId + ", " + width + "x" + height + "}";
    }
}
