/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.nebula, the maker's web container SDK; a host, not served):
 * the frame a title bar layout is built in.
 */
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class H5TitleBarFrameLayout extends FrameLayout {
    private final ColorDrawable contentBg = new ColorDrawable(Color.WHITE);

    public H5TitleBarFrameLayout(Context context) {
        super(context);
        setBackground(contentBg);
    }

    public H5TitleBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(contentBg);
    }

    public H5TitleBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(contentBg);
    }

    /** The bar's background (colour and alpha). */
    public ColorDrawable getContentBgView() {
        return contentBg;
    }
}
