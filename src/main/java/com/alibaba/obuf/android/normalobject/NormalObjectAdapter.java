/*
 * Creates plain objects and reads or writes their fields by scheme field index.
 */
package com.alibaba.obuf.android.normalobject;

/**
 * 普通对象适配器,用来给普通对象在构造的时候apt生成
 *
 */
public interface NormalObjectAdapter {

    void fillField(Object o, int fieldIndex, Object fieldValue);

    Object newInstance();

    Object readField(Object o, int fieldIndex);
}
