/*
 * Reads the chosen user identities and the navigation source from the Intent in args[0], then runs
 * a conversation-create check through ConversationCreateHelper. Depending on the outcome, it opens
 * an existing conversation, forwards the users to a confirm screen, or simply closes. The host
 * activity is finished in every case.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.activities.ConfirmCreatingConversationActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.groupcheck.CreateCheckListener;

import java.util.ArrayList;
import java.util.List;

public class CreateConversationLogic implements ActivityLogicInjecter {

    @Override
    public void doLogic(final Activity activity, Object[] args) {
        // args[0] must be the Intent carrying the selection.
        Intent intent = (Intent) args[0];
        ArrayList<UserIdentityObject> list = intent.getParcelableArrayListExtra("choose_user_identities");
        final String from = intent.getStringExtra("im_navigator_from");

        // With no selection there is nothing to check, so the activity just closes.
        if (list != null) {
            ConversationCreateHelper helper = new ConversationCreateHelper(activity);
            helper.setCreateCheckListener(new CreateCheckListener() {
                @Override
                public void onCanceled(List<UserIdentityObject> data) {
                    activity.finish();
                }

                @Override
                public void onCreateNotExist(List<UserIdentityObject> data) {
                    // An empty result leaves nothing to confirm, so the activity closes without
                    // forwarding.
                    if(data == null || data.isEmpty()){
                        activity.finish();
                    }else{
                        Intent i = new Intent(activity, ConfirmCreatingConversationActivity.class);
                        // Passes the original navigation source on so the confirm screen sees the
                        // same entry point.
                        i.putExtra("im_navigator_from", from);
                        i.putParcelableArrayListExtra("intent_key_mem_list", (ArrayList) data);
                        activity.startActivity(i);
                        activity.finish();
                    }
                }

                @Override
                public void onExistConversationSelected(String conversationId) {
                    // An empty conversation id skips navigation but still closes the activity.
                    if (!TextUtils.isEmpty(conversationId)) {
                        IMInterface.getInterfaceImpl().navToConversationPage(activity, conversationId, false);
                    }
                    activity.finish();
                }
            });

            helper.checkCreate(list);
        } else {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {

    }
}
