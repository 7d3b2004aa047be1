package com.alibaba.android.uc.service.floating.media.service;

import com.alibaba.android.uc.service.base.ISTService;

/**
 * Shows, hides and tears down the media floating view; the implementation asserts the UI thread
 * for visibility changes.
 */
public interface IMediaFloatingService extends ISTService {
    void close();

    void collapse();

    void hide();

    boolean isShowing();

    void registerMediaChangeListener();

    void saveBeforeRelease();

    void show();

    /**
     * Shows the text in place of the floating view's elapsed time.
     */
    void forceShowVideoDurationProgress(String text);

    void unregisterMediaChangeListener();
}
