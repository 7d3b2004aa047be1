/*
 * Two groups of integer codes, one for media type and one for follow state; in each group the ALL
 * value is zero.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.bean;

public class STWeMediaConstant {

    // 强国频道
    public static final int WEMEDIA_TYPE_QIANGGUO = 1;

    // 公告频道
    public static final int WEMEDIA_TYPE_GONGGAO = 2;

    public static final int WEMEDIA_TYPE_ALL = 0;

    public static final int FOLLOW_STATE_ALL = 0;

    public static final int FOLLOW_STATE_UNFOLLOWED = 1;

    public static final int FOLLOW_STATE_FOLLOWED = 2;

}
