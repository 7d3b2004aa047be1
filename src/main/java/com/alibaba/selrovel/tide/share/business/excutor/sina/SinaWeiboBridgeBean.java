/*
 * Holds what the transfer activity needs to share: the Weibo API, the message, and the result
 * listener.
 */
package com.alibaba.selrovel.tide.share.business.excutor.sina;

import com.alibaba.selrovel.tide.share.business.excutor.ShareListener;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;

class SinaWeiboBridgeBean {
    IWBAPI weiboShareAPI;
    WeiboMultiMessage weiboMessage;
    ShareListener shareListener;
}
