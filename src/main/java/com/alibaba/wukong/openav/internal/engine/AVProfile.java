package com.alibaba.wukong.openav.internal.engine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the native library an audio/video profile class loads its VoIP engine from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AVProfile {

    /**
     * Short name of the VoIP engine library, as given to System.loadLibrary.
     */
    String voipSO();
}
