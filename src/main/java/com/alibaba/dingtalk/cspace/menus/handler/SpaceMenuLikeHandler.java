/*
 * Likes a space file and updates the like count shown in the bottom menu. handle validates the
 * input, builds a listener, and binds it to the Activity when the context is one. It then calls
 * createNewLikeWithMsgId with the file's server id, the space id and the message id.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuBottomView;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

public class SpaceMenuLikeHandler extends SpaceMenuHandler {
    @Override
    protected void handle(Context context, SpaceMenuParamModel paramModel, final Object extra) {
        if (!checkParamValid(context, paramModel, false)) {
            return;
        }
        final Context currentCtx = context;
        final DentryModel dentryModel = paramModel.dentryModel;

        ApiEventListener<CommentIContentModel> apiEventListener = new ApiEventListener<CommentIContentModel>() {
            @Override
            public void onDataReceived(CommentIContentModel result) {
                AndTools.showToast(R.string.dt_comment_like_success);
                // The count is raised locally by one rather than reread from the server; with 4
                // likes, the menu label is formatted with "5".
                dentryModel.setLikeCount(dentryModel.getLikeCount() + 1);
                // Only a SpaceMenuBottomView passed as extra gets its label updated; any other
                // extra only gets the toast.
                if (extra != null && extra instanceof SpaceMenuBottomView) {
                    // 250: like menu tag
                    ((SpaceMenuBottomView) extra).updateMenuName(250,
                        String.format(currentCtx.getString(R.string.dt_comment_like_count),
                            String.valueOf(dentryModel.getLikeCount())));
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // Errors show the server's code and message, and the local count stays unchanged.
                AndTools.showErrorToast(errorCode, errorMessage);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };

        // A context that is not an Activity keeps the plain, unwrapped listener.
        if (context instanceof Activity) {
            apiEventListener = DoraemonTools.newCallback(apiEventListener, ApiEventListener.class, (Activity) context);
        }
        SpaceInterface.getInterfaceImpl().createNewLikeWithMsgId(dentryModel.getServerId(),0 ,dentryModel.getSpaceId(),paramModel.msgId, apiEventListener);
    }
}
