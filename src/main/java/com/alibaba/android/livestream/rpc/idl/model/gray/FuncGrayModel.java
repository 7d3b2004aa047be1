/*
 * Holds a match flag, a url, an expiry time, a match rule with its version number, and an
 * extension string. The class does not extend BaseModel. Its match flag starts as Boolean.FALSE,
 * so an instance whose field 1 is never decoded reads as not matched.
 */
package com.alibaba.android.livestream.rpc.idl.model.gray;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class FuncGrayModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Boolean match = Boolean.FALSE;

    @FieldId(2)
    public String url;

    @FieldId(3)
    public Long expireTime;

    @FieldId(4)
    public String matchRule;

    @FieldId(5)
    public Long matchRuleVersion;

    @FieldId(6)
    public String extension;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // When the hook supports this key, the call is passed to it and none of the six fields is
        // assigned here.
        if (AndroidInstantRuntime.support(change,"27352")){
            change.ipc$dispatch("27352", new Object[]{this, id, object});
            return;
        }
        switch (id) {
            case  1:
                this.match = (Boolean)object;
                break;
            case  2:
                this.url = (String)object;
                break;
            case  3:
                this.expireTime = (Long)object;
                break;
            case  4:
                this.matchRule = (String)object;
                break;
            case  5:
                this.matchRuleVersion = (Long)object;
                break;
            case  6:
                this.extension = (String)object;
                break;
        }
    }
}
