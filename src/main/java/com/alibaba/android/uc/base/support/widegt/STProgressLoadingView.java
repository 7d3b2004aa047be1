/*
 * Provides a looping gray progress spinner loaded from asset JSON with autoplay on. Its own
 * visibility setter starts or stops playback. The visibility hook stops it when hidden and
 * restarts it only if this view's own visibility is VISIBLE.
 */
package com.alibaba.android.uc.base.support.widegt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class STProgressLoadingView extends STLottieAnimationView {

    public STProgressLoadingView(Context context) {
        this(context, null);
    }

    public STProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageAssetsFolder("images");
        setAnimationWithCache("progress_loading_gray_data.json", true);
        loop(true);
        setAutoPlay(true);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    public final void onAnimationVisibility(boolean isVisible) {
        if (!isVisible) {
            stopAnimation();
        } else if (getVisibility() == View.VISIBLE) {
            startAnimation();
        }
    }
}
