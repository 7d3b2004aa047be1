/*
 * Describes one JSAPI permission entry by id, method name and level, filled field by field through
 * decode.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * JSAPI 权限
 *
 */
public final class JSAPIResourceModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * ID 固定值，不可或变
     */
    public static final long INVALID_ID = 0L;

    /**
     * 默认等级
     */
    public static final int LEVEL_DEFAULT = 0;

    /**
     * 安全等级内的
     */
    public static final int LEVEL_SAFE = 1;

    /**
     * 权限 ID
     */
    @FieldId(1)
    public Long id;

    /**
     * JSAPI 名称
     */
    @FieldId(2)
    public String method;

    /**
     * decode stores whatever Integer arrives, so values other than LEVEL_DEFAULT and LEVEL_SAFE
     * are kept as given.
     */
    @FieldId(3)
    public Integer level;

    /**
     * Case 1 needs a Long, so a boxed Integer id such as Integer.valueOf(5) throws
     * ClassCastException rather than widening. Unknown numbers are ignored.
     */
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58155")){
            $ipChange.ipc$dispatch("58155",new Object[]{this,i,o});
            return;
        }
        switch(i) {
            case 1: id = (Long) o; break;
            case 2: method = (String) o; break;
            case 3: level = (Integer) o; break;
            default: break;
        }
    }
}
