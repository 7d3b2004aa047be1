/*
 * Turns a contact picker's returned Intent into a list of RequestMoneyUser records and announces
 * it with a local broadcast. The broadcast is tagged with the callback id given at construction.
 * It then closes the picker activity if it is still active. doLogic's body sends the broadcast on
 * every path, so a cancelled or empty pick still reaches the waiting caller, just with an empty
 * list; onDestroy has no work.
 */
package com.alibaba.lightapp.runtime.money;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * JSAPI调用联系人选择器页面时结果回调
 *
 */
public class ChooseResultHandler implements ActivityLogicInjecter {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 1416838510248600700L;

    /**
     * Echoed back in every broadcast as EXTRA_CALLBACK_ID, so the receiver can match the result to
     * its request.
     */
    private String mCallbackId;

    public ChooseResultHandler(String callbackId) {
        mCallbackId = callbackId;
    }

    @Override
    public void doLogic(Activity activity, Object[] results) {
        if (AndroidInstantRuntime.support($ipChange, "60796")) {
            $ipChange.ipc$dispatch("60796", new Object[]{this,activity,results});
            return;
        }

        // Starts empty and stays empty when activity or results are missing, when results[0] is
        // not an Intent, or when the picker returned no users.
        List<RequestMoneyUser> mUserList = new ArrayList<>();

        // 没有返回结果也要通知出去
        if (null == activity
            || null == results
            || results.length < 1
            || !(results[0] instanceof Intent)) {
            // 返回空数据
        } else {
            // 构建选择人结果
            Intent data = (Intent)results[0];
            // The picked users are read from the choose_user_identities extra; the unchecked cast
            // assumes an ArrayList of UserIdentityObject there.
            @SuppressWarnings("unchecked")
            ArrayList<UserIdentityObject> targets = (ArrayList<UserIdentityObject>)data.getSerializableExtra("choose_user_identities");
            if (null != targets && !targets.isEmpty()) {
                // 解析User
                for (UserIdentityObject obj : targets) {
                    // Null entries are skipped, so the output list can be shorter than targets.
                    if (null == obj) {
                        continue;
                    }

                    RequestMoneyUser pUser = new RequestMoneyUser();
                    pUser.uid = obj.uid;
                    pUser.nick = obj.nick;
                    // avatarURL is filled from mediaId as given.
                    pUser.avatarURL = obj.mediaId;

                    // 添加到列表
                    mUserList.add(pUser);
                }
            }
        }

        // 通知指定的callbackid
        Application app = DingtalkBase.getInstance().getApplication();
        // The cast holds because mUserList was created as an ArrayList.
        Intent intent = new Intent(Constants.ACTION_REQUEST_MONEY_PICK_RESULT_USERS)
            .putExtra(Constants.EXTRA_CONTACT_LIST, (ArrayList<RequestMoneyUser>)mUserList)
            .putExtra(Constants.EXTRA_CALLBACK_ID, mCallbackId);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);

        // Only a non-null activity that AndTools still reports active is finished, which avoids
        // finishing one already gone.
        if (null != activity) {
            if (AndTools.isActivityActive(activity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "60800")) {
            $ipChange.ipc$dispatch("60800", new Object[]{this});
            return;
        }
    }
}
