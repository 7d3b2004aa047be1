/*
 * Stand-in for com.alibaba.fastjson.serializer.SerializeFilter (fastjson, the maker's JSON library; not fetched).
 * Marker for serialize-time filters; PropertyFilter and ValueFilter are applied when given.
 */
package com.alibaba.fastjson.serializer;

public interface SerializeFilter {
}
