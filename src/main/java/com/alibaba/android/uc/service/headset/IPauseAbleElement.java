/*
 * Single callback HeadsetReceiver invokes to pause playback when output disconnects.
 */
package com.alibaba.android.uc.service.headset;

public interface IPauseAbleElement {

    void doPause();
}
