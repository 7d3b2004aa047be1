/*
 * Pairs a channel id with comment content. decode sets channelId for id 1 and content for id 2,
 * and ignores any other id.
 */
package com.alibaba.android.livestream.rpc.idl.model.comment;

import com.alibaba.android.livestream.rpc.idl.model.BaseModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LiveCommentParamModel extends BaseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String channelId;

    @FieldId(2)
    public String content;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // A supporting hook receives the call with this instance, the id and the value, and the
        // fields below stay untouched.
        if (AndroidInstantRuntime.support(change,"27342")){
            change.ipc$dispatch("27342", new Object[]{this, id, object});
            return;
        }
        // A null value passes both casts and clears the chosen field.
        switch (id) {
            case 1:
                channelId = (String)object;
                break;
            case 2:
                content = (String)object;
                break;
        }
    }

}
