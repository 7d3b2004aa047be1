/*
 * Holds the int codes for the article detail poster share type as annotation constants.
 */
package com.alibaba.android.uc.base.share.poster.constant;

/**
 * 文章详情海报分享类型
 */

public @interface PosterShareType {

    int DEFAULT = 0;
    int CIRCLE_SHARE = 1;
}
