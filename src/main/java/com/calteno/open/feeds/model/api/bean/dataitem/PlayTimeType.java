/*
 * Declares a source-only annotation whose two int constants, 0 and 1, name play-time type codes.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayTimeType {

    // 0：真实
    int PLAY_TIME_TYPE_REAL = 0;

    // 1：倍速转换
    int PLAY_TIME_TYPE_SPEED_TRANSFER = 1;

}
