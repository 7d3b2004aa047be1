/*
 * Wraps the remote PublicAccountIService as a lazily created process-wide singleton, for fetching
 * a subscription conversation's menu and sending a click-tracking action. Each call checks its key
 * argument and then looks up the service. If either check fails, it reports through the listener's
 * onException and returns early. Otherwise the listener is wrapped in an RPCRequestHandler that
 * receives the remote result.
 */
package com.alibaba.android.dingtalkim.rpc;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.dingtalkim.models.idl.CustomMenuModel;
import com.alibaba.android.dingtalkim.models.idl.service.PublicAccountIService;
import com.selrovel.idl.client.ServiceFactory;

public class PublicAccountAPIImpl implements PublicAccountAPI {

    private static PublicAccountAPIImpl instance;
    private PublicAccountAPIImpl() {
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance; every call
     * takes the lock.
     */
    public static synchronized PublicAccountAPI getInstance() {
        if (instance == null) {
            instance = new PublicAccountAPIImpl();
        }
        return instance;
    }

    @Override
    public void getMenuByCid(String cid, long version, ApiEventListener<CustomMenuModel> asyncListener) {
        // An empty or null cid never reaches the service; with a null listener the failure is
        // dropped silently.
        if (TextUtils.isEmpty(cid)) {
            if(asyncListener != null) {
                asyncListener.onException("", "");
            }
            return ;
        }
        RPCRequestHandler<CustomMenuModel> handler =  new RPCRequestHandler<CustomMenuModel>(asyncListener) {};
        PublicAccountIService service = ServiceFactory.get(PublicAccountIService.class);
        // A missing service is reported the same way as a bad argument, and the handler built
        // above goes unused.
        if(service == null) {
            if(asyncListener != null) {
                asyncListener.onException("", "");
            }
            return ;
        }
        service.getMenuByCid(cid, version, handler);
    }

    @Override
    public void sendMessageByActionId(String actionId, String cid, ApiEventListener<Long> asyncListener) {
        // Only actionId is checked; cid is passed on as given, even if empty.
        if(TextUtils.isEmpty(actionId)) {
            if(asyncListener != null) {
                asyncListener.onException("", "");
            }
            return ;
        }

        RPCRequestHandler<Long> handler =
                new RPCRequestHandler<Long>(asyncListener) {};
        PublicAccountIService service = ServiceFactory.get(PublicAccountIService.class);
        if(service == null) {
            if(asyncListener != null) {
                asyncListener.onException("", "");
            }
            return ;
        }
        service.sendMessageByActionId(actionId, cid, handler);

    }
}
