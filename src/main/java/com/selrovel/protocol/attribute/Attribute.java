package com.selrovel.protocol.attribute;

/**
 * One typed slot of an {@link AttributeMap}.
 */
public interface Attribute<T> {

    AttributeKey<T> key();

    T get();

    void set(T value);

    T getAndSet(T value);

    boolean compareAndSet(T expect, T update);

    boolean exists();

    T getAndRemove();

    void remove();
}
