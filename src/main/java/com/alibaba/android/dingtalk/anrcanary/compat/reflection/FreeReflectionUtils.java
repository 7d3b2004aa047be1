/*
 * Checks whether hidden members are reachable by reading Integer's private value field from a
 * boxed 10; the check passes only when 10 is read back, and a missing or inaccessible field leaves
 * value null and gives false.
 */
package com.alibaba.android.dingtalk.anrcanary.compat.reflection;

import java.lang.reflect.Field;

public class FreeReflectionUtils {
    public static boolean verifyReflectionFree() {
        Object value = null;
        try {
            Field valueField = Integer.class.getDeclaredField("value");
            valueField.setAccessible(true);
            value = valueField.get(10);
        } catch (NoSuchFieldException | IllegalAccessException throwable) {
            // hidden field not reachable: reflection is still restricted
        }
        return value != null && value.equals(10);
    }
}
