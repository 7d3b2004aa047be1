/*
 * Lazily creates one shared instance and forwards each URL check on a message to the remote
 * ImUrlFilterService, passing the result to the caller's listener through an RPCRequestHandler.
 */
package com.alibaba.android.dingtalkim.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.dingtalkim.models.idl.ImUrlFilterResultModel;
import com.alibaba.android.dingtalkim.models.idl.service.ImUrlFilterService;
import com.selrovel.idl.client.ServiceFactory;

public class ImUrlFilterAPIImpl implements ImUrlFilterAPI {
    private volatile static ImUrlFilterAPIImpl instance;

    private ImUrlFilterAPIImpl () {}

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once the instance
     * exists, and the second check under the lock keeps two racing first callers from each
     * creating one.
     */
    public final static ImUrlFilterAPIImpl getInstance(){
        if( null == instance){
            synchronized (ImUrlFilterAPIImpl.class){
                if( null == instance){
                    instance = new ImUrlFilterAPIImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void checkImUrl(String cid, String msgText, long msgId, ApiEventListener<ImUrlFilterResultModel> apiEventListener) {
        ImUrlFilterService service = ServiceFactory.get(ImUrlFilterService.class);
        // The handler is an anonymous subclass, so its generic superclass records
        // ImUrlFilterResultModel at runtime.
        service.checkImUrl(cid, msgText, msgId, new RPCRequestHandler<ImUrlFilterResultModel>(apiEventListener) {});
    }
}
