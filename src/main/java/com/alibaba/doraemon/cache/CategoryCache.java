/*
 * Maps the single-key Cache operations onto a category-aware store. The plain write, read and
 * remove overloads all go to category 0, and a write without metadata passes null. Subclasses
 * therefore implement only the four methods that take a category.
 */
package com.alibaba.doraemon.cache;

public abstract class CategoryCache implements Cache {
    public CategoryCache() {
    }

    public abstract boolean write(String key, int category, byte[] content, byte[] metadata);

    public abstract CacheEntity read(String key, int category);

    public abstract int[] hasCategorys(String key);

    public abstract boolean remove(String key, int category);

    public boolean write(String key, byte[] content) {
        return this.write(key, 0, content, null);
    }

    public boolean write(String key, byte[] content, byte[] metadata) {
        return this.write(key, 0, content, metadata);
    }

    public CacheEntity read(String key) {
        return this.read(key, 0);
    }

    public boolean remove(String key) {
        return this.remove(key, 0);
    }
}
