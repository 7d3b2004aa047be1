/*
 * Describes one property of a verification step, with a code, a name and an optional flag, and
 * converts it to and from RealVerifyStepPropertyModel. RealVerifyStepItemObject relies on fromIDL
 * returning null for null so that null list elements are kept.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import com.alibaba.android.user.idl.models.RealVerifyStepPropertyModel;
import unnamed.ValueUtils;

public class RealVerifyStepPropertyObject implements Serializable {

    private static final long serialVersionUID = -2613669805184956389L;

    @Expose
    public long code;

    @Expose
    public String name;

    @Expose
    public boolean optional;

    /**
     * code and optional go through ValueUtils.orDefault with 0L and false as the defaults.
     */
    public static RealVerifyStepPropertyObject fromIDL(RealVerifyStepPropertyModel idl){
        RealVerifyStepPropertyObject obj = null;
        if (idl != null){
            obj = new RealVerifyStepPropertyObject();
            obj.code = ValueUtils.orDefault(idl.code, 0L);
            obj.name = idl.name;
            obj.optional = ValueUtils.orDefault(idl.optional, false);
        }
        return obj;
    }

    public RealVerifyStepPropertyModel toIDL(){
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        RealVerifyStepPropertyModel idl = new RealVerifyStepPropertyModel();
        idl.code = this.code;
        idl.name = this.name;
        idl.optional = this.optional;
        return idl;
    }
}
