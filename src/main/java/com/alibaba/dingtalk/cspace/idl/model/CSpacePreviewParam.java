/*
 * Carries the identifiers a preview request needs: business id and type, object and attachment
 * ids, two token strings and a Long version. decode stores one field per call, keyed by FieldId,
 * unless the static $ipChange hook takes the call.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * preview param
 */
public final class CSpacePreviewParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String bizId;

    @FieldId(2)
    public String objectId;

    @FieldId(3)
    public String attachId;

    @FieldId(4)
    public String bizType;

    @FieldId(5)
    public String token;

    @FieldId(6)
    public String stoken;

    @FieldId(7)
    public Long version;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56919")) {
            change.ipc$dispatch("56919", new Object[]{this, tag, object});
            return;
        }

        switch (tag) {
            case 1:
                bizId = (String) object;
                break;
            case 2:
                objectId = (String) object;
                break;
            case 3:
                attachId = (String) object;
                break;
            case 4:
                bizType = (String) object;
                break;
            case 5:
                token = (String) object;
                break;
            case 6:
                stoken = (String) object;
                break;
            // version must arrive as a Long, so an Integer here throws ClassCastException even
            // when the number would fit.
            case 7:
                version = (Long) object;
                break;
            // Unknown tags land here and leave every field as it was.
            default:
                break;
        }
    }
}
