package com.alibaba.android.user.api;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.idl.models.KeyAuthenticModel;

/**
 * 软盾（MoKey）相关接口
 */

public interface IMokeyAPI {

    /**
     * 激活 KeyId
     *
     * @param uid                   用户 id
     * @param apiEventListener      结果回调
     */
    void activateKeyId(final long uid, final ApiEventListener<Boolean> apiEventListener);


    /**
     * 获取是否为局方管理员
     *
     * @param appId                appId，传 0 即可
     * @param apiEventListener     输出
     */
    void isLearningManager(final long appId, final ApiEventListener<KeyAuthenticModel> apiEventListener);

    /**
     * 更新证书
     *
     * @param appId                appId，传 0 即可
     * @param apiEventListener     输出
     */
    void updateCert(final long appId, final ApiEventListener<KeyAuthenticModel> apiEventListener);

    /**
     * 软盾 SDK 登录
     *
     * @param appId                appId，传 0 即可
     * @param apiEventListener     输出
     */
    void sdkLogin(final long appId, final ApiEventListener<KeyAuthenticModel> apiEventListener);

    /**
     * 软盾校验验证码
     *
     * @param verifyCode           验证码
     * @param checkMobile          手机号
     * @param bizType              业务类型
     * @param apiEventListener     输出
     */
    void checkVerifyCode4Softkey(final String verifyCode, final String checkMobile, final int bizType, final ApiEventListener<String> apiEventListener);

    /**
     * 重置软盾
     *
     * @param appId            appId，传 0 即可
     */
    void resetMokey(final long appId, final ApiEventListener<KeyAuthenticModel> apiEventListener);

    /**
     * 重置软盾，不需要验证码
     *
     * @param appId            appId，传 0 即可
     */
    void resetMokeySu(final long appId, final ApiEventListener<KeyAuthenticModel> apiEventListener);

}
