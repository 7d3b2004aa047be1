/*
 * Sends alias (remark) requests to the AliasIService obtained from ServiceFactory and converts the
 * replies into User objects. Each method wraps the caller's Callback in an RPCRequestHandler whose
 * convertDo maps AliasModel results through UserImpl.fromAliasModel. It then records a trace entry
 * tagged with the handler's getMid() value and issues the call.
 */
package com.alibaba.wukong.im.user;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.user.client.AliasIService;
import com.alibaba.wukong.idl.user.models.AliasModel;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.base.TraceUtil;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * User remote controller.
 *
 */
public class UserRpc {
    /**
     * Distinct bits (1, 16 and 256), so they can be OR-ed into one int without overlapping.
     */
    public static final int UPDATE_ALIAS_TEXT = 0x1 << 0;
    public static final int UPDATE_ALIAS_AUDIO = 0x1 << 4;
    public static final int UPDATE_ALIAS_EXTENSION = 0x1 << 8;

    /**
     * Update remark.
     *
     * @param type remark type
     * @param alias remark
     * @param callback user call-back.
     */
    public void updateUserRemark(int type, AliasModel alias, Callback<User> callback) {
        if (alias == null) {
            // A null alias is reported straight through the callback with code 101002, and no
            // request is sent.
            callback.onException("101002", "101002 alias model is null");
        } else {
            RPCRequestHandler<AliasModel, User> handler
                = new RPCRequestHandler<AliasModel, User>(callback) {
                    @Override
                    public User convertDo(AliasModel aliasModel) {
                        // The resulting User holds only the alias-side fields that fromAliasModel
                        // sets, with profile fields at defaults.
                        return aliasModel == null ? null : UserImpl.fromAliasModel(aliasModel);
                    }
                };

            TraceUtil.bridgeTo("[TAG] UserRpc", "[RPC] updAlias", handler.getMid());
            ServiceFactory.get(AliasIService.class)
                .updateData(type, alias, handler);
        }
    }

    /**
     * List remarks.
     *
     * @param callback user call-back.
     */
    public void listUsersRemark(Callback<List<User>> callback) {
        RPCRequestHandler<List<AliasModel>, List<User>> handler
            = new RPCRequestHandler<List<AliasModel>, List<User>>(callback) {
                @Override
                public List<User> convertDo(List<AliasModel> aliasModels) {
                    // An empty or null reply is delivered as null rather than an empty list. Null
                    // entries are skipped, so the returned list can be shorter than the reply.
                    if (aliasModels == null || aliasModels.isEmpty()) {
                        return null;
                    } else {
                        List<User> arr = new ArrayList<User>(aliasModels.size());
                        for (AliasModel aliasModel : aliasModels) {
                            if (aliasModel == null) {
                                continue;
                            }
                            arr.add(UserImpl.fromAliasModel(aliasModel));
                        }

                        return arr;
                    }
                }
            };

        TraceUtil.bridgeTo("[TAG] UserRpc", "[RPC] getAlias", handler.getMid());
        ServiceFactory.get(AliasIService.class)
            .queryAll(handler);
    }
}
