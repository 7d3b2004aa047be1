package com.selrovel.idl.msgpacklite;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * One marshalled field of a model: its id, its raw and generic type.
 */
public class FieldInfo {

    public Field field;
    public int fieldId;
    public Class<?> fieldClazz;
    public Type genericType;
}
