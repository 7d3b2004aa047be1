package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.BusinessItemModelList;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

/** The business-system items of an org's users (newest first, paged by a creation-time cursor). */
@AppName("DD")
public interface IDLOneboxService extends SRemote {
    void getBusinessItemsByOpenIds(List<Long> openIds, Long orgId, Long cursor, Integer size,
            RequestHandler<BusinessItemModelList> handler);
}
