/*
 * Request body for the middle-page call; it carries a single string map under wire field 1.
 */
package com.alibaba.android.search.api.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * LWP协议请求属性，请务必保证类型与服务端完全一致
 */
public final class MiddlePageRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Map<String, String> paramMap;


    /**
     * When AndroidInstantRuntime supports this key, the call is handed to $ipChange and the switch
     * is skipped.
     */
    @Override
    public void decode(int i, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "18126")) {
            $ipChange.ipc$dispatch("18126", new Object[] { this, i, o });
            return;
        }
        // Id 1 fills paramMap and every other id is ignored; a value that is not a Map throws
        // ClassCastException.
        switch (i) {
            case 1:
                this.paramMap = (Map<String, String>) o;
                break;
        }
    }
}
