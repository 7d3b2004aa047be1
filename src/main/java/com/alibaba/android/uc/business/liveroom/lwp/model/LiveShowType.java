/*
 * Annotation type that only groups the two int show-type constants, 0 and 1.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

public @interface LiveShowType {
    public static final int SHOW_TYPE_NORMAL = 0;
    public static final int SHOW_TYPE_VR = 1;
}
