/*
 * Receives decoded fields through decode, which routes each value by the number in its FieldId
 * annotation to the matching public field.
 */
package com.alibaba.android.user.xuexi.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ResourceHolderDTO implements Marshal {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public String corpId;
    @FieldId(3)
    public Map<String, String> extendParms;

    @Override
    public void decode(int seq, Object value) {
        // Numbers outside 1 to 3 are ignored; a value of the wrong type throws ClassCastException.
        switch (seq) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                corpId = (String) value;
                break;
            case 3:
                extendParms = (Map<String, String>) value;
                break;
        }
    }
}
