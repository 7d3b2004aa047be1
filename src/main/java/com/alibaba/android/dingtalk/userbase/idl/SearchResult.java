/*
 * Holds a page of results: a type, a keyword, a nextCursor and a list of SearchRecord items, each
 * set by decode when its @FieldId number is passed in. Unknown ids leave the object unchanged.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class SearchResult implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(4)
    public List<SearchRecord> items;
    @FieldId(2)
    public String keyword;
    @FieldId(3)
    public Long nextCursor;
    @FieldId(1)
    public Integer type;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "29096")) {
            $ipChange.ipc$dispatch("29096", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.type = (Integer) obj;
        } else if (i == 2) {
            this.keyword = (String) obj;
        } else if (i == 3) {
            this.nextCursor = (Long) obj;
        } else if (i == 4) {
            this.items = (List) obj;
        }
    }
}
