/*
 * Stand-in for com.alibaba.fastjson.serializer.ValueFilter (fastjson, the maker's JSON library; not fetched).
 * Replaces a property's value before it is written.
 */
package com.alibaba.fastjson.serializer;

public interface ValueFilter extends SerializeFilter {
    Object process(Object object, String name, Object value);
}
