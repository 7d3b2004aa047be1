/*
 * Stand-in for com.alibaba.fastjson.parser.deserializer.ObjectDeserializer (fastjson, the maker's JSON library; not fetched).
 * A custom reader for one type, registered with ParserConfig.putDeserializer.
 */
package com.alibaba.fastjson.parser.deserializer;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.lang.reflect.Type;

public interface ObjectDeserializer {
    <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName);

    int getFastMatchToken();
}
