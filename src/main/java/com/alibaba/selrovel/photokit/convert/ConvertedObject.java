/*
 * Holds one conversion request: the source path, name and extension, the target compression
 * format, the cache key, and the output path once the conversion is done. Equality and hashing
 * cover only the source path and the target format, so two requests for the same file and format
 * count as the same entry when Converter checks its pending queue.
 */
package com.alibaba.selrovel.photokit.convert;

import android.graphics.Bitmap;

public class ConvertedObject {
    private String originUrl;
    private String originExtension;
    private String originName;
    private String convertedUrl;
    private String convertedName;
    private String key;
    private Bitmap.CompressFormat convertedExtension;

    public Bitmap.CompressFormat getConvertedExtension() {
        return convertedExtension;
    }

    public String getConvertedName() {
        return convertedName;
    }

    public String getConvertedUrl() {
        return convertedUrl;
    }

    public String getKey() {
        return key;
    }

    public String getOriginExtension() {
        return originExtension;
    }

    public String getOriginName() {
        return originName;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setConvertedExtension(Bitmap.CompressFormat convertedExtension) {
        this.convertedExtension = convertedExtension;
    }

    public void setConvertedName(String convertedName) {
        this.convertedName = convertedName;
    }

    public void setConvertedUrl(String convertedUrl) {
        this.convertedUrl = convertedUrl;
    }

    /**
     * Converter sets this to the source path followed by the format name, the same string it uses
     * to look up finished conversions.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setOriginExtension(String originExtension) {
        this.originExtension = originExtension;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    /**
     * Combines only originUrl and convertedExtension, matching equals, and a null field
     * contributes 0; other fields such as convertedUrl may change while the object sits in a
     * hash-based collection without changing its hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((originUrl == null) ? 0 : originUrl.hashCode());
        result = prime * result + ((convertedExtension == null) ? 0 : convertedExtension.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ConvertedObject other = (ConvertedObject) obj;
        // Two null paths count as equal; formats are enum constants compared by identity, so equal
        // paths with PNG and JPEG return false.
        if (originUrl == null ? other.originUrl == null : originUrl.equals(other.originUrl)) {
            if (convertedExtension == other.convertedExtension) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }
}
