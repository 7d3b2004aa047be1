/*
 * Source-only int annotation allowing image (0x1) and video (0x2) splash types; @Keep asks code
 * shrinkers to retain it.
 */
package com.calteno.open.splashscreen.model;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@IntDef(value = {
        SplashScreenSourceType.TYPE_IMAGE,
        SplashScreenSourceType.TYPE_VIDEO
})
@Retention(RetentionPolicy.SOURCE)
public @interface SplashScreenSourceType {
    int TYPE_IMAGE = 0x1;
    int TYPE_VIDEO = 0x2;
}
