/*
 * Starts renaming a dentry. handle records a click statistic based on the page it came from and
 * checks the parameters. It shows a locked-file dialog instead when an editor is set, and
 * otherwise navigates to the rename screen.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.functions.onlinedoc.OnlineEditHelper;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;

/**
 * 重命名的handler
 *
 */
public class SpaceMenuRenameHandler extends SpaceMenuHandler {

    @Override
    public void handle(Context context, SpaceMenuParamModel param, Object opaque) {
        if (null == param) {
            return;
        }

        // pageTag 2: file list, 1: preview page
        if (2 == param.pageTag) {
            // Statistics are logged before checkParamValid, so the click counts even if the check
            // then fails. Any pageTag other than 1 or 2 logs nothing.
            DoraemonTools.getStatistics().ctrlClicked("space_filelist_rename_click");
        } else if (1 == param.pageTag) {
            DoraemonTools.getStatistics().ctrlClicked("space_previewpage_rename_click");
        }

        if (!checkParamValid(context, param, true)) {
            return;
        }

        long editor = param.editor;
        // A positive editor value is passed to the locked-file dialog and renaming is skipped;
        // zero or a negative value lets the rename go ahead.
        if (editor > 0) {
            OnlineEditHelper.showFileLockedDialog((Activity) context, editor);
            return;
        }

        SpaceNavigator.navToRenameDentry(context, param.dentryModel, null);

    }
}
