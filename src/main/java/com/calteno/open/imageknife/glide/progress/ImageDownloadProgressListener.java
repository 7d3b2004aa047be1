/*
 * Callback receiving a whole-number download percentage together with the key identifying that
 * download.
 */
package com.calteno.open.imageknife.glide.progress;

public interface ImageDownloadProgressListener {

    void onProgress(String listenerKey, int percentage);
}
