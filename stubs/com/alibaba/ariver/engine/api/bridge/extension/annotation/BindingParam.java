/*
 * Stand-in for the Ariver mini-app container (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served). Plain Java so the container's own JS-API handlers can run.
 */
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter binding of a JS-API method: the call's parameter of this name (filled by the bridge
 * dispatcher).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingParam {
    String value();

    boolean required() default false;
}
