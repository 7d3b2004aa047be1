/*
 * Carries a needUpdate flag, an etag string and a timezone data string, and copies them to and
 * from TimezoneInfosModel; fromIDL returns null for a null model.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import com.alibaba.android.user.idl.models.TimezoneInfosModel;
import unnamed.ValueUtils;

public class TimezoneInfosObject implements Serializable{

    private static final long serialVersionUID = -6633972113906612497L;

    /**
     * A boxed Boolean: fromIDL always sets it through ValueUtils.orDefault with false, but it can
     * be null when set directly, and toIDL passes it on unchanged.
     */
    @Expose public Boolean needUpdate;
    @Expose public String etag;
    @Expose public String timezoneInfos;

    public static TimezoneInfosObject fromIDL(TimezoneInfosModel idl){
        TimezoneInfosObject obj = null;
        if (idl != null){
            obj = new TimezoneInfosObject();
            obj.needUpdate = ValueUtils.orDefault(idl.needUpdate, false);
            obj.etag = idl.etag;
            obj.timezoneInfos = idl.timezoneInfos;
        }
        return obj;
    }

    public TimezoneInfosModel toIDL(){
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        TimezoneInfosModel idl = new TimezoneInfosModel();
        idl.needUpdate = this.needUpdate;
        idl.etag = this.etag;
        idl.timezoneInfos = this.timezoneInfos;
        return idl;
    }
}
