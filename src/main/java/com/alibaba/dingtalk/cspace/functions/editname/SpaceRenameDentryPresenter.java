/*
 * Renames a file or folder entry. The constructor derives the folder flag and original name from
 * the args, and start either sets up the file or folder form or reports invalid parameters when
 * there is no dentry. editName validates the input, re-adds the file extension, skips unchanged
 * names and checks the network. It then calls SpaceRPC.renameDentry with OK disabled. On success
 * it copies the server's name and path into the dentry, sends a local broadcast and closes the
 * screen.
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
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SpaceRenameDentryPresenter extends SpaceEditNamePresenter {
    private static transient IpChange $ipChange;
    private final DentryModel dentry;
    private final boolean isFolder;
    /**
     * Full stored name, including any file extension; editName compares the final name against it.
     */
    private final String originalName;

    SpaceRenameDentryPresenter(SpaceEditNameContract.View view, Context context, SpaceRenameDentryArgs spaceRenameDentryArgs) {
        super(view, context);
        this.dentry = SpaceRenameDentryArgs.fix(spaceRenameDentryArgs).dentry;
        boolean z = true;
        // Only a type of exactly "folder" counts as a folder; a null dentry or any other type is
        // handled as a file.
        if (this.dentry == null || !TextUtils.equals(this.dentry.getType(), "folder")) {
            z = false;
        }
        this.isFolder = z;
        this.originalName = this.dentry != null ? this.dentry.getName() : null;
    }

    private void showFileRenameView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54987")) {
            ipChange.ipc$dispatch("54987", new Object[]{this});
            return;
        }
        this.mView.setTitle(this.mContext.getString(R.string.dt_cspace_file_rename));
        this.mView.setHint(this.mContext.getString(R.string.cspace_create_file_hint));
        if (!TextUtils.isEmpty(this.originalName)) {
            // The extension is not editable; show only the base name.
            int lastIndexOf = this.originalName.lastIndexOf(".");
            SpaceEditNameContract.View view = this.mView;
            String str = this.originalName;
            if (lastIndexOf >= 0) {
                str = str.substring(0, lastIndexOf);
            }
            view.setName(str);
        }
    }

    private void showFolderRenameView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54995")) {
            ipChange.ipc$dispatch("54995", new Object[]{this});
            return;
        }
        this.mView.setTitle(this.mContext.getString(R.string.dt_cspace_co_folder_rename));
        this.mView.setHint(this.mContext.getString(R.string.cspace_create_folder_hint));
        if (!TextUtils.isEmpty(this.originalName)) {
            this.mView.setName(this.originalName);
        }
    }

    /**
     * Sends the updated dentry under extra "dentry_model" through LocalBroadcastManager, so only
     * receivers in this process see it.
     */
    private void broadcastRename(DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54999")) {
            ipChange.ipc$dispatch("54999", new Object[]{this, dentryModel});
            return;
        }
        Intent intent = new Intent("com.alibaba.dingtalk.space.rename");
        intent.putExtra("dentry_model", dentryModel);
        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(intent);
    }

    @Override
    public void editName(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54981")) {
            ipChange.ipc$dispatch("54981", new Object[]{this, str});
        } else if (TextUtils.isEmpty(str)) {
            this.mView.showError("", this.mContext.getString(R.string.dt_cspace_empty_name_tip));
        } else {
            if (!this.isFolder && !TextUtils.isEmpty(this.dentry.getExtension())) {
                // Re-attaches the extension hidden by showFileRenameView, so an untouched file
                // name compares equal to originalName below. Folders and files without an
                // extension use the text as typed.
                str = StringUtils.getAppendString(str, ".", this.dentry.getExtension());
            }
            if (TextUtils.equals(str, this.originalName)) {
                // An unchanged name closes the screen without any request.
                this.mView.exit();
            } else if (!AndTools.isNetworkAvailable(this.mContext)) {
                this.mView.showError("", this.mContext.getString(R.string.network_error));
            } else {
                // OK stays disabled while the request runs so repeated taps send no second rename.
                // The error paths re-enable it; success closes the screen.
                this.mView.showLoading();
                this.mView.setOkEnable(false);
                SpaceRPC.getInstance().renameDentry(this.dentry, str, DoraemonTools.newCallback(new ApiEventListener<DentryModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(DentryModel dentryModel) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "54951")) {
                            ipChange.ipc$dispatch("54951", new Object[]{this, dentryModel});
                        } else if (SpaceRenameDentryPresenter.this.mView.isActive()) {
                            SpaceRenameDentryPresenter.this.mView.dismissLoading();
                            // A null result is reported as a rename error, and the screen stays
                            // open with OK enabled again.
                            if (dentryModel == null) {
                                SpaceRenameDentryPresenter.this.mView.setOkEnable(true);
                                SpaceRenameDentryPresenter.this.mView.showError("", SpaceRenameDentryPresenter.this.mContext.getString(R.string.cspace_rename_error));
                                return;
                            }
                            // Only name and path are copied, into the same dentry object passed in
                            // through the args, and that updated object is what gets broadcast.
                            SpaceRenameDentryPresenter.this.dentry.setName(dentryModel.getName());
                            SpaceRenameDentryPresenter.this.dentry.setPath(dentryModel.getPath());
                            SpaceRenameDentryPresenter.this.broadcastRename(SpaceRenameDentryPresenter.this.dentry);
                            SpaceRenameDentryPresenter.this.mView.exit();
                        }
                    }

                    @Override
                    public void onException(String str, String str2) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "54959")) {
                            ipChange.ipc$dispatch("54959", new Object[]{this, str, str2});
                        } else if (SpaceRenameDentryPresenter.this.mView.isActive()) {
                            SpaceRenameDentryPresenter.this.mView.dismissLoading();
                            SpaceRenameDentryPresenter.this.mView.setOkEnable(true);
                            // These error codes mean an entry with the same name already exists.
                            if (TextUtils.equals(str, "13023003") || TextUtils.equals(str, "13023004")) {
                                str2 = SpaceRenameDentryPresenter.this.mContext.getString(SpaceRenameDentryPresenter.this.isFolder ? R.string.cspace_rename_folder_exist : R.string.cspace_rename_file_exist);
                            } else if (TextUtils.isEmpty(str2)) {
                                str2 = SpaceRenameDentryPresenter.this.mContext.getString(R.string.cspace_rename_error);
                            }
                            SpaceRenameDentryPresenter.this.mView.showError("", str2);
                        }
                    }

                    @Override
                    public void onProgress(Object obj, int i) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "54967")) {
                            ipChange.ipc$dispatch("54967", new Object[]{this, obj, i});
                        }
                    }
                }, ApiEventListener.class, this.mView.getActivity()));
            }
        }
    }

    /**
     * Called from the fragment's onActivityCreated. A missing dentry shows the invalid-parameter
     * error and exits before any form setup.
     */
    @Override
    public void start() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55004")) {
            ipChange.ipc$dispatch("55004", new Object[]{this});
        } else if (this.dentry == null) {
            reportInvalidParam();
        } else if (this.isFolder) {
            showFolderRenameView();
        } else {
            showFileRenameView();
        }
    }
}
