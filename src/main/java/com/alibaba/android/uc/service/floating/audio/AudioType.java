/*
 * Integer codes for the kind of audio the floating player shows. Type is a source-retained
 * annotation for marking int values that carry these codes.
 */
package com.alibaba.android.uc.service.floating.audio;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AudioType {
    public static final int ST_ARTICLE_H5 = 4;
    public static final int ST_ARTICLE_READER = 1;
    public static final int ST_MUSIC = 3;
    public static final int ST_RADIO = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
