package com.calteno.open.seer.annotation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模块点注解信息
 */

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface ModulePoint {
    /**
     * 模块
     */
    String module();

    /**
     * 点
     */
    String point();

    /**
     * 是否降噪处理
     */
    boolean noiseTrack() default false;
}
