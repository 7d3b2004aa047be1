package com.alibaba.android.user.idl.services;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.user.idl.models.AuthcodeModel;
import com.alibaba.android.user.idl.models.UserCancelModel;
import com.alibaba.android.user.idl.models.UserCancelValidateModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;
import java.util.Map;

/**
 * User Service
 *
 */
@AppName("DD")
public interface UserIService extends SRemote {

    /**
     * 触发变更手机通知
     */
    public void changeMobileNotify(RequestHandler<Void> callback);

    /**
     * 修改密码
     *
     * @param oldPassword old pwd
     * @param newPassword new pwd
     * @param securityToken security token
     */
    public void changePwdV5(String oldPassword, String newPassword, String securityToken, RequestHandler<Void> callback);

    /**
     * 修改手机号
     *
     * @param oldPassword old pwd
     * @param newPassword new pwd
     * @param authcode authcode
     * @param token token
     */
    public void changeMobileV5(String oldPassword, String newPassword, String authcode, String token, RequestHandler<Void> callback);

    /**
     * 获取用户修改自定义头像
     *
     * @param mediaId 媒体ID
     */
    public void updateAvatar(String mediaId, RequestHandler<Void> callback);

    /**
     * Sets the user's own account id (may be done once); the server refuses ids already taken.
     *
     * @param dingtalkId the new id
     */
    public void applyNewDingtalkId(String dingtalkId, RequestHandler<Void> callback);

    /**
     * 检查密码接口
     *
     * @param pwd pwd
     * @param token token
     */
    public void checkPwdV3(String pwd, String token, RequestHandler<AuthcodeModel> callback);


    /**
     * +++++++++++++++++++++生命周期接口+++++++++++++++++++++++
     */

    /**
     * 获取注销倒计时
     */
    public void getUserCancelModel(RequestHandler<UserCancelModel> callback);

    /**
     * 检查是否能注销，返回不可以的原因
     * @param callback
     */
    public void canCancel(RequestHandler<List<UserCancelValidateModel>> callback);

    /**
     * 注销用户
     */
    public void delayCancelUserProfile(RequestHandler<UserCancelModel> callback);

    /**
     * 恢复账号
     */
    public void deleteDelayCancelUser(RequestHandler<Void> callback);

    /**
     * Sends a whole profile model and gets a UserProfileModel back through the callback, unlike
     * the other update calls here, which return Void.
     */
    public void updateUserProfile(UserProfileModel userProfileModel, RequestHandler<UserProfileModel> callback);

    /**
     * Fetches mobile numbers for a batch of uids in one call. The result is keyed by uid, so a uid
     * sent twice can appear only once, and the map may hold fewer entries than the list.
     */
    public void getUserMobile(List<Long> uids, RequestHandler<Map<Long, String>> callback);

}
