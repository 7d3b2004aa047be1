/*
 * Typed, named handle for looking up an attribute; the type parameter only fixes the value type
 * callers get back.
 */
package com.selrovel.protocol.attribute;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Key of an attribute
 */
public class AttributeKey<T> {

    private static final ConcurrentMap<String, Boolean> names = new ConcurrentHashMap<String, Boolean>();
    private String name;

    @Deprecated
    public AttributeKey(String name) {

        // Throws when the shared names map already holds this name.
        if (names.containsKey(name)) {
            throw new IllegalArgumentException(String.format("'%s' is already in use", name));
        }
        this.name = name;
    }

    /**
     * Each call builds a new key object, so two calls with one name give two distinct keys.
     */
    public static <T> AttributeKey<T> valueOf(String name) {



        return new AttributeKey<T>(name);
    }

    public String name() {



        return name;
    }

}
