package com.alibaba.android.dingtalkbase.utils.span;

import android.content.Context;

/**
 * Opens a link tapped in a text (set through DingtalkBase.setUrlClickListener).
 */
public interface UrlClickListener {
    void onClick(Context context, String url);
}
