/*
 * Holds a string-to-string parameter map that the Marshal decode callback fills by field id: id 1
 * sets paramMap and any other id is ignored.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class FeedCommentLiveListParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Map<String, String> paramMap;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        // When support returns true for this key, the call goes to ipc$dispatch and the local body
        // is skipped.
        if (AndroidInstantRuntime.support(change, "89154")) {
            change.ipc$dispatch("89154", new Object[]{this, i, obj});
        } else if (i == 1) {
            // The cast is unchecked, so the caller must pass a Map whose keys and values are
            // Strings.
            this.paramMap = (Map) obj;
        }
    }
}
