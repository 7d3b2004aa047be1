/*
 * Source-retained annotation holding the int constants COMMON (0) and LIVE_ROOM (1); it leaves no
 * trace at runtime.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CommentBizType {
    int COMMON = 0;
    int LIVE_ROOM = 1;
}
