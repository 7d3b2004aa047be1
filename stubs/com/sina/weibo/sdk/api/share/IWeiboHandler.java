/*
 * Stand-in for com.sina.weibo.sdk.api.share.IWeiboHandler (old Sina Weibo share SDK; not served).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
