/*
 * Reflection-based NormalObjectAdapter that NormalScheme.getAdapter falls back to when no
 * generated $$Adapter class could be loaded. Field access goes through fieldHolders, whose
 * positions match the scheme's sorted field indices, and instances come from a no-argument
 * constructor.
 */
package com.alibaba.obuf.android.normalobject;

import android.util.Log;

import com.alibaba.obuf.android.exceptions.ExceptionReporter;
import com.alibaba.obuf.android.scheme.FieldHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 普通对象通用适配器
 *
 */
public class UniversalNormalObjectAdapter implements NormalObjectAdapter {

    private Constructor constructor;
    private FieldHolder[] fieldHolders;

    /**
     * Logs a warning naming the class; NormalScheme caches the adapter per scheme, and schemes per
     * class, so this happens once per class.
     */
    public UniversalNormalObjectAdapter(Constructor constructor, FieldHolder[] fieldHolders) {
        this.constructor = constructor;
        this.fieldHolders = fieldHolders;

        Log.w("obuf", constructor.getName() + " could be faster.");
    }

    /**
     * Writes fieldValue into the field at fieldIndex; an IllegalAccessException is printed and
     * reported, and the field is left unchanged.
     */
    public void fillField(Object o, int fieldIndex, Object fieldValue) {
        try {
            fieldHolders[fieldIndex].field.set(o, fieldValue);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            ExceptionReporter.onDefineException(e.getMessage(), e);
        }
    }

    /**
     * Every reflective failure is printed and reported and yields null instead of an exception.
     */
    public Object newInstance() {
        try {
            return constructor.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            ExceptionReporter.onDefineException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            ExceptionReporter.onDefineException(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            ExceptionReporter.onDefineException(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns null when access fails, so a null result can also mean an error.
     */
    public Object readField(Object o, int fieldIndex) {
        try {
            return fieldHolders[fieldIndex].field.get(o);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            ExceptionReporter.onDefineException(e.getMessage(), e);
        }
        return null;
    }
}
