/*
 * Annotation kept at runtime on types, holding a single uri string that can be read through
 * reflection.
 */
package com.alibaba.android.uc.framework.core.navi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Navi {

    String uri();
}
