/*
 * Stand-in for com.alibaba.fastjson.serializer.NameFilter (fastjson, the maker's JSON library; not fetched).
 * Renames a property before it is written.
 */
package com.alibaba.fastjson.serializer;

public interface NameFilter extends SerializeFilter {
    String process(Object object, String name, Object value);
}
