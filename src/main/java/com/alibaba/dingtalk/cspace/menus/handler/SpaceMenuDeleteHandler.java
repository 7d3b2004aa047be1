/*
 * Deletes one space entry after the user confirms. The menu entry point records a click event
 * chosen by the model's page tag, validates the model, and passes its entry, editor and finish
 * flag to the second handle overload. That overload refuses locked files, shows a confirm dialog
 * worded for a file or a folder, and on confirmation calls deleteDentry2. deleteDentry2 checks the
 * network, sends a one-item delete request through SpaceRPC and, on success, may finish the
 * calling activity.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.functions.onlinedoc.OnlineEditHelper;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;

import java.util.ArrayList;
import java.util.List;

public class SpaceMenuDeleteHandler extends SpaceMenuHandler {
    @Override
    public void handle(final Context context, SpaceMenuParamModel model, Object param) {
        if (model == null) {
            return;
        }

        // pageTag 2 and pageTag 1 pick different click events; any other value records nothing but
        // still goes on to the delete.
        if (model.pageTag == 2) {
            DoraemonTools.getStatistics().ctrlClicked("space_filelist_delete_click");
        } else if (model.pageTag == 1) {
            DoraemonTools.getStatistics().ctrlClicked("space_previewpage_delete_click");
        }

        if (checkParamValid(context, model, true)) {
            handle(context, model.dentryModel, model.editor, model.isDeleteFinishPage);
        }
    }

    /**
     * This overload can also be called directly. Nothing happens unless the context is an Activity
     * and the entry is non-null, because the locked-file dialog takes an Activity.
     */
    public void handle(final Context context, final DentryModel dentryModel, long editor, final boolean finishPage) {
        if (context instanceof Activity && dentryModel != null) {
            // A positive editor value goes to the locked-file dialog and no delete dialog appears;
            // zero or a negative value goes on to the confirmation.
            if (editor > 0) {
                OnlineEditHelper.showFileLockedDialog((Activity) context, editor);
                return;
            }

            List<DentryModel> dentryEntryObjects = new ArrayList<>();
            dentryEntryObjects.add(dentryModel);

            // An entry whose type is "folder" gets a folder title and folder message; any other
            // type uses the plain delete alert with no title.
            final boolean isFolder = "folder".equals(dentryEntryObjects.get(0).getType())
                    || (dentryEntryObjects.size() > 1 && "folder".equals(dentryEntryObjects.get(dentryEntryObjects.size() - 1).getType()));
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
            int message = R.string.space_delete_alert;
            if (isFolder) {
                builder.setTitle(R.string.space_delete_folder_alert_title);
                message = R.string.space_delete_folder_alert_msg;
            }
            builder.setMessage(message).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteDentry2(dentryModel, finishPage, context);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Only the positive button reaches deleteDentry2; cancel just closes the dialog.
            builder.show();
        }
    }

    private void deleteDentry2(final DentryModel dentry, final boolean finishPage, final Context context) {
        // Without a network connection the request is never sent, and a toast is shown instead.
        if (!AndTools.isNetworkAvailable(context)) {
            AndTools.showToast(context.getString(R.string.network_error));
            return;
        }

        List<DentryModel> deleteEntries = new ArrayList<>(1);
        deleteEntries.add(dentry);
        ApiEventListener<Boolean> listener = new ApiEventListener<Boolean>() {
            @Override
            public void onException(String msg, String detail) {
                AndTools.showToast(R.string.delete_error);
            }

            @Override
            public void onProgress(Object msg, int progress) {

            }

            @Override
            public void onDataReceived(Boolean data) {
                // convertBoolean turns the returned Boolean into success or failure. On success
                // the activity is finished only when finishPage was requested; otherwise nothing
                // visible happens here.
                if (ConvertVoUtil.convertBoolean(data)) {
                    if (context instanceof Activity && finishPage) {
                        ((Activity) context).finish();
                    }
                } else {
                    AndTools.showToast(R.string.delete_error);
                }
            }
        };
        // When the context is an Activity, SpaceRPC receives the listener that newCallback returns
        // for that Activity rather than the raw listener.
        if (context instanceof Activity) {
            listener = (ApiEventListener<Boolean>) DoraemonTools.getEventButler().newCallback(listener, ApiEventListener.class, (Activity) context);
        }
        SpaceRPC.getInstance().deleteDentry(deleteEntries, listener);
    }
}
