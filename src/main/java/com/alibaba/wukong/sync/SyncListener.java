/*
 * Holds the parameter types and Result type of a sync callback, with onResult left for each
 * subclass to implement.
 */
package com.alibaba.wukong.sync;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A callback to handler sync data and result
 */
public abstract class SyncListener<Result> {
    private Type[] mParamsType;
    private Type mResultType;


    /**
     * Reads Result from the direct superclass's type argument, e.g. class L extends
     * SyncListener<String> gives String; the class must extend SyncListener directly with a type
     * argument.
     */
    @SuppressWarnings("rawtypes")
    public SyncListener(Type[] paramsType) {
        Class clazz = getClass();
        ParameterizedType pt = (ParameterizedType) clazz.getGenericSuperclass();
        this.mParamsType = paramsType;
        this.mResultType = pt.getActualTypeArguments()[0];
    }

    /**
     * For subclasses that do not name Result directly in their superclass.
     */
    public SyncListener(Type[] paramsType, Class<Result> resultClass) {
        this.mParamsType = paramsType;
        this.mResultType = resultClass;
    }

    public abstract void onResult(SyncResult<Result> result);

    public Type[] getParamsType() {
        return mParamsType;
    }

    public Type getResultType(){
        return mResultType;
    }

}
