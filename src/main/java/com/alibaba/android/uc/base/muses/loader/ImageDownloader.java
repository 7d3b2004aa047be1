package com.alibaba.android.uc.base.muses.loader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the bytes of an image for Muses. Set once through MusesCreator.setImageDownloader and
 * read back with Muses.getImageDownloader.
 */
public interface ImageDownloader {
    InputStream getStream(String imageUrl) throws IOException;
}
