/*
 * Stand-in for com.sina.weibo.sdk.share.WbShareCallback (Sina Weibo share SDK; not served).
 */
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onCancel();

    void onError(UiError error);
}
