/*
 * Holds the three edit-mode models (online, local, unsupported) as static fields and shows the
 * dialog telling a user that a file is locked. The dialog first names the locker with a generic
 * "others" string. It then asks CSpaceCreatorHandler for the nickname tied to the dentry id and
 * swaps that name into the title when a non-empty one comes back, so the title can change while
 * the dialog is open. The mode labels are read from the application's strings when the class
 * loads, so DingtalkBase must already hold an application by then.
 */
package com.alibaba.dingtalk.cspace.functions.onlinedoc;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.CSpaceCreatorHandler;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.widget.RemindDialog;
import com.alibaba.dingtalk.cspacebase.model.HybridEditSupportModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OnlineEditHelper {
    private static transient /* synthetic */ IpChange $ipChange;

/**
 * Volatile so the double-checked locking in instance() hands other threads a fully constructed
 * helper.
 */
private static volatile OnlineEditHelper sharedInstance;
    private final String tag = "OnlineEditHelper";

    /**
     * 在线编辑模式
     * type=1
     */
    public static HybridEditSupportModel mOnlineEditSupportModel = new HybridEditSupportModel(1, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_online_document_edit));

    /**
     * 本地编辑模式
     * type=2
     */
    public static HybridEditSupportModel mLocalEditSupportModel = new HybridEditSupportModel(2, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_local_edit_tip));

    /**
     * 未知模式
     * type=-1
     */
    public static HybridEditSupportModel mUnSupportedModel = new HybridEditSupportModel(-1, "");

    private OnlineEditHelper() {

    }

    public static OnlineEditHelper instance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55078")) {
            return (OnlineEditHelper)ipChange.ipc$dispatch("55078", new Object[0]);
        }
        if (sharedInstance == null) {
            synchronized (OnlineEditHelper.class) {
                if (sharedInstance == null) {
                    sharedInstance = new OnlineEditHelper();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Short form: the title never includes the file name.
     */
    public static void showFileLockedDialog(Activity activity, long dentryId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55083")) {
            ipChange.ipc$dispatch("55083", new Object[]{activity, new Long(dentryId)});
            return;
        }
        showFileLockedDialog(activity, dentryId, false, null);
    }

    public static void showFileLockedDialog(Activity activity, long dentryId, boolean canShowFileName,DentryModel dentryModel) {
        // The activity is kept as a final Context so the nickname callback can build strings from
        // it.
        final Context ctx = activity;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55088")) {
            ipChange.ipc$dispatch("55088", new Object[]{activity, new Long(dentryId),new Boolean(canShowFileName),dentryModel});
            return;
        }
        // The id is sent as the lookup key for the nickname, so ids of zero or below are rejected
        // before any dialog is built.
        if (activity == null || dentryId <= 0) {
            return;
        }

        final RemindDialog dialog = new RemindDialog(activity);
        // The file name goes into the title only when it is asked for and the model is a file by
        // FileUtils.isDentryFile with a non-empty name; the flag is final so the callback picks
        // the same format.
        final boolean capturedUseFileName = canShowFileName && dentryModel != null && FileUtils.isDentryFile(dentryModel) && !TextUtils.isEmpty(dentryModel.getName());
        String title = capturedUseFileName ? String.format(activity.getString(R.string.dt_cspace_files_locked_tp),dentryModel.getName(), activity.getString(R.string.dt_cspace_others)) : String.format(activity.getString(R.string.dt_cspace_single_file_locked_tip), activity.getString(R.string.dt_cspace_others));
        dialog.setTitle(title);
        // Each callback with a non-empty nickname rebuilds the title in the same format as above,
        // replacing the generic locker text; an empty or null nickname leaves the current title.
        CSpaceCreatorHandler.CreatorUserListener userListener = DoraemonTools.newCallback(new CSpaceCreatorHandler.CreatorUserListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void getUserNick(String nickName) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "55056")) {
                    ipChange2.ipc$dispatch("55056", new Object[]{this, nickName});
                    return;
                }
                if (!TextUtils.isEmpty(nickName)) {
                    String title2 = capturedUseFileName ? String.format(ctx.getString(R.string.dt_cspace_files_locked_tp),dentryModel.getName(), nickName) : String.format(ctx.getString(R.string.dt_cspace_single_file_locked_tip), nickName);
                    dialog.setTitle(title2);
                }
            }
        }, CSpaceCreatorHandler.CreatorUserListener.class, activity);
        // Math.random() is in [0, 1), so the id lies in 0 to Integer.MAX_VALUE minus 1; for
        // example 0.5 gives 1073741823.5, truncated to 1073741823. The same value fills both
        // request id arguments.
        int requestID = (int) (Math.random() * Integer.MAX_VALUE);
        CSpaceCreatorHandler.getInstance().getUserNick(activity, String.valueOf(dentryId), requestID, requestID, userListener);
        // Only the title and a single confirm button remain, and that button just dismisses the
        // dialog.
        dialog.hideDescription();
        dialog.hideCancelButton();
        dialog.setSureText(activity.getString(R.string.dt_common_i_know));
        dialog.setSureClickListener(new View.OnClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "55065")) {
                    ipChange2.ipc$dispatch("55065", new Object[]{this, v});
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

}
