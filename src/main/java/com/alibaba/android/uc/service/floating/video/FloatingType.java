/*
 * Source-retained int constants that tag a floating window as video or live.
 */
package com.alibaba.android.uc.service.floating.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FloatingType {
    int VIDEO = 1;
    int LIVE = 2;
}
