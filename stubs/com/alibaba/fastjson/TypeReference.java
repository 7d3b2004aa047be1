/*
 * Stand-in for com.alibaba.fastjson.TypeReference (fastjson, the maker's JSON library; not fetched).
 * Captures a generic type, e.g. new TypeReference<List<Foo>>(){}.getType().
 */
package com.alibaba.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {
    protected final Type type;

    protected TypeReference() {
        Type superClass = getClass().getGenericSuperclass();
        if (!(superClass instanceof ParameterizedType)) {
            throw new JSONException("TypeReference must be created with a type argument");
        }
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    protected TypeReference(Type... actualTypeArguments) {
        Type superClass = getClass().getGenericSuperclass();
        // This ignores actualTypeArguments, unlike fastjson, which substitutes them for the
        // captured type's type variables.
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
