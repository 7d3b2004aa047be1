/*
 * Holds a translation request under ids 1 to 7: the query text, from and to strings, scene, orgId,
 * extension and a string attribute map.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class TranslateRequest implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String query;

    @FieldId(2)
    public String from;

    @FieldId(3)
    public String to;

    @FieldId(4)
    public String scene;

    @FieldId(5)
    public String orgId;

    @FieldId(6)
    public String extension;

    @FieldId(7)
    public Map<String, String> attributes;

    /**
     * Sets one field per call and ignores ids outside 1 to 7. A repeated id overwrites the earlier
     * value, and a missing id leaves its field null. A value of the wrong type throws
     * ClassCastException.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "78489")) {
            $ipChange.ipc$dispatch("78489", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId != 1) {
            if (fieldId == 2) {
                this.from = (String) value;
            } else if (fieldId == 3) {
                this.to = (String) value;
            } else if (fieldId == 4) {
                this.scene = (String) value;
            } else if (fieldId == 5) {
                this.orgId = (String) value;
            } else if (fieldId == 6) {
                this.extension = (String) value;
            } else if (fieldId == 7) {
                // Raw cast to Map, so the entries are not type-checked here.
                this.attributes = (Map) value;
            }
        } else {
            this.query = (String) value;
        }
    }
}
