/*
 * Moves a dentry to another folder by opening the folder picker through SpaceNavigator.navToSpace.
 * The flow matches rename: a click statistic per page, then the parameter check, then a
 * locked-file dialog instead of the move when an editor is set.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.functions.onlinedoc.OnlineEditHelper;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;

import java.util.ArrayList;

/**
 * 此标签实际用于打开文件夹选择器,选择移动到某文件夹<br/>
 *
 */
public class SpaceMenuRepathHandler extends SpaceMenuHandler {

    @Override
    public void handle(Context context, SpaceMenuParamModel param, Object opaque) {
        if (null == param) {
            return;
        }

        // pageTag 2: file list, 1: preview page
        if (2 == param.pageTag) {
            DoraemonTools.getStatistics().ctrlClicked("space_filelist_move_click");
        } else if (1 == param.pageTag) {
            DoraemonTools.getStatistics().ctrlClicked("space_previewpage_move_click");
        }

        if (!checkParamValid(context, param, true)) {
            return;
        }
        // Any positive editor value blocks the move, in the same way as rename.
        long editor = param.editor;
        if (editor > 0) {
            OnlineEditHelper.showFileLockedDialog((Activity) context, editor);
            return;
        }

        DentryModel dentryModel = param.dentryModel;
        // The picker takes a list of dentries, so the single selection is wrapped in a list sized
        // for one element.
        ArrayList<DentryModel> list = new ArrayList<DentryModel>(1);
        list.add(dentryModel);
        // The organisation ID is looked up from the dentry's space ID, and the same space ID is
        // passed as the space to start in.
        SpaceNavigator.navToSpace(context, SpaceNavigator.getOrgIdBySpaceId(dentryModel.getSpaceId()),
                4,
                dentryModel.getSpaceId(), null, null, list, null, true, true, null, null,
                4, false);
    }
}
