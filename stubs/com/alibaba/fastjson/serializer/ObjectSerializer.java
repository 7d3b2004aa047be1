/*
 * Stand-in for com.alibaba.fastjson.serializer.ObjectSerializer (fastjson, the maker's JSON library; not fetched).
 * A custom writer for one type, registered with SerializeConfig.put.
 */
package com.alibaba.fastjson.serializer;

import java.io.IOException;
import java.lang.reflect.Type;

public interface ObjectSerializer {
    void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features)
            throws IOException;
}
