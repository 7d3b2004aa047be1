/*
 * Receives score and profile broadcasts for one Activity and forwards them to an
 * IUserCenterUpdateListener. A score broadcast passes its serialized UserCenterScoreModel to
 * updateScore, and either profile broadcast calls updateProfile. Broadcasts are ignored once
 * AndTools.isActivityActive reports the Activity inactive. The receiver does not register itself;
 * whoever creates it registers and unregisters it.
 */
package com.alibaba.android.user.settings.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.xuexi.model.UserCenterScoreModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserCenterUpdateReceiver extends BroadcastReceiver {
    private static transient IpChange $ipChange;
    /**
     * Checked on every broadcast, so the listener is not called for an Activity that is no longer
     * active.
     */
    private Activity activity;

    private IUserCenterUpdateListener listener;


    public UserCenterUpdateReceiver(Activity activity, IUserCenterUpdateListener listen) {
        this.activity = activity;
        this.listener = listen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AndroidInstantRuntime.support($ipChange, "77972")) {
            $ipChange.ipc$dispatch("77972", new Object[]{this, context, intent});
            return;
        }
        if (!AndTools.isActivityActive(this.activity) || intent == null) {
            return;
        }


        final String action = intent.getAction();
        // A switch on a null String throws NullPointerException, so a null action returns here.
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_update_xuexi_score": //更新学习分
                notifyScoreChanged(intent);
                break;
            case "com.workapp.PROFILE_NICK_NAME_CHANGED": //修改昵称
            case "com.workapp.PROFILE_CHANGED":
                notifyProfileChanged();
                break;
            default:
                break;
        }
    }

    private void notifyProfileChanged() {
        if (AndroidInstantRuntime.support($ipChange, "77976")) {
            $ipChange.ipc$dispatch("77976", new Object[]{this});
            return;
        }
        // Read into a local before the null check and the call.
        IUserCenterUpdateListener lis = this.listener;
        if (lis != null) {
            lis.updateProfile();
        }
    }

    private void notifyScoreChanged(Intent intent) {
        if (AndroidInstantRuntime.support($ipChange, "77978")) {
            $ipChange.ipc$dispatch("77978", new Object[]{this, intent});
            return;
        }
        // A missing extra yields null and no callback; the cast requires the extra to be a
        // UserCenterScoreModel.
        UserCenterScoreModel model = (UserCenterScoreModel) intent.getSerializableExtra("user_center_score");
        if (model != null) {
            IUserCenterUpdateListener lis = this.listener;
            if (lis != null) {
                lis.updateScore(model);
            }
        }
    }


}
