/*
 * Declares the favorite calls made through the IDL client SClient, tagged with app name DD: add
 * and delete for plain entries and for the Mooc variant, plus list and count. Each call takes one
 * request params object and hands its result to the callback or handler passed in. addFavorite,
 * deleteFavoriteByIds and listUserInfoFavorite use the dingtalkbase LwpResponse; the Mooc calls
 * use MoocLwpResponse, and countUserInfoFavorite uses the network.lwp LwpResponse.
 */
package com.alibaba.android.uc.business.favorite.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.business.favorite.idl.modles.MoocLwpResponse;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteAddReqParams;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteCommonReqParams;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteDeleteReqParams;
import com.alibaba.android.uc.business.favorite.idl.modles.UserInfoFavoriteReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface UserInfoFavoriteService extends SClient {
    void addFavorite(UserInfoFavoriteAddReqParams userInfoFavoriteAddReqParams, AbstractLwpCallbackProxy<LwpResponse> abstractLwpCallbackProxy);

    /**
     * Takes the same UserInfoFavoriteAddReqParams as addFavorite; only the response type differs.
     */
    void addMooc(UserInfoFavoriteAddReqParams userInfoFavoriteAddReqParams, AbstractLwpCallbackProxy<MoocLwpResponse> abstractLwpCallbackProxy);

    /**
     * The only call here that reports through a RequestHandler rather than an
     * AbstractLwpCallbackProxy.
     */
    void countUserInfoFavorite(UserInfoFavoriteCommonReqParams userInfoFavoriteCommonReqParams, RequestHandler<com.alibaba.android.uc.base.network.lwp.LwpResponse> requestHandler);

    void deleteFavoriteByIds(UserInfoFavoriteDeleteReqParams userInfoFavoriteDeleteReqParams, AbstractLwpCallbackProxy<LwpResponse> abstractLwpCallbackProxy);

    /**
     * Shares UserInfoFavoriteDeleteReqParams with deleteFavoriteByIds but answers with
     * MoocLwpResponse.
     */
    void deleteMoocByIds(UserInfoFavoriteDeleteReqParams userInfoFavoriteDeleteReqParams, AbstractLwpCallbackProxy<MoocLwpResponse> abstractLwpCallbackProxy);

    void listUserInfoFavorite(UserInfoFavoriteReqParams userInfoFavoriteReqParams, AbstractLwpCallbackProxy<LwpResponse> abstractLwpCallbackProxy);
}
