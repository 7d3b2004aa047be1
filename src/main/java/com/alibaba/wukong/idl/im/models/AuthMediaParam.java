/*
 * Pairs a media id with an auth code; AttachmentModel and AudioContentModel hold it as a nested
 * value, and it is Serializable as well as decodable field by field.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AuthMediaParam implements Marshal, java.io.Serializable {
    private static transient IpChange $ipChange;
    /**
     * Changing this identifier breaks deserialization of instances written with the current value.
     */
    private static final long serialVersionUID = 3288709622347729826L;

    @FieldId(1)
    public String authMediaId;

    @FieldId(2)
    public String authCode;

    public AuthMediaParam() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1044")) {
            change.ipc$dispatch("1044", new Object[]{this, what, obj});
            return;
        }
        // Only ids 1 and 2 are handled; any other id leaves both strings untouched.
        if(what == 1) {
            this.authMediaId = (String) obj;
        } else if(what == 2) {
            this.authCode = (String) obj;
        }
    }
}
