package com.calteno.open.seer.annotation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注册方法标记注解
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface Register{
}
