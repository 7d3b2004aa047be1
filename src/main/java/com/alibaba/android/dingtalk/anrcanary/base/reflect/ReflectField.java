/*
 * Caches a Field found once through ReflectUtils.reflectField, which also searches superclasses,
 * then reads and writes it on any receiver without throwing.
 */
package com.alibaba.android.dingtalk.anrcanary.base.reflect;

import java.lang.reflect.Field;

/**
 * A field looked up once and read many times, typed by what it holds.
 */
public class ReflectField<T> {

    private final Field field;

    public ReflectField(Class<?> clazz, String name) {
        this.field = ReflectUtils.reflectField(clazz, name);
    }

    public boolean isValid() {
        return field != null;
    }

    @SuppressWarnings("unchecked")
    public T getWithoutThrow(Object receiver) {
        // A failed lookup leaves field null, and reads then answer null just as for a field
        // holding null, so isValid is the way to tell the two apart.
        if (field == null) {
            return null;
        }
        try {
            return (T) field.get(receiver);
        } catch (Throwable t) {
            return null;
        }
    }

    public boolean setWithoutThrow(Object receiver, T value) {
        if (field == null) {
            return false;
        }
        try {
            field.set(receiver, value);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
