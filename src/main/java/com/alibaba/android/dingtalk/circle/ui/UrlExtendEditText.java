package com.alibaba.android.dingtalk.circle.ui;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.EditText;

/** The circle's text input; with URLs enabled, web links in the text are marked as links. */
public class UrlExtendEditText extends EditText {

    public UrlExtendEditText(Context context) {
        super(context);
    }

    public UrlExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlEnabled(boolean enabled) {
        setAutoLinkMask(enabled ? Linkify.WEB_URLS : 0);
    }
}
