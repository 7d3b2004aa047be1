/*
 * Downloads a space file from a menu tap. handle first requests storage permissions and, only on
 * grant, runs checkAndDownload. checkAndDownload records the click, validates the model, rejects
 * encrypted files and, on a mobile connection, asks for confirmation before calling startDownload.
 * startDownload marks the entry with upload status 2 and, when a bottom view is supplied, shows a
 * progress area with a pause item on it. It then forwards download progress, success and errors to
 * the model's progress listener.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuBottomView;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuObject;
import com.alibaba.dingtalk.cspacebase.SpaceDownloadListener;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

/**
 * 下载
 */
public class SpaceMenuDownloadHandler extends SpaceMenuHandler {
    /**
     * Created lazily on the first download that has a bottom view, with menu id 20, and reused by
     * every later download through this handler instance.
     */
    private SpaceMenuObject pauseMenuObject;

    private void checkAndDownload(final Context context, final SpaceMenuParamModel model, final Object param) {
        DoraemonTools.getStatistics().ctrlClicked("space_previewpage_download_click");
        if (!checkParamValid(context, model, true)) {
            return;
        }

        // Encrypted files stop here with a toast, before any network check or dialog.
        if (model.dentryModel != null && model.dentryModel.isESafeNetEncrypt()) {
            //加密文件直接提示不支持
            AndTools.showToast(R.string.dt_space_download_failreason_enc);
            return;
        }

        if (model.dentryModel != null) {
            model.dentryModel.getSize();
        }

        // A connection that is up but not Wi-Fi needs confirmation first. Wi-Fi, or no network at
        // all, goes straight to startDownload, which does not check connectivity itself.
        if (AndTools.isNetworkAvailable(context) && !AndTools.isWifi(context)) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
            builder.setMessage(R.string.dt_cspace_download_network_tip)
                    .setPositiveButton(R.string.dt_cspace_download_network_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the confirm button starts the download; cancel leaves the entry
                            // untouched.
                            startDownload(context, model, param);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            return;
        }

        startDownload(context, model, param);
    }

    private void startDownload(Context context, SpaceMenuParamModel model, Object param) {
        if (context == null) {
            return;
        }
        // Progress has to reach the model's listener, so a missing listener or entry stops here
        // before anything is shown or started.
        if (model == null || model.mProgressListener == null) { return; }

        final DentryModel dentry = model.dentryModel;
        if (dentry == null) { return; }

        SpaceMenuBottomView view = null;
        // The bottom view is optional; without it the download runs with no in-view progress area
        // and no pause item.
        if (param instanceof SpaceMenuBottomView) {
            view = (SpaceMenuBottomView) param;
        }

        final SpaceMenuBottomView finalView = view;
        SpaceDownloadListener spaceDownloadListener = new SpaceDownloadListener() {
            @Override
            public void onProgress(int status, long finished, long total) {
                // 1: downloading, 2: decrypting
                if (status == 1) {
                    // Only the total size is forwarded while downloading, and the finished byte
                    // count is ignored; statuses other than 1 and 2 do nothing.
                    model.mProgressListener.onDownloading(total);
                } else if (status == 2) {
                    // When decrypting, the progress area is hidden first and then the listener is
                    // notified.
                    if (null != finalView) {
                        finalView.hiddenDownloadExtendInfoView();
                    }
                    model.mProgressListener.onDecrypting();
                }
            }

            @Override
            public void onSuccess(String path) {
                // The saved path goes to the crypt local URL for crypt entries and to the plain
                // local URL otherwise. Only then is the listener told the download finished.
                if (dentry.isCrypt()) {
                    dentry.setCryptLocalUrl(path);
                } else {
                    dentry.setLocalUrl(path);
                }
                model.mProgressListener.downloadFinish(path);
                if (null != finalView) {
                    finalView.hiddenDownloadExtendInfoView();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                model.mProgressListener.downloadError(errorCode, errorMessage);
                if (null != finalView) {
                    finalView.hiddenDownloadExtendInfoView();
                }
            }
        };

        // For an Activity context, downloadFile receives the listener that newCallback returns for
        // that Activity instead of the raw one.
        if (context instanceof Activity) {
            spaceDownloadListener = DoraemonTools.getEventButler().newCallback(
                    spaceDownloadListener, SpaceDownloadListener.class, (Activity) context);
        }

        if (null != view) {
            if (pauseMenuObject == null) {
                pauseMenuObject = new SpaceMenuObject(20, R.string.icon_suspend, context.getString(R.string.cspace_menu_download_pause));
            }
            view.showDownloadExtendInfoView(dentry.getSize(), pauseMenuObject);
        }

        // Status 2 is set on the entry before the request starts; the pause handler compares the
        // entry's status with 4 to decide whether to cancel.
        dentry.setUploadStatus(2);
        SpaceInterface.getInterfaceImpl().downloadFile(ModelConvertTools.getSpaceDo(dentry), true, spaceDownloadListener);
    }

    @Override
    public void handle(final Context context, final SpaceMenuParamModel model, final Object param) {
        // The context is cast to Activity without a check, so this handler requires an Activity.
        // The request uses code 1, and only grant() continues to checkAndDownload.
        PermissionCompat.checkRequestPermissions((Activity) context, 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
            @Override
            public void grant() {
                Logger.d(TAG, "grant");
                checkAndDownload(context, model, param);
            }
        });

    }
}
