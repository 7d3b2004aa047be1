/*
 * Holds a pair of two nullable final values, made through the constructor or create. It defines no
 * equals or hashCode, so two pairs compare by identity.
 */
package com.calteno.mvvm.livedata.pojo;

import androidx.annotation.Nullable;

public class Value2<A, B> {
    @Nullable
    final public A a;
    @Nullable
    final public B b;

    public Value2(@Nullable A a, @Nullable B b) {
        this.a = a;
        this.b = b;
    }

    /**
     * Same as the constructor; it lets the type arguments be inferred.
     */
    public static <A, B> Value2<A, B> create(@Nullable A first, @Nullable B second) {
        return new Value2<>(first, second);
    }

    @Override
    public String toString() {
        return "Value2{a=" + a + ", b=" + b + '}';
    }
}
