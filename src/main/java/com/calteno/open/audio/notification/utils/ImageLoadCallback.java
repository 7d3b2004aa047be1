/*
 * Receives a loaded bitmap on success, or an error signal.
 */
package com.calteno.open.audio.notification.utils;

import android.graphics.Bitmap;

public interface ImageLoadCallback {

    void onLoaded(Bitmap bitmap);

    void onError();

}
