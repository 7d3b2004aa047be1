package com.alibaba.android.uc.base.share.poster.constant;

/**
 * 用户点击可选动作类型
 */

public @interface ShareActionType {

    /**
     * CIRCLE_SHARE here is 1, the same as PosterShareType.CIRCLE_SHARE, but the two constants
     * belong to separate sets.
     */
    int SHARE_PIC = 0; // 分享海报
    int CIRCLE_SHARE = 1; // 分享成功，跳转圈子分享
    int SHARE_IM = 2; // 分享成功， 跳转IM转发
}
