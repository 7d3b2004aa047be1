/*
 * Carries one image through compression: the source URL, the compressed output URL and bitmap, a
 * thumbnail, quality values and a compressed flag, all set through plain setters. Identity rests
 * on originUrl alone, so equals and hashCode ignore every other field.
 */
package com.alibaba.selrovel.photokit.compress;

import android.graphics.Bitmap;

public class CompressedObject {

    private Bitmap compressBitmap;
    private String compressUrl;
    private boolean compressed;
    private String originUrl;
    private String rawUrl;
    /**
     * quality stays -1 until the three-argument constructor or setQuality supplies one, while
     * resultQuality starts at 1.0.
     */
    private float quality = -1.f;
    private float resultQuality = 1.0f;
    private Bitmap thumbnailBitmap;

    public CompressedObject(String originUrl) {
        validate(originUrl);
        this.originUrl = originUrl;
    }

    public CompressedObject(String originUrl, String compressUrl) {
        this.originUrl = originUrl;
        this.compressUrl = compressUrl;
    }

    public CompressedObject(String originUrl, String compressUrl, float quality) {
        this.originUrl = originUrl;
        this.compressUrl = compressUrl;
        this.quality = quality;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        CompressedObject that = (CompressedObject) o;

        // True when both origin URLs are null or both are equal strings, so two objects for the
        // same source compare equal whatever their compress state.
        return !(originUrl != null ? !originUrl.equals(that.originUrl) : that.originUrl != null);
    }

    public Bitmap getCompressBitmap() {
        return compressBitmap;
    }

    public String getCompressUrl() {
        return compressUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public float getQuality() {
        return quality;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public float getResultQuality() {
        return resultQuality;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null originUrl hashes to 0.
        return originUrl != null ? originUrl.hashCode() : 0;
    }

    public boolean isCompressed() {
        return compressed;
    }

    /**
     * Clears the origin and compressed URLs.
     */
    public void release() {
        // Nulling originUrl changes the hash to 0 and makes this object equal to any other
        // released one, so remove it from hashed collections before calling release.
        originUrl = null;
        compressUrl = null;
    }

    public void setCompressBitmap(Bitmap compressBitmap) {
        this.compressBitmap = compressBitmap;
    }

    public void setCompressUrl(String compressUrl) {
        this.compressUrl = compressUrl;
    }

    public void setIsCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public void setResultQuality(float resultQuality) {
        this.resultQuality = resultQuality;
    }

    private boolean validate(String url) {
        return true;
    }
}
