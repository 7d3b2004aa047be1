/*
 * Callback with one hook for a start request and one for destruction.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player;

public interface StartRequestListener {
    void onRequestStart();
    void onDestroy();
}
