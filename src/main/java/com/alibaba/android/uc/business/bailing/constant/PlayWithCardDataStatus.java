/*
 * Int codes 1 to 3 telling whether the card data that a player carries is invalid, from the same
 * source or from a different one.
 */
package com.alibaba.android.uc.business.bailing.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放器携带视图数据状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlayWithCardDataStatus {
    int PLAY_WITH_CARD_INVALID = 1;
    int PLAY_WITH_SAME_SOURCE = 2;
    int PLAY_WITH_DIFFERENT_SOURCE = 3;
}
