/*
 * Wraps the list of CSpaceAuthDownloadModel items.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceAuthDownloadResultModel implements Marshal {

    @FieldId(1)
    public List<CSpaceAuthDownloadModel> items;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            // The cast to List is unchecked, so element types are not verified here; a wrong
            // element type fails only when an item is read.
            this.items = (List<CSpaceAuthDownloadModel>)object;
            break;
        }
    }
}
