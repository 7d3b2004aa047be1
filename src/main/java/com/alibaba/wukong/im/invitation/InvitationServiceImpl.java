/*
 * Sends a Tao password to the GroupInvitationIService RPC client and reports the result through
 * the caller's Callback. Empty input fails at once with code "400" and no request is made.
 * Otherwise an RPCRequestHandler turns the server's TaoPasswordModel into a TaoPasswordObject with
 * fromModel, and both success and failure reach the caller through CallbackUtils. There is one
 * instance, reached through getInstance.
 */
package com.alibaba.wukong.im.invitation;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.group_invitation.client.GroupInvitationIService;
import com.alibaba.wukong.idl.group_invitation.models.TaoPasswordModel;
import com.selrovel.idl.client.ServiceFactory;

/**
 * InvitationService over the GroupInvitationIService IDL; the server's TaoPasswordModel is
 * converted into a TaoPasswordObject before the callback sees it.
 */
public class InvitationServiceImpl implements InvitationService {

    private InvitationServiceImpl() {
    }

    public static InvitationServiceImpl getInstance() {
        return InstanceHolder.sInstance;
    }

    @Override
    public void getTaoPasswordModel(String taoPassword, Callback<TaoPasswordObject> callback) {
        // Null and "" are both rejected here, so the server only ever sees a non-empty password.
        if (taoPassword == null || taoPassword.length() == 0) {
            CallbackUtils.onException(callback, "400", "empty tao password");
            return;
        }
        RPCRequestHandler<TaoPasswordModel, TaoPasswordObject> handler =
                new RPCRequestHandler<TaoPasswordModel, TaoPasswordObject>(callback) {
                    @Override
                    public TaoPasswordObject convertDo(TaoPasswordModel model) {
                        return fromModel(model);
                    }

                    // the caller shows the answer: it gets it on the main thread
                    @Override
                    public void onSuccess(TaoPasswordModel model) {
                        CallbackUtils.onSuccess(callback, convertDo(model));
                    }

                    @Override
                    public void onException(String code, String reason) {
                        CallbackUtils.onException(callback, code, reason);
                    }
                };
        ServiceFactory.get(GroupInvitationIService.class).getTaoPasswordModel(taoPassword, handler);
    }

    /**
     * A null model gives a null object, so the caller's onSuccess can receive null. isExpired is
     * read as a boxed Boolean: null counts as not expired, and the null check keeps unboxing from
     * failing.
     */
    static TaoPasswordObject fromModel(TaoPasswordModel model) {
        if (model == null) {
            return null;
        }
        TaoPasswordObject object = new TaoPasswordObject();
        object.url = model.url;
        object.isExpired = model.isExpired != null && model.isExpired;
        return object;
    }

    /**
     * The instance is built when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        static final InvitationServiceImpl sInstance = new InvitationServiceImpl();
    }
}
