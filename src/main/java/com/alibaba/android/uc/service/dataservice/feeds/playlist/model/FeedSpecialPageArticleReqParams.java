/*
 * Holds article, tab and module ids plus a parameter map as Marshal fields 1 to 4; decode stores
 * each value by its index into the member that carries the same FieldId.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedSpecialPageArticleReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String articleId;
    @FieldId(2)
    public String tabId;
    @FieldId(3)
    public String moduleId;
    @FieldId(4)
    public Map<String, String> paramMap;

    public FeedSpecialPageArticleReqParams() {
    }

    @Override
    public void decode(int fieldIndex, Object value) {
        IpChange change = $ipChange;
        if (!AndroidInstantRuntime.support(change, "95371")) {
            // The case numbers must match the FieldId annotations: swapping tabId and moduleId
            // here would store each id in the other's member with no error, since both are
            // Strings.
            switch (fieldIndex) {
            case 1:
                this.articleId = (String) value;
                break;
            case 2:
                this.tabId = (String) value;
                break;
            case 3:
                this.moduleId = (String) value;
                break;
            case 4:
                this.paramMap = (Map) value;
            }
        } else {
            change.ipc$dispatch("95371", new Object[]{this, fieldIndex, value});
        }
    }
}
