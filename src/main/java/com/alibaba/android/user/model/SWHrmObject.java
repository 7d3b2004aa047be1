/*
 * Reads an SWHrmIdl into a client object holding an organisation id, an enabled flag and three URL
 * strings. Conversion runs in one direction and returns null for a null input. orgId and enabled
 * go through ValueUtils.orDefault with 0L and false as the defaults.
 */
package com.alibaba.android.user.model;

import java.io.Serializable;

import unnamed.SWHrmIdl;
import unnamed.ValueUtils;

public class SWHrmObject implements Serializable {
    private static final long serialVersionUID = 5802079158563474123L;

    public long mOrgId;
    public boolean mEnabled;
    public String mUrl;
    public String mPreEntryUrl;
    public String mEditEmployeeUrl;

    public static SWHrmObject fromIDLModel(SWHrmIdl idl){
        SWHrmObject object = null;

        if(idl != null){
            object = new SWHrmObject();
            object.mOrgId = ValueUtils.orDefault(idl.orgId, 0L);
            object.mEnabled= ValueUtils.orDefault(idl.enabled, false);
            object.mUrl = idl.url;
            object.mPreEntryUrl = idl.preEntryUrl;
            object.mEditEmployeeUrl = idl.editEmployeeUrl;
        }

        return object;
    }
}
