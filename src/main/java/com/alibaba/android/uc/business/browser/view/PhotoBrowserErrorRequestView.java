/*
 * Shows an STPhotoLoadErrorView that fills a transparent vertical container. Callers reach the
 * inner view through getLoadErrorView to configure it.
 */
package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PhotoBrowserErrorRequestView extends LinearLayout {
    private STPhotoLoadErrorView loadErrorView;

    public PhotoBrowserErrorRequestView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        // Because the container is clickable, touches on the error area are consumed here instead
        // of passing through to views beneath it.
        setClickable(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        // The error view fills both dimensions of the container and is visible from the start.
        loadErrorView = new STPhotoLoadErrorView(getContext());
        loadErrorView.setLayoutParams(layoutParams);
        loadErrorView.setVisibility(View.VISIBLE);
        addView(loadErrorView);
    }

    public STPhotoLoadErrorView getLoadErrorView() {
        return loadErrorView;
    }
}
