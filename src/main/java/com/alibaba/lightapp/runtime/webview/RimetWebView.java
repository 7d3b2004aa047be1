package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.lightapp.runtime.NuvaWebView;

public class RimetWebView extends NuvaWebView {

    public RimetWebView(Context context) {
        super(context);
    }

    public RimetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RimetWebView(Context context, boolean privateBrowsing) {
        super(context, privateBrowsing);
    }
}
