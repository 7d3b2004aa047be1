/*
 * Method annotation kept at runtime that marks a plugin method as exported; its async flag
 * defaults to true.
 */
package com.alibaba.lightapp.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for a plugin's exported method
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PluginAction {

    boolean async() default true;
}
