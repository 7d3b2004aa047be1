/*
 * Opens the folder that contains the chosen dentry. handle checks the parameters, shows a delayed
 * loading dialog, then asks SpaceRPC.infoDentry for fresh details using the dentry's space ID and
 * server ID. The listener has two outcomes: it dismisses the dialog and navigates to the dentry
 * list of the parent folder, or it dismisses the dialog, shows an error toast and records a trace.
 * The context must be an Activity, since it is cast for the callback wrapper.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.model.DentryListPageArgs;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;

/**
 * 打开父目录的handler
 *
 */
public class SpaceMenuOpenParentFolderHandler extends SpaceMenuHandler {
    @Override
    protected void handle(final Context context, SpaceMenuParamModel param, Object opaque) {
        if (!checkParamValid(context, param, true)) {
            return;
        }

        CSpaceUtils.showLoadingDialogDelay(context);

        final DentryModel dentryModel = param.dentryModel;
        // The listener is wrapped by DoraemonTools.newCallback together with the Activity. Every
        // path out of it dismisses the loading dialog started above.
        ApiEventListener<DentryModel> listener = DoraemonTools.newCallback(new ApiEventListener<DentryModel>() {
            @Override
            public void onDataReceived(DentryModel result) {
                // A null reply is treated as a failure and routed through onException, so the
                // dialog, the toast and the trace are handled in one place.
                if (result == null) {
                    onException("null result", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
                    return;
                }
                CSpaceUtils.dismissLoadingDialog(context);
                DentryListPageArgs pageArgs = DentryListPageArgs.create();
                pageArgs.setSpaceId(result.getSpaceId());
                // The parent ID comes from the server reply, not the local model. An empty or null
                // parent ID is replaced by "0".
                pageArgs.setDentryId(TextUtils.isEmpty(result.getParentId()) ? "0" : result.getParentId());
                SpaceNavigator.navToDentryList(context, pageArgs, true, null);

            }

            @Override
            public void onException(String reason, String message) {
                CSpaceUtils.dismissLoadingDialog(context);
                AndTools.showErrorToast(reason, message);
                // The trace reports the space ID and server ID of the local dentryModel captured
                // by the handler, because a failure has no server result to report.
                TraceUtils.trace("CSpace", "SpaceMenuOpenParentFolderHandler",
                        CSpaceStatistics.getTraceDescription(StringUtils.getAppendString("SpaceMenuOpenParentFolderHandler.infoDentry "
                                , ", spaceId: " ,dentryModel.getSpaceId()
                                , ", fileId: " , dentryModel.getServerId())
                                , reason, message, null));
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, ApiEventListener.class, (Activity) context);
        SpaceRPC.getInstance().infoDentry(dentryModel.getSpaceId(), dentryModel.getServerId(), listener);
    }
}
