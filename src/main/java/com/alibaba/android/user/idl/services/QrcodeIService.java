package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface QrcodeIService extends SRemote {

    void bind(String cid, RequestHandler<Void> callback);

    /**
     * Like bind, but also sends sid; success carries no value.
     */
    void bindV2(String cid, String sid, RequestHandler<Void> callback);
}
