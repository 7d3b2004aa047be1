/*
 * Sends a space file as a custom message into the file helper conversation. handle asks
 * IMInterface to get or create that conversation, and on success sendSpaceFileMessage builds a
 * message from the file's SpaceDo and sends it. Every toast in both steps is shown only while the
 * captured activity is still active, so a page closed during the asynchronous calls gets no
 * feedback.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

public class SpaceMenuFileHelpHandler extends SpaceMenuHandler {
    @Override
    public void handle(final Context context, SpaceMenuParamModel paramModel, Object extra) {
        if (!checkParamValid(context, paramModel, false)) {
            return;
        }
        final DentryModel dentryModel = paramModel.dentryModel;
        // A context that is not an Activity leaves this null, and this same value gates every
        // toast in both callbacks.
        final Activity activity = context instanceof Activity ? (Activity) context : null;

        IMInterface.getInterfaceImpl().getOrCreateFilesHelper(new Callback<Conversation>() {
            @Override
            public void onException(String s, String s1) {
                // A failure to create the conversation shows a generic error string read from the
                // application's resources.
                if (AndTools.isActivityActive(activity)) {
                    AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.create_con_error));
                }
            }

            @Override
            public void onSuccess(Conversation result) {
                // Nothing is sent once the activity is gone; a null conversation shows the same
                // error as an exception does.
                if (!AndTools.isActivityActive(activity)) {
                    return;
                }
                if (result != null) {
                    sendSpaceFileMessage(dentryModel, result, activity);
                } else {
                    AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.create_con_error));
                }
            }

            @Override
            public void onProgress(Conversation conversation, int i) {

            }
        });
    }

    private void sendSpaceFileMessage(DentryModel model, Conversation conversation, final Activity activity) {
        IMInterface.SendMessageObject messageObject = new IMInterface.SendMessageObject();
        // space file message type
        messageObject.messageType = 500;
        SpaceDo spaceDo = ModelConvertTools.getSpaceDo(model);
        // The org id is looked up from the file's space id rather than taken from the menu
        // parameters.
        spaceDo.orgId = Long.toString(SpaceNavigator.getOrgIdBySpaceId(model.getSpaceId()));
        messageObject.messageData = spaceDo;
        // Success shows a compose-success toast, and errors show the returned code and message.
        IMInterface.getInterfaceImpl().sendCustomMessage(conversation, messageObject, new ApiEventListener() {
            @Override
            public void onDataReceived(Object o) {
                if (AndTools.isActivityActive(activity)) {
                    AndTools.showToast(R.string.cmail_compose_success);
                }
            }

            @Override
            public void onException(String s, String s1) {
                if (AndTools.isActivityActive(activity)) {
                    AndTools.showErrorToast(s, s1);
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }
}
