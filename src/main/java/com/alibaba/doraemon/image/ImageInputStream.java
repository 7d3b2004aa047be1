package com.alibaba.doraemon.image;

import java.io.InputStream;

/**
 * Stream of an image's encoded bytes, with its length and a way to take all bytes at once
 * unless the image is too large for that.
 */
public abstract class ImageInputStream extends InputStream {

    public abstract int length();

    public abstract boolean isTooLarge2Bytes();

    public abstract byte[] read2Bytes();
}
