/*
 * Exposes an object's scheme and the array holding its field values.
 */
package com.alibaba.obuf.android.obufobject;

import com.alibaba.obuf.android.scheme.OBufScheme;

/**
 * obuf对象语义接口
 *
 */
public interface OBufObject {

    OBufScheme scheme();

    Object[] values();
}
