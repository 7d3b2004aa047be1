package com.selrovel.pack.common;

import java.lang.reflect.Type;

/**
 * Payload codec of the long connection: "p" is MessagePack, "j" is JSON.
 */
public interface Cast {

    /**
     * Decodes one value of the given type.
     */
    Object cast(byte[] bytes, Type type) throws Exception;

    /**
     * Decodes one value of the given class.
     */
    @SuppressWarnings("unchecked")
    default <T> T cast(byte[] bytes, Class<T> clazz) throws Exception {
        return (T) cast(bytes, (Type) clazz);
    }

    /**
     * Decodes a sequence of values, one per type.
     */
    Object[] cast(byte[] bytes, Type[] types) throws Exception;

    /**
     * Encodes a value; an array that is not a batch is written element by element.
     */
    byte[] cast(Object obj, boolean batch) throws Exception;
}
