/*
 * Declares friend calls on an SClient under app name DD. Friend and request lists are paged by
 * start and size. Requests, removals and verify or decrypt codes each pass a model or uid in and
 * get the result through a RequestHandler, typed Void for calls that answer nothing.
 */
package com.alibaba.android.user.idl.services;

import com.alibaba.android.dingtalk.userbase.idl.FriendModelList;
import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModelList;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeModel;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeParamModel;
import com.alibaba.android.user.idl.models.DecryptCodeModel;
import com.alibaba.android.user.idl.models.DecryptCodeParamModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FriendIService extends SClient {
   void acceptFriendRequestV2(Long uid, boolean flag, RequestHandler<Void> handler);

   void decryptCode(DecryptCodeParamModel param, RequestHandler<DecryptCodeModel> handler);

   /**
    * start is a Long and size an Integer, both boxed, so either may be passed as null; the same
    * pair pages getFriendRequestListV3.
    */
   void getFriendList(Long start, Integer size, RequestHandler<FriendModelList> handler);

   void getFriendRequestListV3(Long start, Integer size, RequestHandler<FriendRequestModelList> handler);

   /**
    * The friends the caller's mobile number is shown to, paged as getFriendList is.
    */
   void getShowMobileList(Long start, Integer size, RequestHandler<FriendModelList> handler);

   void getVerifyCode(VerifyCodeParamModel param, RequestHandler<VerifyCodeModel> handler);

   void removeFriend(Long uid, RequestHandler<Void> handler);

   void removeFriendRequest(Long uid, RequestHandler<Void> handler);

   /**
    * Unlike the other request calls, this one sends a whole FriendRequestModel, together with a
    * primitive boolean flag.
    */
   void sendFriendRequestV2(FriendRequestModel request, boolean flag, RequestHandler<Void> handler);

   /**
    * Shows the caller's mobile number to the friend uid, or stops showing it.
    */
   void updateShowMobile(Long uid, Boolean showMobile, RequestHandler<Void> handler);
}
