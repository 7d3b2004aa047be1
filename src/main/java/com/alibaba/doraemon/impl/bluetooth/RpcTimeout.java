package com.alibaba.doraemon.impl.bluetooth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a method of an RPC client interface: how long (ms) the call waits for its answer before
 * the future times out. Values of 0 or below keep the default of 20 s.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RpcTimeout {
    int timeout() default 20000;
}
