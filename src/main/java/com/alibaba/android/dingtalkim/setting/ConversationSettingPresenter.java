/*
 * Applies setting changes for one conversation and reports failures back to the view. The
 * presenter holds a conversation and a view; setConversation or sync can replace the conversation,
 * and later calls act on the last one set. Each setter assumes the view already shows the new
 * value. On failure it pushes the opposite value back to the view and shows a toast; on success it
 * leaves the view alone.
 */
package com.alibaba.android.dingtalkim.setting;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;

public class ConversationSettingPresenter implements ConversationSettingContract.Presenter {


    private ConversationSettingContract.View view;
    private Conversation conversation;

    public ConversationSettingPresenter(Conversation conversation, ConversationSettingContract.View view) {
        this.conversation = conversation;
        this.view = view;
    }

    /**
     * True when either the conversation or the view is null.
     */
    private boolean isIncomplete() {
        if (conversation == null || view == null) {
            return true;
        }

        return false;
    }

    @Override
    public void checkGroupIdShow(Member.RoleType role) {
        if (isIncomplete()) {
            return;
        }
    }

    @Override
    public void setAtAllRestrictedToAdmin(final boolean restrict) {
        // Maps the flag to the at-all type code: true sends 1, false sends 0.
        conversation.updateAtAllType(restrict ? 1 : 0, new Callback<Void>() {

            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // Reverts the switch to its state before the user's change, which is the negation
                // of restrict.
                view.showAtAllRestrictedToAdmin(!restrict);
                AndTools.showToast(errorMessage);
                TraceUtils.trace("im", "ConversationSettingPresenter", StringUtils.getAppendString("update at all type failed and errorCode:", errorCode, " and erorrMsg: ", errorMessage));
            }

            @Override
            public void onProgress(Void data, int progress) {
            }

        });
    }

    public void setConversation(Conversation conversation){
        this.conversation = conversation;
    }

    @Override
    public void setSyncFilesToSpaceStatus(Activity activity, final boolean sync) {
        // Connectivity is checked first. When offline, the switch is reverted and a network-error
        // toast is shown without any request being sent.
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            view.showSyncFilesToSpaceStatus(!sync);
            AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.network_error));
        } else {

            ApiEventListener listener = new ApiEventListener<Boolean>() {
                @Override
                public void onDataReceived(Boolean aBoolean) {
                    // A false result counts as a failed sync and reverts the switch, with no
                    // toast.
                    if (!ConvertVoUtil.convertBoolean(aBoolean)) {
                        // 同步失败回滚状态
                        view.showSyncFilesToSpaceStatus(!sync);
                    } else {
                        // 更新群文件同步状态
                        AndTools.createThread("updateCoversation").start(new Runnable() {
                            @Override
                            public void run() {
                                conversation.updateExtension("orgGroupSync", sync ? "1" : "0");
                            }
                        });
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    view.showSyncFilesToSpaceStatus(!sync);
                    AndTools.showToast(errorMsg);
                    TraceUtils.trace("im", "ConversationSettingPresenter", StringUtils.getAppendString("setSyncFilesToSpaceStatus failed : ", errorCode, "-", errorMsg));
                }

                @Override
                public void onProgress(Object o, int i) {

                }
            };
            // With an activity, the listener is replaced by the wrapper DoraemonTools.newCallback
            // builds for that activity. Without one, the plain listener is passed.
            if(activity != null){
                listener = DoraemonTools.newCallback(listener, ApiEventListener.class, activity);
            }

            // The request uses the same "1"/"0" encoding as the extension written on success.
            SpaceInterface.getInterfaceImpl().changeConversationFilesToSpaceSyncStatus(conversation,
                    sync ? "1" : "0", listener);
        }
    }

    @Override
    public void sync(Conversation conversation) {
        // Replaces the held conversation, the same as setConversation.
        this.conversation = conversation;
    }
}
