/*
 * Stand-in for com.sina.weibo.sdk.api.share.IWeiboShareAPI (old Sina Weibo share SDK; not served).
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
