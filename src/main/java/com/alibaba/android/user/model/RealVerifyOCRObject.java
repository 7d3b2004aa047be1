/*
 * Holds a name and code pair and copies both one-to-one to and from RealVerifyOCRModel.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import com.alibaba.android.user.idl.models.RealVerifyOCRModel;

public class RealVerifyOCRObject implements Serializable{
    private static final long serialVersionUID = -6633972113906612497L;

    @Expose public String  name;
    @Expose public String  code;

    /**
     * Returns null for a null model; otherwise it returns a new object that shares the model's
     * string references.
     */
    public static RealVerifyOCRObject fromIDL(RealVerifyOCRModel idl){
        RealVerifyOCRObject obj = null;
        if (idl != null){
            obj = new RealVerifyOCRObject();
            obj.name = idl.name;
            obj.code = idl.code;
        }
        return obj;
    }

    public RealVerifyOCRModel toIDL(){
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        RealVerifyOCRModel idl = new RealVerifyOCRModel();
        idl.name = this.name;
        idl.code = this.code;
        return idl;
    }
}
