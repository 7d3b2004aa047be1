package com.alibaba.android.scan.widget.v2ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.mascanengine.MaScanResult;

/**
 * Where the v2 scan page marks each code it found, over the preview: one mark a code at the code's
 * place on the screen (the frame's axes swapped, as the page's scan rect maps them); the mark
 * carries its code as tag, and a tap on it goes to the page's listener.
 */
public class MultiCodesGuideContainer extends FrameLayout {

    public MultiCodesGuideContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showMultiCodesGuide(MaScanResult[] codes, int previewHeight, int previewWidth, int rotation,
                                    int screenHeight, int screenWidth, View.OnClickListener listener) {
        removeAllViews();
        if (codes == null || previewHeight <= 0 || previewWidth <= 0) {
            return;
        }
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (MaScanResult code : codes) {
            if (code == null || code.rect == null) {
                continue;
            }
            View mark = new View(getContext());
            mark.setTag(code);
            mark.setOnClickListener(listener);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = code.rect.centerY() * screenWidth / previewHeight - size / 2;
            params.topMargin = code.rect.centerX() * screenHeight / previewWidth - size / 2;
            addView(mark, params);
        }
        setVisibility(View.VISIBLE);
    }

    public void hideMultiGuide() {
        removeAllViews();
        setVisibility(View.GONE);
    }
}
