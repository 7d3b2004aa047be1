/*
 * Describes one step of real-name verification, with a numeric code, a name, a description and a
 * list of property objects, and converts it to and from RealVerifyStepItemModel. Properties are
 * converted element by element through RealVerifyStepPropertyObject. Unlike the organisation
 * classes, null and empty lists are kept as they are, and null elements keep their place, so list
 * length and order carry through both directions.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.user.idl.models.RealVerifyStepItemModel;
import com.alibaba.android.user.idl.models.RealVerifyStepPropertyModel;
import unnamed.ValueUtils;

public class RealVerifyStepItemObject implements Serializable {

    private static final long serialVersionUID = -2362963129324439304L;

    @Expose
    public long code;

    @Expose
    public String name;

    @Expose
    public String desc;

    @Expose
    public List<RealVerifyStepPropertyObject> properties;

    /**
     * Returns null for a null model; code goes through ValueUtils.orDefault with 0L. For example,
     * properties [p, null] become [converted p, null], because
     * RealVerifyStepPropertyObject.fromIDL returns null for a null input.
     */
    public static RealVerifyStepItemObject fromIDL(RealVerifyStepItemModel idl){
        RealVerifyStepItemObject obj = null;
        if (idl != null){
            obj = new RealVerifyStepItemObject();
            obj.code = ValueUtils.orDefault(idl.code, 0L);
            obj.name = idl.name;
            obj.desc = idl.desc;

            if (idl.properties != null){
                obj.properties = new ArrayList<RealVerifyStepPropertyObject>();
                for (RealVerifyStepPropertyModel property : idl.properties){
                    obj.properties.add(RealVerifyStepPropertyObject.fromIDL(property));
                }
            }
        }
        return obj;
    }

    /**
     * Always builds a new model, and code is copied as it is.
     */
    public RealVerifyStepItemModel toIDL(){
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        RealVerifyStepItemModel idl = new RealVerifyStepItemModel();
        idl.code = this.code;
        idl.name = this.name;
        idl.desc = this.desc;

        // A null element is carried over as null; every other element is converted with toIDL.
        if (this.properties != null){
            idl.properties = new ArrayList<RealVerifyStepPropertyModel>();
            for (RealVerifyStepPropertyObject object : this.properties){
                idl.properties.add(object != null ? object.toIDL() : null);
            }
        }
        return idl;
    }
}
