/*
 * Callback pair reporting whether a resource load succeeded or failed.
 */
package com.calteno.open.splashscreen.callback;

public interface IGlideResourceLoadResult {
    void onResourceReady();
    void onResourceLoadFailed();
}
