package com.alibaba.android.user.api;

import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeModel;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeParamModel;
import com.alibaba.android.dingtalk.userbase.model.FriendObjectList;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObjectList;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.api.impl.ApiEventListenerV2;
import com.alibaba.android.user.idl.models.DecryptCodeModel;
import com.alibaba.android.user.idl.models.DecryptCodeParamModel;

/**
 * 用户朋友关系
 *
 */
public interface IFriendAPI {

    /**
     * 获取朋友列表
     * @param syncKey 上次拉取返回的stype
     * @param LIMIT 拉取朋友数
     */
    public void getFriendList(final long syncKey, final int LIMIT, final ApiEventListener<FriendObjectList> listener);

    /**
     * 请求添加好友
     * 第一次请求，addSource 设置为20，发送请求给对方
     * 第二次请求，addSource 设置为23， 不实际请求， 接着流程(主要用于发name card)
     */
    void sendFriendRequest(final FriendRequestObject object, boolean isReqCardOnly, final ApiEventListenerV2<Void> eventListener);

    /**
     * 接受好友请求
     * @param operationReq 若operationReq字段没填写，则默认为 接受
     * */
    public void acceptFriendRequest(long userId, boolean operationReq, final ApiEventListener<Void> eventListener);

    /**
     * 获取请求添加朋友列表
     * @param syncKey 上次拉取返回的stype
     * @param LIMIT 拉取朋友数
     */
    void getFriendRequestListV3(final long syncKey, final int LIMIT, final ApiEventListener<FriendRequestObjectList> eventListener);

  /**
     * 获取verifyId和待验证的手机号。请求参数，必需同时包含appId与domain(appSecret)，且需进行校验
     * domain由服务端生成，如果客户端传了除domain之外的信息，则会被忽略，使用服务端生成的domain进行处理
     */
    void getVerifyCode(final VerifyCodeParamModel verifyParamModel, final ApiEventListener<VerifyCodeModel> eventListener);

    /**
     * 解析私有化传递参数
     * @param decryptParamModel 私有化传递参数
     */
    void decryptCode(final DecryptCodeParamModel decryptParamModel, final ApiEventListener<DecryptCodeModel> eventListener);

    /**
     * 取消好友
     * @param uid 用户UID
     */
    void removeFriend(long uid, ApiEventListener<Void> eventListener);

    /**
     * 1取消关注, 2 取消请求
     * @param uid 用户UID
     */
    void removeFriendRequest(long uid, ApiEventListener<Void> eventListener);

}
