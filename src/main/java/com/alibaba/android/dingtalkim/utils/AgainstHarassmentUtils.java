/*
 * Shows anti-harassment menus for a chat and carries out the chosen item. action picks the
 * single-chat menu or the group-chat menu using ChatUtil.isSingleChat. Each menu item either opens
 * a page through ContactInterface or, for quitting a group, opens a confirmation dialog, and it
 * records a click statistic. Quitting is a chain of steps: update the conversation's remove-icon
 * list with the current open id, build a quit system message asynchronously, and only after that
 * succeeds call quitSilent with that message. When the activity is a DingtalkBaseActivity, its
 * loading dialog is shown on confirm and dismissed on each failure and on final success.
 */
package com.alibaba.android.dingtalkim.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 防骚扰逻辑类：
 * (1)单聊菜单中，包括“加好友”、“屏蔽陌生人消息”和“举报”三项；
 * (2)群聊菜单中，包括“退出群聊”和“举报”两项；
 */
@Deprecated
public class AgainstHarassmentUtils {

    /**
     * Entry point. Both menus return silently when the activity is not active, the conversation is
     * null or adminUid is 0 or less, so in those cases no dialog appears at all.
     */
    public static void action(Activity activity, Conversation conversation, long adminUid) {
        // 如果是单聊，展示单聊菜单
        if (ChatUtil.isSingleChat(conversation)) {
            showSingleChatMenu(activity, conversation, adminUid);
        }
        // 群聊，展示群聊菜单
        else {
            showGroupChatMenu(activity, conversation, adminUid);
        }
    }

    /**
     * 群聊菜单
     */
    private static void showGroupChatMenu(final Activity activity, final Conversation conversation, final long adminUid) {

        // adminUid is later passed to the report page, so a non-positive uid stops the menu here;
        // for example, adminUid 0 shows nothing.
        if (!AndTools.isActivityActive(activity) || conversation == null || adminUid <= 0) {
            return;
        }

        new DDAppCompatAlertDialog.Builder(activity)
                .setTitle(R.string.dt_im_against_harassment_group_chat_title)
                .setItems(R.array.menu_against_harassment_group_chat, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the array menu_against_harassment_group_chat, so
                        // the case order must match the array's item order; reordering the array
                        // without the switch would run the wrong action.
                        switch (which) {
                        case 0:// 退出群聊
                            // Quitting is not done here directly; it first asks the user to
                            // confirm in a second dialog.
                            showQuitGroupDialog(activity, conversation);
                            break;
                        case 1:// 举报
                            // 举报时，直接进入举报页面
                            ContactInterface.getInterfaceImpl().nav2ReportPage(activity, adminUid);
                            // The statistic key is the same one the single-chat report item uses,
                            // so reports from both menus are counted under one key.
                            DoraemonTools.getStatistics().ctrlClicked("against_harassment_report_contact_click");
                            break;
                        default:
                            // An index outside the known items only closes the menu.
                            dialog.dismiss();
                            break;
                        }
                    }
                })
                .show();

    }

    /**
     * 单聊菜单
     */
    private static void showSingleChatMenu(final Activity activity, final Conversation conversation, final long adminUid) {

        // The same guard as the group menu; adminUid is needed both for the friend request and for
        // the report page.
        if (!AndTools.isActivityActive(activity) || conversation == null || adminUid <= 0) {
            return;
        }

        new DDAppCompatAlertDialog.Builder(activity)
                .setTitle(R.string.dt_im_against_harassment_single_chat_title)
                .setItems(R.array.menu_against_harassment_single_chat, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes menu_against_harassment_single_chat: 0 sends a friend
                        // request, 1 opens private settings, 2 reports; this order must match the
                        // array.
                        switch (which) {
                        case 0:// 加好友
                            // The friend request is tagged with the CONVERSATION source value so
                            // the request records where it was started.
                            ContactInterface.getInterfaceImpl().nav2SendFriendRequestActivity(activity,
                                    adminUid, FriendRequestObject.FriendRequestSource.CONVERSATION.getValue());
                            DoraemonTools.getStatistics().ctrlClicked("against_harassment_add_friend_click");
                            break;
                        case 1:// 屏蔽陌生人消息
                            // Only opens the private settings page; the stranger-message setting
                            // is changed there by the user, not by this code.
                            ContactInterface.getInterfaceImpl().nav2PrivateSettingPage(activity);
                            DoraemonTools.getStatistics().ctrlClicked("against_harassment_shield_unknown_contact_msg_click");
                            break;
                        case 2:// 举报
                            ContactInterface.getInterfaceImpl().nav2ReportPage(activity, adminUid);
                            DoraemonTools.getStatistics().ctrlClicked("against_harassment_report_contact_click");
                            break;
                        default:
                            dialog.dismiss();
                            break;
                        }
                    }
                })
                .show();
    }

    /**
     * 退出群聊的确定窗口
     */
    private static void showQuitGroupDialog(final Activity activity, final Conversation conversation) {

        // setDismissOnPaused(true) closes the confirmation when the activity pauses; the cancel
        // button has a null listener, so it only closes the dialog.
        new DDAppCompatAlertDialog.Builder(activity)
                .setDismissOnPaused(true)
                .setMessage(R.string.conversation_quit_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 显示loading
                        if (activity instanceof DingtalkBaseActivity) {
                            ((DingtalkBaseActivity) activity).showLoadingDialog(R.string.conversation_quit_ing);
                        }
                        // 离开群聊，埋点
                        DoraemonTools.getStatistics().ctrlClicked("against_harassment_group_chat_quit_click");
                        // 先发系统消息，发布成功之后再退群
                        final long myUid = UserEngine.getInstance().getCurrentUid();
                        // The conversation oid is passed as the second argument when the system
                        // message is built.
                        final long myAdminUid = ConversationUtils.getConversationOid(conversation);
                        // latestAuthInfo is read twice. When it is null the open id falls back to
                        // 0, and that 0 is still added to the removal list.
                        final long openId = AuthService.getInstance().latestAuthInfo() == null ? 0 : AuthService.getInstance().latestAuthInfo().getOpenId();
                        List<Long> updateRemoveList = new ArrayList<Long>();
                        updateRemoveList.add(openId);
                        // This runs before the system message is built and its result is not
                        // checked, so the icon list update is sent even if the later steps fail.
                        ConversationTools.getInstance().updateRemoveIconStringThroughNetwork(conversation, updateRemoveList, true);

                        // The Message produced with BuildPurpose.quit is handed to quitSilent in
                        // onSuccess, so the group is left only after this message exists.
                        ConversationTools.getInstance().buildSystemMessageAsync(conversation.conversationId(),
                                myAdminUid, myUid, null, ConversationTools.BuildPurpose.quit,
                                DoraemonTools.getEventButler().newCallback(new Callback<Message>() {
                                    @Override
                                    public void onException(String code, String reason) {
                                        // A failure here only traces and hides the loading dialog;
                                        // no toast is shown and the group is not left.
                                        TraceUtils.trace("im", null, StringUtils.getAppendString("AgainstHarassmentUtils buildSystemMessageAsync failed, code=", code, ", reason=", reason));
                                        if (activity instanceof DingtalkBaseActivity) {
                                            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Message result) {
                                        // 退出群聊
                                        conversation.quitSilent(result, DoraemonTools.getEventButler().newCallback(
                                                new Callback<Void>() {
                                                    @Override
                                                    public void onException(String code, String reason) {
                                                        // Quit failures are traced and the loading dialog is
                                                        // hidden first.
                                                        TraceUtils.trace("im", null, StringUtils.getAppendString("AgainstHarassmentUtils quitSilent failed, code=", code, ", reason=", reason));
                                                        if (activity instanceof DingtalkBaseActivity) {
                                                            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                                                        }
                                                        // A toast is shown for every error code except
                                                        // "101002", which only gets the trace.
                                                        if(!"101002".equals(code)) {
                                                            AndTools.showErrorToastLong(code, reason);
                                                        }
                                                    }

                                                    @Override
                                                    public void onSuccess(Void data) {
                                                        // Success only hides the loading dialog; nothing
                                                        // else in the UI changes here.
                                                        if (activity instanceof DingtalkBaseActivity) {
                                                            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                                                        }
                                                    }

                                                    @Override
                                                    public void onProgress(Void data, int progress) {
                                                    }
                                                }, Callback.class, activity));
                                    }

                                    @Override
                                    public void onProgress(Message data, int progress) {
                                    }
                                }, Callback.class, activity));
                    }
                })
                .show();
    }

}
