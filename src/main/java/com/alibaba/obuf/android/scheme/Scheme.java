package com.alibaba.obuf.android.scheme;

/**
 * 对象描述,可能是普通对象描述，也有可能是OBufObject的对象描述
 *
 */
public interface Scheme {

    /**
     * Sorted by nameBytes; each holder's index equals its position.
     */
    FieldHolder[] getFields();

    String getName();
}
