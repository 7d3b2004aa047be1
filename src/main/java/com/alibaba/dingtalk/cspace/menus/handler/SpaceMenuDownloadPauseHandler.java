/*
 * Pauses a running download from a menu tap by cancelling it through SpaceInterface. It then
 * renames the bottom view's menu item 10 to the continue label and hides the progress area.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuBottomView;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

/**
 * 暂停下载
 */
public class SpaceMenuDownloadPauseHandler extends SpaceMenuHandler {
    @Override
    public void handle(Context context, SpaceMenuParamModel model, Object param) {
        if (!checkParamValid(context, model, false)) { return; }

        DentryModel dentry = model.dentryModel;
        // Entries at status 4 are not cancelled; any other status, including the 2 set when a
        // download starts, sends a cancel.
        if (dentry.getUploadStatus() != 4) {
            // cancel only when the download has not completed
            SpaceInterface.getInterfaceImpl().cancelDownload(ModelConvertTools.getSpaceDo(dentry));
        }

        // Without a bottom view only the cancel happens, and no menu text changes.
        if (!(param instanceof SpaceMenuBottomView)) { return; }
        SpaceMenuBottomView view = (SpaceMenuBottomView) param;

        view.updateMenuName(10, context.getString(R.string.cspace_menu_download_continue));
        view.hiddenDownloadExtendInfoView();
    }
}
