/*
 * Carries one page of comment results: the next load-more cursor, a size, the comment items and a
 * hasMore flag. decode fills one field per call by matching the id to its @FieldId, so fields can
 * arrive in any order and a repeated id overwrites the earlier value.
 */
package com.alibaba.android.livestream.rpc.idl.model.comment;

import com.alibaba.android.livestream.rpc.idl.model.BaseModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class LiveCommentContentListRspModel extends BaseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String loadMoreId;

    @FieldId(2)
    public Long size;

    @FieldId(3)
    public List<LiveCommentContentModel> items;

    @FieldId(4)
    public Boolean hasMore;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // A non-null hook that supports this key takes over the call, and the switch below is
        // skipped.
        if (AndroidInstantRuntime.support(change,"27284")){
            change.ipc$dispatch("27284", new Object[]{this, id, object});
            return;
        }
        switch (id) {
            case 1:
                loadMoreId = (String)object;
                break;
            case 2:
                size = (Long)object;
                break;
            case 3:
                // The cast is unchecked, so an element that is not a LiveCommentContentModel is
                // only detected when it is read as one.
                items = (List<LiveCommentContentModel>)object;
                break;
            case 4:
                hasMore = (Boolean)object;
                break;
        }
    }
}
