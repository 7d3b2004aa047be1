/*
 * A VideoLayout subclass that adds no behaviour of its own. It mirrors the usual three Android
 * view constructors, and its player bind and unbind hooks only delegate to VideoLayout.
 */
package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.video.VideoLayout;
import com.calteno.open.video.VideoView;

public class BrowserVideoAnchor extends VideoLayout {

    public BrowserVideoAnchor(@NonNull Context context) {
        super(context);
    }

    public BrowserVideoAnchor(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserVideoAnchor(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both hooks pass the VideoView straight to the superclass, so binding and unbinding behave
     * exactly as in VideoLayout.
     */
    @Override
    public void onBindPlayer(VideoView playerView) {
        super.onBindPlayer(playerView);
    }

    @Override
    public void onUnBindPlayer(VideoView playerView) {
        super.onUnBindPlayer(playerView);
    }
}
