/*
 * Carries a string entity id, an integer entity type, an integer finish value, string content and
 * a Long version, each set by decode under catalogs 1 to 5 matching its FieldId.
 */
package com.alibaba.wukong.idl.translate.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class TranslateModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String entityId;
    @FieldId(2)
    public Integer entityType;
    @FieldId(3)
    public Integer finish;
    @FieldId(4)
    public String content;
    @FieldId(5)
    public Long version;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"8935")) {
            ipChange.ipc$dispatch("8935",new Object[]{this,catalog,value});
            return;
        }
        // Each case only casts and assigns, so a value of the wrong class, such as a Long for
        // finish at catalog 3, throws ClassCastException, and an unmatched catalog leaves the
        // model unchanged.
        switch (catalog) {
            case 1:
                this.entityId = (String) value;
                break;
            case 2:
                this.entityType = (Integer) value;
                break;
            case 3:
                this.finish = (Integer) value;
                break;
            case 4:
                this.content = (String) value;
                break;
            case 5:
                this.version = (Long) value;
                break;
        }
    }
}
