/*
 * Holds an icon media id and a Long tag, filled by decode from field ids 1 and 2 respectively.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AutomaticIconModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String automaticIconMediaId;

    @FieldId(2)
    public Long automaticIconTag;

    public AutomaticIconModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1232")) {
            change.ipc$dispatch("1232", new Object[]{this, what, obj});
            return;
        }
        // A value of the wrong type for either id throws ClassCastException before the field
        // changes; unmatched ids are ignored.
        if(what == 1) {
            this.automaticIconMediaId = (String) obj;
        } else if(what == 2) {
            this.automaticIconTag = (Long) obj;
        }
    }
}
