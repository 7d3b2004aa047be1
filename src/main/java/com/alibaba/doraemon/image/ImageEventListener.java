/*
 * Deprecated listener interface for image loading, with hooks for errors, processing events with a
 * size, download progress and memory overflow with the URLs involved. ImageMagician adds and
 * removes these listeners. Error constants run from -1 down to -11 and event constants from 2 to
 * 7, so the two code sets never overlap.
 */
package com.alibaba.doraemon.image;

import android.view.View;

@Deprecated
public interface ImageEventListener {
    int ERR_IMAGE_TOO_LARGE = -1;
    int ERR_DOWNLOAD_FAILED = -2;
    int ERR_DECODE_FAILED = -3;
    int ERR_AUTHENTICATION_FAILED = -4;
    int ERR_IMAGE_GONE = -5;
    int ERR_HTTP_421 = -6;
    int ERR_HTTP_422 = -7;
    int ERR_AUTH_ENTITY_FAILED = -8;
    int ERR_CHECK_CONTENT_LENGTH_FAILED = -9;
    int ERR_CHECK_CONTENT_MD5_FAILED = -10;
    int ERR_GLIDE_LOAD_FAILED = -11;
    int EVENT_DOWNLOAD_STARTED = 2;
    int EVENT_DOWNLOAD_COMPLETED = 3;
    int EVENT_DECODE_BITMAP_INTO_MEM = 4;
    int EVENT_BITMAP_RELEASED = 5;
    int EVENT_FILL_IMAGEBYTES_INTO_MEM = 6;
    int EVENT_IMAGEBYTES_RELEASED = 7;

    void onMemoryOverflow(long usedSize, long maxSize, String[] urls);

    void onError(int errorCode, String url, String message, View view);

    void onImageProcessListener(int event, View view, String url, long size);

    void onDownloadProgressListener(View view, int progress, String url);
}
