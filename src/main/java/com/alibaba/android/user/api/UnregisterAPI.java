package com.alibaba.android.user.api;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.model.UserCancelObject;
import com.alibaba.android.user.model.UserCancelValidateObject;

import java.util.List;

/**
 * 注销接口
 *
 */
public interface UnregisterAPI {

    /**
     * 检测当前的用户是否可以注销
     * @param apiEventListener
     */
    void canCancel(ApiEventListener<List<UserCancelValidateObject>> apiEventListener);

    /**
     * 获取用户注销登陆的信息
     * @param apiEventListener
     */
    void getUserCancelModel(ApiEventListener<UserCancelObject> apiEventListener);

    /**
     * 延迟注销当前帐号
     * @param apiEventListener
     */
    void delayCancelUserProfile(ApiEventListener<UserCancelObject> apiEventListener);

    /**
     * 删除延迟注销的帐号
     * @param apiEventListener
     */
    void deleteDelayCancelUser(ApiEventListener<Void> apiEventListener);
}
