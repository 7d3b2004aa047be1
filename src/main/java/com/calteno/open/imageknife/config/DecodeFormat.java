/*
 * Int decode-format constants. DEFAULT equals ARGB_8888, the value ImageKnifeConfig starts with.
 */
package com.calteno.open.imageknife.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DecodeFormat {
    public static final int RGB_565 = 2;
    public static final int ARGB_8888 = 4;
    public static final int DEFAULT = ARGB_8888;

    // 传入的是int 值
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
