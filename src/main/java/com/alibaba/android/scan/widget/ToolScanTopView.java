package com.alibaba.android.scan.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tool scan page's top view; its callback lets the views ask the page for the camera.
 */
public abstract class ToolScanTopView extends BaseScanTopView {

    /** The page's side of the top view. */
    public interface TopViewCallback {
        /** Switches the torch; whether it is on afterwards. */
        boolean turnTorch();
    }

    public ToolScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
