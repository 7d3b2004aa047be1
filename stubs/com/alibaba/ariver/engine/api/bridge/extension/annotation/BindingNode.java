/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served). Plain Java so the project's own extensions and JS-API handlers can run.
 */
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter binding of a JS-API method (filled by the bridge dispatcher).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface BindingNode {
    Class<?> value() default Object.class;
}
