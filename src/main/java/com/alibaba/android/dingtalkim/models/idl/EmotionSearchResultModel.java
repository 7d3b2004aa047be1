/*
 * IDL model for one page of search results, filled field by field through decode, where each id
 * matches a field's FieldId.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.DynamicEmotionModel;
import unnamed.IdlModel;

/** One page of the emotion search: the emotions found and whether more follow. */
public final class EmotionSearchResultModel implements IdlModel {
    @FieldId(value=1)
    public List<DynamicEmotionModel> emotions;
    @FieldId(value=2)
    public Boolean hasMore;

    /**
     * Ids other than 1 and 2 are ignored. The List cast does not check element types, so a wrong
     * element type shows up only when the list is read.
     */
    @Override
    public final void decode(int __id, Object __value) {
        switch (__id) {
            case 1:
                this.emotions = (List<DynamicEmotionModel>) __value;
                return;
            case 2:
                this.hasMore = (Boolean) __value;
                return;
            default:
                return;
        }
    }
}
