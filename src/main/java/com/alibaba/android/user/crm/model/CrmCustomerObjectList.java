/*
 * Converts a paged customer list model into a serializable holder with a cursor, a has-more flag,
 * converted CrmCustomerObject entries, a block of three extension flags and a count. Unlike the
 * contact list converter, fromIdlModel is static, and each nested customer goes through
 * CrmCustomerObject.fromIdlModel.
 */
package com.alibaba.android.user.crm.model;

import com.alibaba.android.dingtalk.userbase.model.CrmCustomerObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CrmCustomerListExtModel;
import unnamed.CrmCustomerListExtObject;
import unnamed.CrmCustomerListModel;
import com.alibaba.android.dingtalk.userbase.idl.CrmCustomerModel;
import unnamed.UnboxUtils;

public final class CrmCustomerObjectList implements Serializable {
    public boolean hasMore;
    public long nextCursor;
    public List<CrmCustomerObject> modelList;
    public CrmCustomerListExtObject extObject;
    public int count;

    public static CrmCustomerObjectList fromIdlModel(CrmCustomerListModel idlModel) {
        CrmCustomerObjectList resultModel = new CrmCustomerObjectList();
        // Null input returns an instance with modelList and extObject null and the numeric fields
        // at their defaults.
        if (idlModel != null) {
            resultModel.nextCursor = UnboxUtils.unbox(idlModel.nextCursor, 0l);
            resultModel.hasMore = UnboxUtils.unbox(idlModel.hasMore, false);

            List<CrmCustomerObject> crmCustomerObjectList = new ArrayList<>();
            // Missing customers give an empty list rather than null.
            if (null != idlModel.customers) {
                for (CrmCustomerModel customerModel : idlModel.customers) {
                    crmCustomerObjectList.add(CrmCustomerObject.fromIdlModel(customerModel));
                }
            }
            resultModel.modelList = crmCustomerObjectList;
            CrmCustomerListExtModel extModel = idlModel.extension;
            // The extension object is created whenever the input is non-null. When the extension
            // is absent, callers get all three flags as false instead of a null extObject.
            CrmCustomerListExtObject tempModelObject = new CrmCustomerListExtObject();
            if (extModel != null) {
                tempModelObject.firstFlag = UnboxUtils.unbox(extModel.firstFlag, false);
                tempModelObject.secondFlag = UnboxUtils.unbox(extModel.secondFlag, false);
                tempModelObject.thirdFlag = UnboxUtils.unbox(extModel.thirdFlag, false);
            }
            resultModel.extObject = tempModelObject;
            resultModel.count = UnboxUtils.unbox(idlModel.count, 0);
        }
        return resultModel;
    }
}
