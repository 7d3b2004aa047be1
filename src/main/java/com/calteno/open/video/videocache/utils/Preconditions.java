package com.calteno.open.video.videocache.utils;

import java.util.Objects;

/**
 * 提供各种条件预检查方法的工具类
 *
 */
public final class Preconditions {
    /**
     * While false, every check here is a no-op except checkArgument(boolean, String).
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        Preconditions.debug = debug;
    }

    /**
     * 确保多个对象皆不为空
     *
     * @param refs 对象引用
     * @throws NullPointerException 所有对象中有存在空 {@linkplain NullPointerException}，否则为此异常
     */
    public static void checkAllNotNull(Object... refs) {
        // A null refs array itself throws NullPointerException from this loop even with debug off.
        for (Object ref : refs) {
            if (debug) {
                Objects.requireNonNull(ref);
            }
        }
    }

    /**
     * 断言一个布尔表达式是否为真，常用于检查方法参数
     *
     * @param expression 预期为 true 的布尔表达式
     * @throws IllegalArgumentException {@code expression} 为 false
     */
    public static void checkArgument(boolean expression) {
        if (debug) {
            if (!expression) {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * 确保对象不为 null，并返回此对象引用
     *
     * @param ref 对象引用
     * @return {@code ref}
     * @throws NullPointerException {@code ref} 为 null
     */
    public static <T> T checkNotNull(T ref) {
        // With debug off, a null ref is returned as is.
        if (debug) {
            return Objects.requireNonNull(ref);
        } else {
            return ref;
        }
    }

    /**
     * 断言一个布尔表达式是否为真，常用于检查方法参数
     *
     * @param expression   预期为 true 的布尔表达式
     * @param errorMessage 异常消息
     * @throws IllegalArgumentException {@code expression} 为 false
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        // Unlike the one-argument overload, this throws regardless of the debug flag.
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * 确保对象不为 null，并返回此对象引用
     *
     * @param ref          对象引用
     * @param errorMessage 异常消息
     * @return {@code ref}
     * @throws NullPointerException {@code ref} 为 null
     */
    public static <T> T checkNotNull(T ref, String errorMessage) {
        // With debug off, a null ref passes through unchanged.
        if (debug) {
            return Objects.requireNonNull(ref, errorMessage);
        } else {
            return ref;
        }
    }
}
