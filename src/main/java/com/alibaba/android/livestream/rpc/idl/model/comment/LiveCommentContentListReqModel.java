/*
 * Holds the inputs for a comment-list request: a channel id, a load-more cursor, a length and a
 * sort value. decode is called once per field and copies the value into the field whose @FieldId
 * equals the given id.
 */
package com.alibaba.android.livestream.rpc.idl.model.comment;

import com.alibaba.android.livestream.rpc.idl.model.BaseModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LiveCommentContentListReqModel extends BaseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String channelId;

    @FieldId(2)
    public String loadMoreId;

    @FieldId(3)
    public Integer length;

    @FieldId(4)
    public Integer sort;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // When the static hook is set and accepts this key, the call goes to it with this
        // instance, the id and the value, and no field is written here.
        if (AndroidInstantRuntime.support(change, "27240")) {
            change.ipc$dispatch("27240", new Object[]{this, id, object});
            return;
        }
        // Ids other than 1 to 4 fall through and change nothing. A value of the wrong type throws
        // ClassCastException, while a null value clears the field.
        switch (id) {
            case 1:
                channelId = (String)object;
                break;
            case 2:
                loadMoreId = (String)object;
                break;
            case 3:
                length = (Integer)object;
                break;
            case 4:
                sort = (Integer)object;
                break;
        }
    }
}
