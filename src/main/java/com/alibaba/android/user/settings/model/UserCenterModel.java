/*
 * Gets user center data from two sources. Profile data is read synchronously from UserEngine's
 * current-user profile extension and passed straight to the listener on the caller's thread. Sign
 * scores come from an asynchronous ScoreOuterLwpService call: the response goes through
 * CommonLwpSignHelper.handleSignResponse, is parsed with fastjson into a UserCenterScoreModel and
 * is published as a local broadcast for receivers registered on action_update_xuexi_score.
 */
package com.alibaba.android.user.settings.model;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserScoreChangeObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.user.xuexi.model.LwpNoneParam;
import com.alibaba.android.user.xuexi.model.UserCenterScoreModel;
import com.alibaba.android.user.xuexi.serviceinterface.ScoreOuterLwpService;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class UserCenterModel extends UserCenterBaseModel {
    private static transient IpChange $ipChange;

    /**
     * Replaced on every requestUserCenterData call with the latest profile extension read.
     */
    private UserProfileExtensionObject profileExtension;

    @Override
    public void requestUserCenterData(IUserCenterDataListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77894")) {
            change.ipc$dispatch("77894", new Object[]{this, listener});
            return;
        }
        // Only the application being set decides success; a null profile extension is still
        // reported through onSuccess, while failure passes a String message as its data.
        if (DingtalkBase.getInstance().getApplication() != null) {
            profileExtension = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            listener.onSuccess(profileExtension);
        } else {
            listener.onFailure("UserCenterModel context is null");
        }
    }

    @Override
    public void requestUserCenterSignScores(IUserCenterDataListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77897")) {
            change.ipc$dispatch("77897", new Object[]{this, listener});
            return;
        }
        LwpNoneParam param = new LwpNoneParam();
        ServiceFactory.get(ScoreOuterLwpService.class).getUserInfo(param, new RequestCallback<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onLoadSuccess(LwpResponse lwpResponse) {
                IpChange loadChange = $ipChange;
                if (AndroidInstantRuntime.support(loadChange, "77888")) {
                    loadChange.ipc$dispatch("77888", new Object[]{this, lwpResponse});
                    return;
                }
                // handleSignResponse hands the response to onHandled, where the score payload is
                // parsed.
                CommonLwpSignHelper.handleSignResponse(lwpResponse, new CommonLwpSignHelper.IResponseSignListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onHandled(LwpResponse response) {
                        IpChange handledChange = $ipChange;
                        if (AndroidInstantRuntime.support(handledChange, "77881")) {
                            handledChange.ipc$dispatch("77881", new Object[]{this, response});
                            return;
                        }
                        try {
                            // A parse failure, or any other Throwable thrown while building the
                            // broadcast, is caught below, and then no broadcast is sent.
                            UserCenterScoreModel userCenterScoreModel = JSON.parseObject(response.data, UserCenterScoreModel.class);
                            if (userCenterScoreModel != null) {
                                // The intent carries two extras: xuexi_score holds a
                                // UserScoreChangeObject with only the score string and time, and
                                // user_center_score holds the whole parsed model.
                                Intent intent = new Intent("action_update_xuexi_score");
                                UserScoreChangeObject object = new UserScoreChangeObject();
                                object.score = userCenterScoreModel.scoreString;
                                object.time = userCenterScoreModel.time;
                                intent.putExtra("xuexi_score", object);
                                intent.putExtra("user_center_score", userCenterScoreModel);
                                // LocalBroadcastManager delivers only within this app's process,
                                // to receivers registered for this action.
                                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                }, true);
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                // Apart from handler delegation this does nothing, so a failed request sends no
                // broadcast.
                IpChange exceptionChange = $ipChange;
                if (AndroidInstantRuntime.support(exceptionChange, "77885")) {
                    exceptionChange.ipc$dispatch("77885", new Object[]{this, code, reason, exception});
                }
            }
        });
    }
}
