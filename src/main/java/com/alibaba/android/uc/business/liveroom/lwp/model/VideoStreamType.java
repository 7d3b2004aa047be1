/*
 * Annotation type that only groups the two int stream-type constants, 0 and 1.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

public @interface VideoStreamType {
    public static final int STREAM_TYPE_NORMAL = 0;
    public static final int STREAM_TYPE_VR = 1;
}
