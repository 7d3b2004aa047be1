package com.selrovel.protocol.attribute;

/**
 * Holds typed attributes keyed by {@link AttributeKey}.
 */
public interface AttributeMap {

    <T> Attribute<T> attr(AttributeKey<T> key);

    boolean hasAttr(AttributeKey key);

    <T> T getAndRemove(AttributeKey<T> key);
}
