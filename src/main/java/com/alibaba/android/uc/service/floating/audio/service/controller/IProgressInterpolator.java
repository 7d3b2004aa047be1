/*
 * Source of a playback position and duration for the floating progress display.
 */
package com.alibaba.android.uc.service.floating.audio.service.controller;

public interface IProgressInterpolator {
    long getCurrentPosition();

    long getDuration();
}
