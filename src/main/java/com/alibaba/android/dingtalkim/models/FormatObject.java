/*
 * Serializable formatting span with start, end and bold values, converted from a format model.
 */
package com.alibaba.android.dingtalkim.models;

import com.pnf.dex2jar6;

import java.io.Serializable;

import com.alibaba.android.dingtalkim.models.idl.FormatModel;
import unnamed.ValueUtils;

public final class FormatObject implements Serializable{
    public int start;
    public int end;
    public int bold;

    /**
     * Ignores the instance it is called on and returns a new object, which is why callers write
     * new FormatObject().fromModelIDL(model); a null model or absent fields give 0.
     */
    public final FormatObject fromModelIDL(final FormatModel model){
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        FormatObject formatObject = new FormatObject();
        if (model != null) {
            formatObject.start = ValueUtils.intValue(model.start, 0);
            formatObject.end = ValueUtils.intValue(model.end, 0);
            formatObject.bold = ValueUtils.intValue(model.bold, 0);
        }
        return formatObject;
    }
}
