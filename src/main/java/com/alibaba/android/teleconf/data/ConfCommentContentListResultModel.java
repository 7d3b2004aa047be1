/*
 * Holds one page of conference comments decoded by field id: a load-more id, a total and the
 * comment items.
 */
package com.alibaba.android.teleconf.data;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class ConfCommentContentListResultModel implements Marshal {
    @FieldId(1)
    public String loadMoreId;
    @FieldId(2)
    public Long total;
    @FieldId(3)
    public List<ConfCommentContentModel> items;

    @Override
    public void decode(int fieldId, Object value) {
        switch(fieldId) {
            case 1:
                this.loadMoreId = (String)value;
                break;
            case 2:
                this.total = (Long)value;
                break;
            case 3:
                this.items = (List)value;
                break;
            default:
                break;
        }
    }
}
