/*
 * Wraps Objects.requireNonNull, which throws NullPointerException on null and otherwise returns
 * its argument.
 */
package com.alibaba.dingtalk.cspace.utils;

import java.util.Objects;

/**
 * 帮助方法，检查参数
 */
public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }
}
