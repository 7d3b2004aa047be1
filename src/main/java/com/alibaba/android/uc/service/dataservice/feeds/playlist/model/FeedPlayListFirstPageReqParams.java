/*
 * Request for the first playlist page, with the article id as field 1 and a parameter map as field
 * 2; STPlayListRemoteDataSource.getPlayListFirstPage fills both before sending.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedPlayListFirstPageReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String articleId;
    @FieldId(2)
    public Map<String, String> paramMap;

    public FeedPlayListFirstPageReqParams() {
    }

    @Override
    public void decode(int fieldIndex, Object value) {
        IpChange change = $ipChange;
        if (!AndroidInstantRuntime.support(change, "95368")) {
            // decode maps indexes 1 and 2 to these fields; any other index is ignored, and a value
            // of the wrong type throws ClassCastException.
            switch (fieldIndex) {
            case 1:
                this.articleId = (String) value;
                break;
            case 2:
                this.paramMap = (Map) value;
            }
        } else {
            change.ipc$dispatch("95368", new Object[]{this, fieldIndex, value});
        }
    }
}
