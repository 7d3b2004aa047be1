/*
 * Decides whether one space file may be forwarded into a conversation. When it may, the class
 * resolves the conversation's target space and hands the file to SpaceTransferManager. The
 * decision depends on the file's space kind, the conversation type and the organization ids.
 * Cross-organization cases go to showCrossOrgWarning, which either asks the user to confirm or
 * refuses the forward. Errors and cancellation reach the caller's listener through onException,
 * and the same listener is passed on to SpaceTransferManager.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.wukong.im.Conversation;

import java.util.LinkedList;
import java.util.List;

/**
 *  用于转发文件的manager，对输入的文件做类型和目标会话的判定，
 *  本地转存仍然调用SpaceTransferManager做操作
 */
public class SpaceForwardManager {

    private Conversation conversation;
    private Context context;
    private SpaceDo file;
    /**
     * Raw listener shared by every stage: it receives permission and lookup errors and
     * cancellation, and is then handed to SpaceTransferManager.
     */
    private ApiEventListener listener;

    public SpaceForwardManager(Context context, Conversation conversation, SpaceDo file, ApiEventListener listener) {
        this.context = context;
        this.conversation = conversation;
        this.file = file;
        this.listener = listener;
    }

    private void checkForwardPermission(final Conversation conversation, final SpaceDo file) {
        // A missing conversation or file is handled like a cross-org case, so the user still sees
        // the warning.
        if (conversation == null || file == null) {
            showCrossOrgWarning();
            return;
        }

        // Checked in order, with space kind first, so personal and cooperation files are allowed
        // for any target; conversation types other than 1 and 2 match no branch, and the listener
        // is not called.
        if (CSpaceUtils.isPersonalSpaceFile(file)) {
            //个人空间文件 允许转发到任何地方
            checkSpaceAndTransfer(conversation, file);

        } else if (CSpaceUtils.isCooperationSpaceFile(file)) {
            //协作空间文件 允许转发到任何地方
            checkSpaceAndTransfer(conversation, file);

        } else if (conversation.type() == 1) {
            //step 1. 目标是个单聊

            if ((TextUtils.isEmpty(file.orgId) || Long.parseLong(file.orgId) == 0L)) {
                //step 2. 不属于任何组织的文件 允许转发
                checkSpaceAndTransfer(conversation, file);
            } else {
                //step 3. 检测目标单聊 和 被转发文件 是不是同一个组织的

                final long userId = ConversationUtils.getUidFromCid(conversation.conversationId());
                // Looks up the peer's profile, and forwarding is allowed only if one of the peer's
                // org memberships equals the file's org id compared as decimal strings. Example:
                // file orgId "100" with peer orgs 100 and 200 matches, while peer org 300 alone
                // leads to the warning. Lookup errors go straight to the listener.
                ContactInterface.getInterfaceImpl().getUserProfileExtension(userId, 0L, new ApiEventListener<UserProfileExtensionObject>() {
                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        if (listener != null) {
                            listener.onException(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onDataReceived(UserProfileExtensionObject daoResult) {
                        // A missing profile is handled like a non-matching org.
                        if (daoResult == null) {
                            showCrossOrgWarning();
                            return;
                        }
                        List<OrgEmployeeExtensionObject> orgEmployees = daoResult.orgEmployees;
                        boolean isOrgContain = false;
                        if (orgEmployees != null && orgEmployees.size() > 0) {
                            for (OrgEmployeeExtensionObject item : orgEmployees) {
                                if (file.orgId != null && file.orgId.equals(Long.toString(item.orgId))) {
                                    isOrgContain = true;
                                    break;
                                }
                            }
                        }
                        if (isOrgContain) {
                            //step 4. 目标用户 文件来自他的企业  允许转发
                            checkSpaceAndTransfer(conversation, file);
                        } else {
                            //step 5. 目标用户 文件不来自他的企业  转发失败
                            showCrossOrgWarning();
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                });
            }

        } else if (conversation.type() == 2) {
            //step 6. 目标是个群聊

            if (ConversationUtils.isOrgConversation(conversation)) {
                //step 7. 是个企业群 必须是同一个组织 才能转发
                String orgId =  ConversationUtils.getConversationOid(conversation) + "";

                // Example: for conversation org 100, a file orgId of "100", "" or "0" proceeds,
                // while "200" shows the warning.
                if (orgId == null || (!orgId.equals(file.orgId)
                    && (!TextUtils.isEmpty(file.orgId) && Long.parseLong(file.orgId) != 0L))) {
                    showCrossOrgWarning();
                } else {
                    checkSpaceAndTransfer(conversation, file);
                }
            } else {
                //step 8. 不是一个企业群，不是同一个组织 不能转发
                if (TextUtils.isEmpty(file.orgId) || Long.parseLong(file.orgId) == 0L) {
                    // A plain group accepts only files that have no org, meaning an empty org id
                    // or 0.
                    checkSpaceAndTransfer(conversation, file);
                } else {
                    showCrossOrgWarning();
                }
            }
        }
    }

    private void showCrossOrgWarning() {
        // A remote switch read through AguaEntry, defaulting to true, chooses between a
        // confirmation dialog and an outright refusal.
        if (AguaEntry.getInstance().getDictValue("cs_gray_function", "cspace_forward_cross_enable", true)) {
            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
            builder.setMessage(DingtalkBase.getInstance().getApplication().getString(R.string.st_space_file_send_out_remind_tip));
            builder.setPositiveButton(R.string.dt_cspace_file_send_out_make_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming forwards anyway, using the conversation and file set in the
                    // constructor.
                    checkSpaceAndTransfer(conversation, file);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel is reported as onException with an empty code and message.
                    builder.dismiss();
                    if (listener != null) {
                        listener.onException("", "");
                    }
                }
            });
            Dialog dialog = builder.show();
            if (dialog != null) {
                // Not cancelable, so the dialog is left only through one of its two buttons: one
                // starts the transfer, the other notifies the listener.
                dialog.setCancelable(false);
            }
        } else {
            if (listener != null) {
                // With the switch off, a statistics click is recorded and the forward is refused
                // with the not-supported message; when listener is null, neither happens.
                DoraemonTools.getStatistics().ctrlClicked("space_transmit_forbidden_notice");
                listener.onException("", context.getString(R.string.st_space_transer_not_support));
            }
        }
    }

    private void startTransfer(SpaceDo file, String targetSpaceId) {
        // Returns without notifying anyone when the space lookup yields no target id.
        if (targetSpaceId == null || file == null) {
            return;
        }
        LinkedList<SpaceDo> spaces = new LinkedList<SpaceDo>();spaces.add(file);
        // The single file is wrapped in a queue for SpaceTransferManager, which also receives the
        // conversation and listener.
        SpaceTransferManager spaceTransferManager = new SpaceTransferManager(context, conversation, spaces, listener);
        spaceTransferManager.transfer();
    }

    private void checkSpaceAndTransfer(Conversation conversation, final SpaceDo file) {
        // Encrypted files (isEncrypt 1) use the encrypted-space lookup keyed by spaceType; other
        // files use the org lookup for org conversations and the normal lookup otherwise. Each
        // branch either calls startTransfer with the resolved id or passes the lookup error to the
        // listener.
        if (file != null && file.isEncrypt == 1) {
            ConversationUtils.checkEncryptConversationSpace(conversation, file.spaceType, new ApiEventListener<String>() {
                @Override
                public void onException(String error, String errorCode) {
                    if (listener != null) {
                        listener.onException(error, errorCode);
                    }
                }

                @Override
                public void onDataReceived(String targetSpaceId) {
                    startTransfer(file, targetSpaceId);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        } else {
            if (ConversationUtils.isOrgConversation(conversation)) {
                // The org lookup takes an OrgConversationModel, filled from the conversation's id,
                // extension and title.
                OrgConversationModel orgConversationModel = new OrgConversationModel();
                if (conversation != null) {
                    orgConversationModel.cid = conversation.conversationId();
                    orgConversationModel.extension = conversation.extension();
                    orgConversationModel.cname = conversation.title();
                }
                ConversationUtils.checkConversationSpace(orgConversationModel, new ApiEventListener<String>() {
                    @Override
                    public void onException(String error, String errorCode) {
                        if (listener != null) {
                            listener.onException(error, errorCode);
                        }
                    }

                    @Override
                    public void onDataReceived(String targetSpaceId) {
                        startTransfer(file, targetSpaceId);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                });
            } else {
                ConversationUtils.checkNormalConversationSpace(conversation, new ApiEventListener<String>() {
                    @Override
                    public void onException(String error, String errorCode) {
                        if (listener != null) {
                            listener.onException(error, errorCode);
                        }
                    }

                    @Override
                    public void onDataReceived(String targetSpaceId) {
                        startTransfer(file, targetSpaceId);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                });
            }
        }
    }

    //执行一次forward, 仅支持单次单文件
    public void forward() {
        // Starts the chain; every later step runs from callbacks or dialog buttons, so this can
        // return before the forward finishes.
        checkForwardPermission(conversation, file);
    }
}
