/*
 * Stand-in for com.alipay.mobile.framework.service.ext.annotation.CheckLogin (mPaaS framework, the maker's
 * SDK; not served): marks an RPC call that needs a signed-in user.
 */
package com.alipay.mobile.framework.service.ext.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface CheckLogin {
}
