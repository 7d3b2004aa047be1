/*
 * Stand-in for com.alibaba.fastjson.parser.deserializer.ParseProcess (fastjson, the maker's JSON library; not fetched).
 * Marker for parse-time hooks (extra properties / extra types).
 */
package com.alibaba.fastjson.parser.deserializer;

public interface ParseProcess {
}
