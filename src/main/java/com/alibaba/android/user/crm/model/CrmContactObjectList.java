/*
 * Turns a paged contact list model from the CRM RPC layer into a serializable holder of a has-more
 * flag, a cursor and converted CrmContactObject entries. fromIdlModel fills and returns a new
 * instance and leaves the receiver untouched, so any instance can be used to call it.
 */
package com.alibaba.android.user.crm.model;

import com.alibaba.android.dingtalk.userbase.idl.CrmContactModel;
import com.alibaba.android.dingtalk.userbase.model.CrmContactObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CrmContactListModel;
import unnamed.UnboxUtils;

public final class CrmContactObjectList implements Serializable {
    public boolean hasMore;
    public long nextCursor;
    public List<CrmContactObject> modelList;

    public final CrmContactObjectList fromIdlModel(CrmContactListModel idlModel) {
        CrmContactObjectList resultModel = new CrmContactObjectList();
        // On null input the result keeps Java defaults: hasMore false, nextCursor 0 and modelList
        // null.
        if (idlModel != null) {
            resultModel.hasMore = UnboxUtils.unbox(idlModel.hasMore, false);
            resultModel.nextCursor = UnboxUtils.unbox(idlModel.nextCursor, 0l);
            List<CrmContactObject> crmContactObjectList = new ArrayList<>();
            // A missing contacts array still yields an empty list rather than null.
            if (null != idlModel.contacts) {
                for (CrmContactModel crmContactModel : idlModel.contacts) {
                    crmContactObjectList.add((new CrmContactObject()).fromIDLModel(crmContactModel));
                }
            }
            resultModel.modelList = crmContactObjectList;
        }
        return resultModel;
    }
}
