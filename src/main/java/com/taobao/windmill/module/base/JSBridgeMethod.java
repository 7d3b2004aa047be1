package com.taobao.windmill.module.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a {@link JSBridge} as callable from a mini app page. The method takes the
 * call's parameters (a Map or a fastjson JSONObject) and the call's BridgeCallback.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSBridgeMethod {
    /** Whether the method has to run on the main thread. */
    boolean uiThread() default false;
}
