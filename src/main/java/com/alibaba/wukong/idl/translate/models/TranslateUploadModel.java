/*
 * Carries an entity id and type together with a media id, a Long duration, a Long sender id and an
 * auth media id, each set by decode when the catalog equals its FieldId, 1 through 6.
 */
package com.alibaba.wukong.idl.translate.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class TranslateUploadModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String entityId;
    @FieldId(2)
    public Integer entityType;
    @FieldId(3)
    public String mediaId;
    @FieldId(4)
    public Long duration;
    @FieldId(5)
    public Long senderId;
    @FieldId(6)
    public String authMediaId;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        // If support accepts $ipChange for this key, decode forwards this, catalog and value to
        // ipc$dispatch and returns before any field is set.
        if (AndroidInstantRuntime.support(ipChange,"9020")) {
            ipChange.ipc$dispatch("9020",new Object[]{this,catalog,value});
            return;
        }
        switch (catalog) {
            case 1:
                this.entityId = (String) value;
                break;
            case 2:
                this.entityType = (Integer) value;
                break;
            case 3:
                this.mediaId = (String) value;
                break;
            case 4:
                this.duration = (Long) value;
                break;
            case 5:
                this.senderId = (Long) value;
                break;
            // Catalog 6 is the last one handled, so 7 or above passes through the switch with no
            // effect.
            case 6:
                this.authMediaId = (String) value;
                break;
        }
    }
}
