/*
 * Backing state for an OBufObject: a scheme plus the field values array, indexed by the scheme's
 * sorted field order. Reads and writes go through the scheme, which decodes LazyObject entries on
 * first read and destroys them when they are overwritten. Parse failures during a read are printed
 * and reported, and the read returns null.
 */
package com.alibaba.obuf.android.obufobject;

import com.alibaba.obuf.android.exceptions.ExceptionReporter;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.scheme.OBufScheme;

/**
 * obuf object 基础对象
 *
 */
public class OBufBaseObject implements OBufObject {

    private OBufScheme scheme;
    private Object[] values;

    public OBufBaseObject(OBufScheme scheme, Object[] values) {
        this.scheme = scheme;
        this.values = values;
    }

    protected Object getValue(String fieldName) {
        try {
            return scheme.getValue(fieldName, values);
        } catch (OBufParseException e) {
            e.printStackTrace();
            ExceptionReporter.onParseException(e.getMessage(), e);
        }
        return null;
    }

    public OBufScheme scheme() {
        return scheme;
    }

    protected void setValue(String fieldName, Object value) {
        scheme.setValue(fieldName, value, values);
    }

    /**
     * Returns the live array, not a copy, so direct writes to it skip the scheme's LazyObject
     * handling.
     */
    public Object[] values() {
        return values;
    }

    protected void setValue(int fieldIndex, Object value) {
        scheme.setValue(fieldIndex, value, values);
    }

    protected Object getValue(int fieldIndex) {
        try {
            return scheme.getValue(fieldIndex, values);
        } catch (OBufParseException e) {
            e.printStackTrace();
            ExceptionReporter.onParseException(e.getMessage(), e);
        }
        return null;
    }
}
