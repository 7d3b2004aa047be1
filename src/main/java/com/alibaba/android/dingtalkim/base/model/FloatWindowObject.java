/*
 * Describes a floating window entry by type, business id and type, cid and a JSON extension. Gson
 * reads and writes it through the @Expose fields, and toIDLModel converts it to
 * FloatingWindowModel for IDL transport. cid has no @Expose, so a Gson configured to require the
 * annotation skips it, and toIDLModel does not copy extension. compareTo orders entries by type
 * alone.
 */
package com.alibaba.android.dingtalkim.base.model;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class FloatWindowObject implements Serializable, Comparable<FloatWindowObject> {
    private static final long serialVersionUID = -3696414070763444722L;
    private static transient IpChange $ipChange;
    @Expose
    @SerializedName("bizId")
    public long bizId;
    @Expose
    @SerializedName("bizType")
    public String bizType;
    public String cid;
    @Expose
    @SerializedName("extension")
    public JsonObject extension;
    @Expose
    @SerializedName("type")
    public int type;

    /**
     * Pairs LIVING and FEEDS with the int codes 1 and 2, the same int form the type field holds.
     */
    public enum FloatWindowType {
        LIVING(1),
        FEEDS(2);
        
        public int type;

        private FloatWindowType(int type) {
            this.type = type;
        }
    }

    public FloatingWindowModel toIDLModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17425")) {
            return (FloatingWindowModel) ipChange.ipc$dispatch("17425", new Object[]{this});
        }
        FloatingWindowModel floatingWindowModel = new FloatingWindowModel();
        floatingWindowModel.cid = this.cid;
        // The primitives are boxed because the IDL model uses nullable wrapper types.
        floatingWindowModel.type = Integer.valueOf(this.type);
        floatingWindowModel.bizId = Long.valueOf(this.bizId);
        floatingWindowModel.bizType = this.bizType;
        return floatingWindowModel;
    }

    @Override
    public int compareTo(@NonNull FloatWindowObject floatWindowObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17375")) {
            return ((Integer) ipChange.ipc$dispatch("17375", new Object[]{this, floatWindowObject})).intValue();
        } else if (floatWindowObject == null) {
            return 0;
        } else {
            // The int difference is reduced to -1, 0 or 1. Example: type 1 against type 2 gives
            // -1, so LIVING entries sort before FEEDS entries.
            long diff = (long) (this.type - floatWindowObject.type);
            return diff < 0 ? -1 : diff <= 0 ? 0 : 1;
        }
    }
}
