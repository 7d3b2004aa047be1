/*
 * Describes one serialized field: name, name bytes, generic type, sorted index and, for plain
 * objects, the reflected field.
 */
package com.alibaba.obuf.android.scheme;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * 对象字段的描述，定义其名称类型,写出时的名称编码，类型编码
 *
 */
public class FieldHolder {

    public String name;

    public byte[] nameBytes;

    public Type type;

    public int index;

    public Field field;
}
