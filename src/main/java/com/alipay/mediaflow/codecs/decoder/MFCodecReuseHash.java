package com.alipay.mediaflow.codecs.decoder;

/**
 * Key of the codec reuse pool: a pooled decoder may only serve a stream with the same mime type,
 * size and rotation.
 */
public class MFCodecReuseHash {
    public final String mimeType;
    public final int width;
    public final int height;
    public final int rotationDegrees;

    public MFCodecReuseHash(String mimeType, int width, int height, int rotationDegrees) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MFCodecReuseHash)) {
            return false;
        }
        MFCodecReuseHash other = (MFCodecReuseHash) o;
        return width == other.width && height == other.height && rotationDegrees == other.rotationDegrees
                && (mimeType == null ? other.mimeType == null : mimeType.equals(other.mimeType));
    }

    @Override
    public int hashCode() {
        int result = mimeType == null ? 0 : mimeType.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + rotationDegrees;
        return result;
    }

    @Override
    public String toString() {
        return mimeType + "_" + width + "x" + height + "_" + rotationDegrees;
    }
}
