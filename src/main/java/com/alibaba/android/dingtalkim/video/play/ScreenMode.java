package com.alibaba.android.dingtalkim.video.play;

/**
 * How the video player is shown: inline, full screen, or as a small floating window.
 */
public enum ScreenMode {
    NORMAL,
    FULL_SCREEN,
    TINY_WINDOW
}
