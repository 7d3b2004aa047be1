package com.alibaba.android.dingtalk.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that may only run once the given runtime permissions are granted. The
 * companion &lt;Class&gt;PermissionCompat class calls it with the check in front.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {

    String[] value();

    /**
     * Above this SDK level the permissions are not asked for; 0 means no limit.
     */
    int maxSdkVersion() default 0;
}
