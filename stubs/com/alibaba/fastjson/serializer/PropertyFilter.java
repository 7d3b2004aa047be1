/*
 * Stand-in for com.alibaba.fastjson.serializer.PropertyFilter (fastjson, the maker's JSON library; not fetched).
 * Decides whether a property is written.
 */
package com.alibaba.fastjson.serializer;

public interface PropertyFilter extends SerializeFilter {
    boolean apply(Object object, String name, Object value);
}
