/*
 * Decides whether forwarding space files to a set of message recipients may go ahead, and reports
 * the outcome through one PermissionCheckResult handed to the listener. It first gathers the
 * distinct positive org ids of the files, then walks the recipients to see whether any contact or
 * group lies outside those orgs. Empty inputs and forwards that stay inside the orgs are permitted
 * at once. A cross-org forward is refused when a config switch is off, and otherwise waits for the
 * user to confirm it in a dialog. The class keeps no state besides its lazily created singleton.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.PermissionCheckResult;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.dingtalk.cspace.R;

import java.util.ArrayList;
import java.util.List;

public class SpaceFileForwardHelper {

    private static volatile SpaceFileForwardHelper instance;

    /**
     * Double-checked locking on the volatile field means threads that find it set see a fully
     * built instance, and only the first caller constructs one.
     */
    public static SpaceFileForwardHelper instance() {
        if (instance == null) {
            synchronized (SpaceFileForwardHelper.class) {
                if (instance == null) {
                    instance = new SpaceFileForwardHelper();
                }
            }
        }
        return instance;
    }

    private SpaceFileForwardHelper() {}

    /**
     * 空间文件是否支持跨组织转发
     *
     * @param activity        触发转发操作的页面
     * @param files           转发文件所属的空间文件列表
     * @param conversationIds 转发的接收方列表
     * @param listener        检查结果回调
     */
    public void isSpaceFilesCrossOrgSupport(final Activity activity, List<SpaceDo> files,
                                            final List<MessageRecipientDataObject> conversationIds, final ApiEventListener<PermissionCheckResult> listener) {
        // With no listener there is nowhere to report a result, so nothing is checked.
        if (null == listener) {
            return;
        }

        final PermissionCheckResult result = new PermissionCheckResult();
        // No files or no recipients means no org can be crossed, so the forward is permitted
        // without further checks.
        if (files == null || files.isEmpty() || conversationIds == null || conversationIds.isEmpty()) {
            result.setPermitted(true);
            listener.onDataReceived(result);
            return;
        }

        List<String> fileOrgIds = new ArrayList<String>(files.size());
        for (final SpaceDo file : files) {
            if (file != null) {
                // Files whose org id does not convert to a positive number are ignored, and
                // repeats are dropped, so two files in org "12" give ["12"].
                long fileOrgId = ConvertVoUtil.toLong(file.orgId);
                if (fileOrgId > 0 && !fileOrgIds.contains(file.orgId)) {
                    fileOrgIds.add(file.orgId);
                }
            }
        }

        // None of the files carried a positive org id, so there is nothing to compare against.
        if (fileOrgIds.isEmpty()) {
            result.setPermitted(true);
            listener.onDataReceived(result);
            return;
        }

        boolean isCrossTarget = false;

        for (MessageRecipientDataObject targetObject : conversationIds) {
            if (targetObject == null) {
                continue;
            }

            if (targetObject.getType() == MessageRecipientDataObject.MessageDataType.CONTACT && targetObject.getData() instanceof UserIdentityObject) {
                UserIdentityObject user = (UserIdentityObject) targetObject.getData();
                long uid = user.uid;
                // A contact whose uid equals this fixed value is skipped and never makes the
                // forward cross-org.
                if ("4248001".equals(String.valueOf(uid))) {
                    continue;
                }
                List<String> targetOrgIds = OrgUtil.getInstance().getUserOrgList(uid);
                // A contact with no org list counts as external and does not mark the forward as
                // cross-org.
                if (targetOrgIds == null || targetOrgIds.isEmpty()) {
                    // 外部person
                    continue;
                }

                // The contact must belong to every file org, so files in orgs [1, 2] sent to a
                // user in [1] are cross-org.
                if (!targetOrgIds.containsAll(fileOrgIds)) {
                    isCrossTarget = true;
                    break;
                }
            } else if (targetObject.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION
                && targetObject.getData() instanceof DingtalkConversation) {
                DingtalkConversation group = (DingtalkConversation) targetObject.getData();
                // A group whose extension yields a non-positive org id is treated as external and
                // skipped.
                long groupOrgId = ConversationUtils.getConversationOidFromExtension(group.mExtension);
                if (groupOrgId <= 0) {
                    // 外部群
                    continue;
                }

                // fileOrgIds is non-empty here, so get(0) is valid. Files all in org 7 sent to an
                // org-7 group give false; an org-8 group, or files spread over two orgs, give
                // true.
                boolean isSingleGroup = fileOrgIds.size() > 1 || !TextUtils.equals(fileOrgIds.get(0), String.valueOf(groupOrgId));
                if (isSingleGroup) {
                    // 文件分散在多个组织 || 单一组织且与群不是同一组织
                    isCrossTarget = true;
                    break;
                }
            }
        }


        if (!isCrossTarget) {
            result.setPermitted(true);
            listener.onDataReceived(result);
            return;
        }

        // 跨org感知开关关闭
        boolean crossEnable = AguaEntry.getInstance().getDictValue("cs_gray_function", "cspace_forward_cross_enable", true);
        if (!crossEnable) {
            result.setPermitted(false);
            result.setReason(DingtalkBase.getInstance().getApplication().getString(R.string.st_space_transer_not_support));
            listener.onDataReceived(result);
            return;
        }

        // Only this path uses activity. The result is reported from whichever button the user
        // taps, or as not permitted when the dialog is cancelled.
        AlertDialog.Builder ab = new DDAppCompatAlertDialog.Builder(activity);
        ab.setMessage(DingtalkBase.getInstance().getApplication().getString(R.string.st_space_file_send_out_remind_tip));
        ab.setPositiveButton(R.string.dt_cspace_file_send_out_make_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.setPermitted(true);
                listener.onDataReceived(result);
            }
        });
        ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.setPermitted(false);
                listener.onDataReceived(result);
            }
        });
        ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.setPermitted(false);
                listener.onDataReceived(result);
            }
        });
        // Because the dialog is cancelable, back or outside taps reach onCancel, so the listener
        // is called once whichever way the dialog closes.
        ab.setCancelable(true).show();
    }
}
