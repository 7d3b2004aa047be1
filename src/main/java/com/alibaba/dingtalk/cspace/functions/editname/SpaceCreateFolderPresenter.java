/*
 * Presenter that creates a folder under a parent path in a space and reports the result to the
 * edit-name view. start sets the title and hint, or reports invalid parameters when no space id is
 * set. editName checks the name and the network, builds the folder path, calls the add-dentry RPC,
 * and on success broadcasts the new dentry locally before closing the view. On failure it picks an
 * error message and re-enables OK.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.idl.exception.CSpaceRpcError;
import com.alibaba.dingtalk.cspace.idl.exception.DentryException;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;

public class SpaceCreateFolderPresenter extends SpaceEditNamePresenter {

    private final String spaceId;
    private final String parentPath;
    private final String authFlag;

    SpaceCreateFolderPresenter(SpaceEditNameContract.View view, Context context, SpaceCreateFolderArgs args) {
        super(view, context);
        // Fields are copied once from possibly-null args, so a null argument leaves all three
        // fields null.
        final SpaceCreateFolderArgs fixedArgs = SpaceCreateFolderArgs.fix(args);
        this.spaceId = fixedArgs.spaceId;
        this.parentPath = fixedArgs.parentPath;
        this.authFlag = fixedArgs.authFlag;
    }

    @Override
    public void start() {
        // Only spaceId is checked here; the view is left untitled when it is missing.
        if (TextUtils.isEmpty(spaceId)) {
            reportInvalidParam();
            return;
        }
        mView.setTitle(mContext.getString(R.string.space_op_create_folder));
        mView.setHint(mContext.getString(R.string.cspace_create_folder_hint));
    }

    @Override
    public void editName(final String name) {
        if (TextUtils.isEmpty(name)) {
            mView.showError("", mContext.getString(R.string.cspace_create_folder_empty));
            return;
        }
        // Stops before showing loading, so OK stays enabled when there is no network.
        if (!AndTools.isNetworkAvailable(mContext)) {
            mView.showError("", mContext.getString(R.string.network_error));
            return;
        }

        mView.showLoading();
        // Disabling OK blocks a second submit while the request runs; each failure path below
        // turns it back on.
        mView.setOkEnable(false);

        // parentPath must be non-null here, since endsWith is called on it. A separator is added
        // only if it is missing, and the result always ends with "/": for "/docs" and "new" the
        // path is "/docs/new/", and "/docs/" gives the same path.
        final String path = StringUtils.getAppendString(new String[]{parentPath, parentPath.endsWith("/") ? "" : "/", name, "/"});

        ApiEventListener<DentryModel> listener = DoraemonTools.newCallback(new ApiEventListener<DentryModel>() {
            @Override
            public void onProgress(Object object, int progress) {

            }

            @Override
            public void onDataReceived(DentryModel dentryModel) {
                // The reply can arrive after the screen has gone, so view calls are skipped once
                // the view is no longer active.
                if (!mView.isActive()) {
                    return;
                }
                mView.dismissLoading();
                // A null model is shown as a generic failure and OK is re-enabled so the user can
                // retry.
                if (dentryModel == null) {
                    mView.setOkEnable(true);
                    mView.showError("", mContext.getString(R.string.dt_cspace_fail_tip));
                } else {
                    // The broadcast is sent before exit so that listeners get the new dentry while
                    // this presenter still holds its context.
                    broadcastCreate(dentryModel);
                    mView.exit();
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                if (!mView.isActive()) {
                    return;
                }
                mView.dismissLoading();
                mView.setOkEnable(true);
                String msg = mContext.getString(R.string.cspace_createfolder_error);
                // This one error code gets the same-name message. Other codes go through
                // CSpaceRpcError with 12, and its message replaces the generic text only when it
                // is non-empty.
                if (TextUtils.equals("13023003", errorCode)) {
                    msg = mContext.getString(R.string.cspace_create_folder_name_same);
                } else {
                    final DentryException dentryException = CSpaceRpcError.getError(mContext, 12, errorCode, errorMessage);
                    if (null != dentryException && !TextUtils.isEmpty(dentryException.errorMsg)) {
                        msg = dentryException.errorMsg;
                    }
                }
                mView.showError("", msg);
            }
        }, ApiEventListener.class, mView.getActivity());

        // The request is made after the listener is built; its callbacks decide what the view
        // shows and whether it closes.
        SpaceRPC.getInstance().addDentry(spaceId, path, listener, authFlag);

    }


    /**
     * Sends the created dentry under the "dentry_model" extra via LocalBroadcastManager, so only
     * receivers in this app's process see it.
     */
    private void broadcastCreate(DentryModel dentry) {
        Intent intent = new Intent("com.alibaba.dingtalk.space.file.create");
        intent.putExtra("dentry_model", dentry);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
