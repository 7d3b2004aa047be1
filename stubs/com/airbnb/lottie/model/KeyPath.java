/*
 * Stand-in for com.airbnb.lottie.model.KeyPath (Airbnb Lottie animation library, fork used by the
 * project). A path of layer and content names; "*" matches one level and "**" any number.
 */
package com.airbnb.lottie.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KeyPath {
    public static final KeyPath COMPOSITION = new KeyPath("COMPOSITION");

    private final List<String> keys;

    public KeyPath(String... keys) {
        this.keys = Collections.unmodifiableList(Arrays.asList(keys));
    }

    public List<String> getKeys() {
        return keys;
    }

    /** Whether this path matches every piece of content ("**" alone). */
    public boolean matchesAll() {
        return keys.size() == 1 && "**".equals(keys.get(0));
    }

    public String keysToString() {
        return keys.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyPath)) {
            return false;
        }
        return keys.equals(((KeyPath) o).keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        return "KeyPath{keys=" + keys + '}';
    }
}
