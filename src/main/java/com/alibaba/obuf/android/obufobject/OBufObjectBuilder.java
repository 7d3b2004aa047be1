/*
 * Creates an OBufObject that wraps a scheme and a field values array.
 */
package com.alibaba.obuf.android.obufobject;

import com.alibaba.obuf.android.scheme.OBufScheme;

/**
 * OBufObject构造器
 *
 */
public interface OBufObjectBuilder {

    OBufObject build(OBufScheme scheme, Object[] values);
}
