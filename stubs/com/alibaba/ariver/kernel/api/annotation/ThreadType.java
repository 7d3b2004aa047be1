/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * on which executor an extension point method is invoked.
 */
package com.alibaba.ariver.kernel.api.annotation;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThreadType {
    ExecutorType value();
}
