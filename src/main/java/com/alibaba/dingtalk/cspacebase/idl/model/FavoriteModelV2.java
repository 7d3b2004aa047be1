/*
 * Represents one favorite item, with its id, content, type and types list, modified time,
 * incrementType, action, and a nested BaseResultModel. UpdateRequestModel sends a list of these,
 * and FavoriteResultModel returns a list of these.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FavoriteModelV2 implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(7)
    public Integer action;
    /**
     * Field 8 holds an already decoded BaseResultModel object; decode only casts and stores it and
     * does not build it from raw data.
     */
    @FieldId(8)
    public BaseResultModel baseResultModel;
    @FieldId(2)
    public String content;
    @FieldId(6)
    public Integer incrementType;
    @FieldId(1)
    public String itemId;
    @FieldId(5)
    public Long modifiedTime;
    /**
     * type and types are separate fields with ids 3 and 4, and decode sets each from its own id
     * without relating one to the other.
     */
    @FieldId(3)
    public String type;
    @FieldId(4)
    public List<String> types;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3933")) {
            ipChange.ipc$dispatch("3933", new Object[]{this, new Integer(i), obj});
            return;
        }
        switch (i) {
            case 1:
                this.itemId = (String) obj;
                return;
            case 2:
                this.content = (String) obj;
                return;
            case 3:
                this.type = (String) obj;
                return;
            case 4:
                this.types = (List) obj;
                return;
            case 5:
                this.modifiedTime = (Long) obj;
                return;
            case 6:
                this.incrementType = (Integer) obj;
                return;
            case 7:
                this.action = (Integer) obj;
                return;
            case 8:
                this.baseResultModel = (BaseResultModel) obj;
                return;
            default:
                return;
        }
    }
}
