/*
 * Declares the token calls of the auth client. refreshToken trades a RefreshTokenModel for an
 * OAuthModel, and kickout acts on the current account's other logins. Each result reaches the
 * caller through its RequestHandler.
 */
package com.alibaba.wukong.idl.auth.client;

import com.alibaba.wukong.idl.auth.models.OAuthModel;
import com.alibaba.wukong.idl.auth.models.RefreshTokenModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.NoAuth;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

public interface OAuthIService extends SClient {


    /**
     * 刷新token，获取accessToken
     */
    @NoAuth
    @AntRpcCache
    void refreshToken(RefreshTokenModel request, RequestHandler<OAuthModel> handler);

    /**
     * 踢出当前账号在其它终端的登录（origin 0: 全部其它终端；catcode: 终端类型，null 为不限）
     */
    void kickout(Integer origin, String catcode, RequestHandler<Void> handler);


}
